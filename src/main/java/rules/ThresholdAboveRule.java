/*
 * Matches when the wrapped rule matches and the secondary upper value exceeds its limit by more
 * than the offset. With limit 5 and offset 1, it needs 7.
 */
package rules;

import tracking.TrackingState;

class ThresholdAboveRule extends WrappingRule {

  private int offset;

  ThresholdAboveRule(Rule child, int offset) {
    super(child);
    this.offset = offset;
  }

  @Override
     public boolean matches(TrackingState state) {
    int extremeVal = state.getSecondaryUpperLimit();
    return super.matches(state) && state.getSecondaryUpperValue() > extremeVal + offset;
  }
}
