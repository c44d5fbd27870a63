/*
 * Supplies a pair of rules for the same state: a plain one and a strict one.
 */
package rules;

public interface RuleProvider {

   Rule buildRules();

   Rule buildStrictRules();
}
