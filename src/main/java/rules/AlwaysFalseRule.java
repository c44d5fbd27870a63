/*
 * Rule that never matches, whatever the tracking state holds.
 */
package rules;

import tracking.TrackingState;

class AlwaysFalseRule implements Rule {
  @Override
     public boolean matches(TrackingState state) {
    return false;
  }
}
