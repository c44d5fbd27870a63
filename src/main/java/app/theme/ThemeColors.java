/*
 * Static helpers that resolve color theme attributes through Material's attribute lookup, then
 * blend or test colors with ColorUtils. Resolution goes through resolveTypedColor, which prefers a
 * referenced color resource over inline data.
 */
package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.resources.MaterialAttributes;

public abstract class ThemeColors {

    /**
     * Scales the color's alpha by a 0 to 255 multiplier using integer division: alpha 200 with
     * multiplier 128 gives 25600 / 255 = 100.
     */
    public static int modulateAlpha(int color, int alphaMultiplier) {
        int alpha = (Color.alpha(color) * alphaMultiplier) / 255;
        return ColorUtils.setAlphaComponent(color, alpha);
    }

    public static int resolveColorOrDefault(Context context, int attrId, int fallbackColor) {
        Integer color = resolveColorOrNull(context, attrId);
        return color != null ? color : fallbackColor;
    }

    public static int resolveColorByName(Context context, int styleResId, String colorName) {
        TypedValue typedValue = MaterialAttributes.resolve(context, styleResId);
        return resolveTypedColor(context, typedValue);
    }

    public static int resolveViewColor(View view, int attrId) {
        TypedValue typedValue = MaterialAttributes.resolve(view.getContext(), attrId);
        return resolveTypedColor(view.getContext(), typedValue);
    }

    public static int resolveViewColorOrDefault(View view, int attrId, int fallbackColor) {
        return resolveColorOrDefault(view.getContext(), attrId, fallbackColor);
    }

    /**
     * Returns null when the theme does not define the attribute; resolveColorOrDefault substitutes
     * its fallback in that case.
     */
    public static Integer resolveColorOrNull(Context context, int attrId) {
        TypedValue typedValue = MaterialAttributes.resolve(context, attrId);
        return typedValue != null ? resolveTypedColor(context, typedValue) : null;
    }

    /**
     * Prefers a referenced color state list; an inline color becomes a single-color list, and
     * inline data of 0 yields null.
     */
    public static ColorStateList resolveColorStateList(Context context, int attrId) {
        TypedValue typedValue = MaterialAttributes.resolve(context, attrId);
        if (typedValue == null) {
            return null;
        }
        if (typedValue.resourceId != 0) {
            return ContextCompat.getColorStateList(context, typedValue.resourceId);
        }
        if (typedValue.data != 0) {
            return ColorStateList.valueOf(typedValue.data);
        }
        return null;
    }

    public static boolean isLightColor(int color) {
        // Color 0 is always treated as not light; otherwise relative luminance above 0.5 counts as
        // light, so white passes and mid gray 0xFF808080 does not.
        return color != 0 && ColorUtils.calculateLuminance(color) > 0.5d;
    }

    public static int overlayColor(int base, int overlay) {
        // compositeColors draws its first argument on top of its second, hence the swapped
        // argument order.
        return ColorUtils.compositeColors(overlay, base);
    }

    public static int blendColors(int base, int overlay, float overlayAlpha) {
        // Example: an opaque overlay with overlayAlpha 0.5 gets alpha round(127.5) = 128 before
        // compositing.
        int alpha = Math.round(Color.alpha(overlay) * overlayAlpha);
        return overlayColor(base, ColorUtils.setAlphaComponent(overlay, alpha));
    }

    public static int blendViewColors(View view, int primaryAttrId, int overlayAttrId, float overlayAlpha) {
        int base = resolveViewColor(view, primaryAttrId);
        int overlay = resolveViewColor(view, overlayAttrId);
        return blendColors(base, overlay, overlayAlpha);
    }

    private static int resolveTypedColor(Context context, TypedValue typedValue) {
        // A resource reference is looked up so that colors referenced by the theme resolve;
        // otherwise data already holds the color value.
        if (typedValue.resourceId != 0) {
            return ContextCompat.getColor(context, typedValue.resourceId);
        }
        return typedValue.data;
    }
}
