/*
 * Matches while the lower value is at or below the lower limit.
 */
package rules;

import tracking.TrackingState;

class LessOrEqualRule implements Rule {
  @Override
     public boolean matches(TrackingState state) {
    return state.getLowerValue() <= state.getLowerLimit();
  }
}
