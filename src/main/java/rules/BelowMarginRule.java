/*
 * Matches when the wrapped rule matches and the secondary lower value falls more than the margin
 * below its limit. With limit 10 and margin 2, it needs 7.
 */
package rules;

import tracking.TrackingState;

class BelowMarginRule extends WrappingRule {

  private int margin;

  BelowMarginRule(Rule child, int margin) {
    super(child);
    this.margin = margin;
  }

  @Override
     public boolean matches(TrackingState state) {
    int lowerLimit = state.getSecondaryLowerLimit();
    return super.matches(state) && state.getSecondaryLowerValue() < lowerLimit - margin;
  }
}
