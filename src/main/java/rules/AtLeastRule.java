/*
 * Matches once the upper value reaches or passes the upper limit.
 */
package rules;

import tracking.TrackingState;

class AtLeastRule implements Rule {
  @Override
     public boolean matches(TrackingState state) {
    return state.getUpperValue() >= state.getUpperLimit();
  }
}
