/*
 * Matches when the wrapped rule matches and the upper value exceeds the upper limit by more than
 * the margin. With limit 10 and margin 2, it needs 13.
 */
package rules;

import tracking.TrackingState;

class AboveMarginRule extends WrappingRule {

  private int margin;

  AboveMarginRule(Rule child, int margin) {
    super(child);
    this.margin = margin;
  }

  @Override
     public boolean matches(TrackingState state) {
    int upperLimit = state.getUpperLimit();
    return super.matches(state) && state.getUpperValue() > upperLimit + margin;
  }
}
