/*
 * Checkbox that can tint its button from theme colors. The constructor reads styled attributes
 * against a theme-overlay-wrapped context, applies an explicit button tint if one is given, and
 * records the use-theme-colors flag. When the view is attached with that flag on and no tint set,
 * it installs a lazily built four-state ColorStateList. setUseMaterialThemeColors turns that tint
 * on or off later.
 */
package material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import app.theme.ThemeColors;

import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

import res.Attrs;
import res.Styleables;
import res.Styles;

import com.google.android.material.resources.MaterialResources;

public class MaterialCheckBox extends AppCompatCheckBox {
  /**
   * Default style resource, used both for the theme overlay and for the attribute lookup.
   */
  private static final int DEF_STYLE_RES = Styles.defaultCheckBox;

  /**
   * ColorStateList takes the first row that matches, and a negated attribute means that state is
   * absent. The rows are therefore enabled+checked, enabled+unchecked, disabled+checked and
   * disabled+unchecked, and row i pairs with colors[i] below.
   */
  private static final int[][] ENABLED_CHECKED_STATES =
      new int[][] {
        new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
        new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
        new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
        new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked},
      };

  private boolean useMaterialThemeColors;

  public MaterialCheckBox( Context context,  AttributeSet attrs) {
    this(context, attrs, Attrs.checkBoxStyle);
  }

  public MaterialCheckBox(
       Context context,
       AttributeSet attrs,
      int defStyleAttr) {
    // super must be the first statement, so the overlay-wrapped context is built inline in the
    // call.
    super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, DEF_STYLE_RES), attrs, defStyleAttr);

    // The parameter is replaced with the wrapped context, so attributes resolve against the
    // overlay theme instead of the caller's theme.
    context = getContext();

    TypedArray attributes2 =
        ThemeEnforcement.obtainStyledAttributes(
            context, attrs, Styleables.checkBoxAttrs, defStyleAttr, DEF_STYLE_RES);
    // The tint is set only when the attribute is present; when it is absent, any tint the base
    // class applied is left alone.
    if (attributes2.hasValue(Styleables.checkBoxButtonTint)) {
      CompoundButtonCompat.setButtonTintList(
          this, MaterialResources.getColorStateList(context, attributes2, Styleables.checkBoxButtonTint));
    }

    useMaterialThemeColors = attributes2.getBoolean(Styleables.checkBoxUseMaterialThemeColors, false);

    // The TypedArray is recycled once it has been read, so no attributes may be read from it after
    // this point.
    attributes2.recycle();
  }

  private  ColorStateList themeColorsTint;

  private ColorStateList getMaterialThemeColorsTintList() {
    // Built once per view and then reused, so theme colors resolved on the first call stay in
    // effect.
    if (themeColorsTint == null) {
      int controlColor =
          ThemeColors.resolveViewColor(this, Attrs.controlColor);
      int backgroundColor =
          ThemeColors.resolveViewColor(this, Attrs.backgroundColor);
      int colorControlActivated =
          ThemeColors.resolveViewColor(this, Attrs.colorControlActivated);

      int[][] states = ENABLED_CHECKED_STATES;
      int[] colors = new int[states.length];

      // The third blendColors argument is 1 for enabled+checked, 0.54 for enabled+unchecked and
      // 0.38 for both disabled rows. Only the first row blends with the control color; the others
      // use the background color.
      colors[0] = ThemeColors.blendColors(colorControlActivated, controlColor, 1);
      colors[1] = ThemeColors.blendColors(colorControlActivated, backgroundColor, 0.54f);
      colors[2] = ThemeColors.blendColors(colorControlActivated, backgroundColor, 0.38f);
      colors[3] = ThemeColors.blendColors(colorControlActivated, backgroundColor, 0.38f);
      themeColorsTint = new ColorStateList(states, colors);
    }
    return themeColorsTint;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // An existing tint, whether from the buttonTint attribute or set in code, wins: theme colors
    // are applied only when no tint list is present.
    if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
      setUseMaterialThemeColors(true);
    }
  }

  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    this.useMaterialThemeColors = useMaterialThemeColors;
    if (useMaterialThemeColors) {
      CompoundButtonCompat.setButtonTintList(
          this, getMaterialThemeColorsTintList());
    } else {
      // Turning the flag off removes the tint list entirely, including one that came from the
      // buttonTint attribute.
      CompoundButtonCompat.setButtonTintList(this, null);
    }
  }
}
