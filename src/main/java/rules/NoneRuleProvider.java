/*
 * Provider whose plain and strict rules both never match, ignoring the extra height and offset.
 */
package rules;

public class NoneRuleProvider extends BaseRuleProvider implements RuleProvider {
  @Override
  public Rule buildRules() {
    return new AlwaysFalseRule();
  }
  @Override
  public Rule buildStrictRules() {
    return new AlwaysFalseRule();
  }
}
