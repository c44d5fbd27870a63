/*
 * Matches while the secondary lower value is at or below its limit.
 */
package rules;

import tracking.TrackingState;

class AtMostRule implements Rule {
  @Override
     public boolean matches(TrackingState state) {
    return state.getSecondaryLowerValue() <= state.getSecondaryLowerLimit();
  }
}
