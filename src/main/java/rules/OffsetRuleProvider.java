/*
 * Builds rules on the secondary values. The plain rule checks the secondary lower limit, and the
 * strict rule latches once the secondary upper limit is reached. Margin and count wrappers are
 * added only for non-zero settings.
 */
package rules;

public class OffsetRuleProvider extends BaseRuleProvider implements RuleProvider {

  @Override
  public Rule buildRules() {
    Rule r = new AtMostRule();
    if (extraHeight != 0) {
      r = new BelowMarginRule(r, extraHeight);
    }
    return r;
  }

  @Override
  public Rule buildStrictRules() {
    Rule r = new LatchRule();
    if (extraHeight != 0) {
      r = new ThresholdAboveRule(r, extraHeight);
    }
    if (extraOffset != 0) {
      r = new CountRule(r, extraOffset);
    }
    return r;
  }
}
