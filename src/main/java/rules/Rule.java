/*
 * A single test against a tracking state, answering whether that state currently matches.
 */
package rules;

import tracking.TrackingState;

public interface Rule {

   boolean matches(TrackingState state);
}
