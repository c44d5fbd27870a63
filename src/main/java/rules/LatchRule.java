package rules;

import tracking.TrackingState;

/**
 * Stays matched once the value has reached its limit.
 */
class LatchRule implements Rule {

  private boolean latched;

  @Override
     public boolean matches(TrackingState state) {
    // Once true, it stays true even if the value falls back. Each build creates a new instance,
    // which starts unlatched.
    latched = latched || state.getSecondaryUpperValue() >= state.getSecondaryUpperLimit();

    return latched;
  }
}
