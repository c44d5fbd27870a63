/*
 * Builds rules on the lower and upper values. The plain rule checks the lower limit and the strict
 * rule the upper limit. The margin wrappers, and the strict rule's update count, are added only
 * when their setting is non-zero.
 */
package rules;

public class ExtraSpaceRuleProvider extends BaseRuleProvider {

  @Override
  public Rule buildRules() {
    Rule r = new LessOrEqualRule();
    if (extraHeight != 0) {
      r = new BelowLimitRule(r, extraHeight);
    }
    return r;
  }

  @Override
  public Rule buildStrictRules() {
    Rule r = new AtLeastRule();
    if (extraHeight != 0) {
      r = new AboveMarginRule(r, extraHeight);
    }
    if (extraOffset != 0) {
      r = new CountRule(r, extraOffset);
    }

    return r;
  }
}
