package app.ui;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Arrays;

/**
 * Click and tint handling for the icons PrefixStartLayout shows inside a TextInputLayout.
 */
public final class IconUtils {

  /**
   * The icon is clickable and pressable only with a click listener, long-clickable only with a
   * long-click listener, and focusable and read by accessibility services when it has either.
   */
  public static void setIconClickable(
      CheckableImageButton icon, View.OnLongClickListener onLongClickListener) {
    // Read from the icon itself, so a click listener has to be set before this call.
    boolean clickable = ViewCompat.hasOnClickListeners(icon);
    boolean longClickable = onLongClickListener != null;
    boolean focusable = clickable || longClickable;
    icon.setFocusable(focusable);
    icon.setClickable(clickable);
    icon.setPressable(clickable);
    icon.setLongClickable(longClickable);
    ViewCompat.setImportantForAccessibility(
        icon,
        focusable
            ? ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES
            : ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
  }

  /**
   * Gives the icon's drawable the tint list and mode; a null one of the two leaves that part as it
   * is, and a missing drawable is left alone. The text field's state is applied afterwards by
   * refreshIconDrawableState.
   */
  public static void applyIconTint(
      TextInputLayout textInputLayout,
      CheckableImageButton icon,
      ColorStateList tintList,
      PorterDuff.Mode tintMode) {
    Drawable drawable = icon.getDrawable();
    // With nothing to apply, the drawable stays unwrapped and unmutated.
    if (drawable == null || (tintList == null && tintMode == null)) {
      return;
    }
    // mutate() keeps the tint from reaching other drawables that share this one's constant state,
    // such as the same resource elsewhere.
    drawable = DrawableCompat.wrap(drawable).mutate();
    if (tintList != null) {
      DrawableCompat.setTintList(drawable, tintList);
    }
    if (tintMode != null) {
      DrawableCompat.setTintMode(drawable, tintMode);
    }
    // wrap may return a different object; only then is it set back on the icon.
    if (icon.getDrawable() != drawable) {
      icon.setImageDrawable(drawable);
    }
  }

  /**
   * Tints the icon with the colour its tint list gives for the text field's state (focus, enabled)
   * together with the icon's own, so the icon follows the field.
   */
  public static void refreshIconDrawableState(
      TextInputLayout textInputLayout, CheckableImageButton icon, ColorStateList tintList) {
    Drawable drawable = icon.getDrawable();
    // Only a stateful list changes with state, so there is nothing to refresh otherwise.
    if (drawable == null || tintList == null || !tintList.isStateful()) {
      return;
    }
    int[] layoutState = textInputLayout.getDrawableState();
    int[] iconState = icon.getDrawableState();
    // Layout states come first, then icon states. For example, 3 layout states plus 2 icon states
    // give a 5-entry array.
    int[] state = Arrays.copyOf(layoutState, layoutState.length + iconState.length);
    System.arraycopy(iconState, 0, state, layoutState.length, iconState.length);
    // Falls back to the default colour when no state set in the list matches.
    int color = tintList.getColorForState(state, tintList.getDefaultColor());
    drawable = DrawableCompat.wrap(drawable).mutate();
    // Replaces the tint list with the single resolved colour, so a later state change needs
    // another refresh.
    DrawableCompat.setTintList(drawable, ColorStateList.valueOf(color));
    icon.setImageDrawable(drawable);
  }
}
