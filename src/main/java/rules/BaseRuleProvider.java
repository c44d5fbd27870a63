/*
 * Holds the extra height and offset that subclasses read when building rules. A negative height is
 * rejected, while the offset accepts any value.
 */
package rules;

public abstract class BaseRuleProvider implements RuleProvider {
  int extraHeight;

  int extraOffset;

  public void setExtraHeight(int i) {
    if (i < 0) {
      throw new IllegalArgumentException("additional height can't be negative");
    }
    extraHeight = i;
  }

  public void setExtraOffset(int i) {
    extraOffset = i;
  }
}
