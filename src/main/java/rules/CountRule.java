package rules;

import tracking.Trackable;
import tracking.TrackableListener;
import tracking.TrackingState;

/**
 * Matches only after the wrapped rule has held for at least the given number of updates.
 */
class CountRule extends WrappingRule implements Rule, TrackableListener {

  /**
   * Class-level doc: the count only grows and is never reset, so once it reaches the threshold it
   * stays there for this instance.
   */
  private int threshold;

  private int count;

  CountRule(Rule child, int count) {
    super(child);
    this.threshold = count;
  }

  @Override
   public boolean matches(TrackingState state) {
    // Adds this rule as a listener on every call, so changes are counted only once matching has
    // been asked at least once.
    state.addListener(this);

    return super.matches(state) && count >= threshold;
  }

  @Override
  public void onChanged(Trackable trackable) {
    if (super.matches((TrackingState) trackable)) {
      count++;
    }
  }
}
