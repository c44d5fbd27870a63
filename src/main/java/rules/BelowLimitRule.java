/*
 * Matches when the wrapped rule matches and the lower value falls more than the margin below the
 * lower limit. With limit 10 and margin 2, it needs 7.
 */
package rules;

import tracking.TrackingState;

class BelowLimitRule extends WrappingRule {

  private int margin;

  BelowLimitRule(Rule child, int margin) {
    super(child);
    this.margin = margin;
  }

  @Override
     public boolean matches(TrackingState state) {
    int lowerLimit = state.getLowerLimit();
    return super.matches(state) && state.getLowerValue() < lowerLimit - margin;
  }
}
