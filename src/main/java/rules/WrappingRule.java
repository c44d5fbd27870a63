/*
 * Base for rules that add a condition on top of a child rule, whose result subclasses combine
 * through super.matches.
 */
package rules;

import tracking.TrackingState;

abstract class WrappingRule implements Rule {

  private Rule child;

  WrappingRule(Rule child) {
    this.child = child;
  }

  @Override
     public boolean matches(TrackingState state) {
    return child.matches(state);
  }
}
