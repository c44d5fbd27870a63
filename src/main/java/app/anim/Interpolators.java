/*
 * Shared animation curves and interpolation helpers. Each interpolator field is one static
 * instance used by every caller. The lerp methods map a fraction onto a value range.
 */
package app.anim;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public abstract class Interpolators {
  public static final TimeInterpolator linear = new LinearInterpolator();
  public static final TimeInterpolator fastOutSlowIn= new FastOutSlowInInterpolator();
  public static final TimeInterpolator anticipate = new AnticipateInterpolator();
  public static final TimeInterpolator overshoot = new OvershootInterpolator();
  public static final TimeInterpolator decelerate = new DecelerateInterpolator();
  /**
   * Linear blend from start to end. For example, lerp(0, 10, 0.25) gives 2.5.
   */
  public static float lerp(float start, float end, float fraction) {
    return start + fraction * (end - start);
  }
  /**
   * Below startFraction the result stays at start, and above endFraction it stays at end. In
   * between, the fraction is rescaled first: (0, 100, 0.2, 0.6, 0.4) gives 50. When the two bounds
   * are equal, one of the checks always catches the fraction, so there is no division by zero.
   */
  public static float clampedLerp(float start, float end, float startFraction, float endFraction, float fraction) {
    if(fraction <= startFraction) {
      return start;
    } else {
      return fraction >= endFraction?end:lerp(start, end, (fraction - startFraction) / (endFraction - startFraction));
    }
  }
  /**
   * Math.round rounds half up, so lerpInt(0, 10, 0.25) gives 3.
   */
  public static int lerpInt(int start, int end, float fraction) {
    return start + Math.round(fraction * (end - start));
  }
}
