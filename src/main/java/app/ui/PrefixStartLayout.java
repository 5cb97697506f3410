/*
 * Builds the horizontal strip at the start of a TextInputLayout that holds an optional start icon
 * followed by optional prefix text. The constructor reads the icon drawable, tint, content
 * description, checkable flag, prefix appearance, colour and text from the styled attributes
 * passed in, then adds both views. Showing or hiding the icon runs updatePrefixPadding and
 * updateVisibility, so the strip is gone whenever neither part shows. Padding is also recomputed
 * after each measure, because it copies the edit text's current padding.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.view.MarginLayoutParamsCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.internal.ViewUtils;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.textfield.TextInputLayout;
import com.lorvono.matka777.R;

@SuppressLint("ViewConstructor")
public final class PrefixStartLayout extends LinearLayout {
  public final TextInputLayout textInputLayout;
  public final AppCompatTextView prefixTextView;
  public CharSequence prefixText;
  public final CheckableImageButton startIconView;
  public ColorStateList iconTintList;
  public PorterDuff.Mode iconTintMode;
  public View.OnLongClickListener longClickListener;
  public boolean hintHidden;

  public PrefixStartLayout(TextInputLayout textInputLayout, TintTypedArray attributes) {
    // The context comes from the owning layout, so the inflated icon and prefix view use its
    // theme.
    super(textInputLayout.getContext());
    this.textInputLayout = textInputLayout;
    // Starts hidden; updateVisibility at the end of the constructor decides the real state.
    setVisibility(GONE);
    setOrientation(HORIZONTAL);
    setLayoutParams(
        new FrameLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
    startIconView =
        (CheckableImageButton)
            LayoutInflater.from(getContext())
                .inflate(R.layout.design_text_input_start_icon, this, false);
    startIconView.setVisibility(GONE);
    prefixTextView = new AppCompatTextView(getContext(), null);

    // At a font scale of 1.3 or more, the icon's end margin is set to zero.
    if (MaterialResources.isFontScaleAtLeast1_3(getContext())) {
      MarginLayoutParamsCompat.setMarginEnd((ViewGroup.MarginLayoutParams) startIconView.getLayoutParams(), 0);
    }

    // longClickListener is still null at this point, so these steps clear the click and long-click
    // listeners and pass null to IconUtils.
    View.OnLongClickListener currentLongClickListener = longClickListener;
    startIconView.setOnClickListener(null);
    IconUtils.setIconClickable(startIconView, currentLongClickListener);
    longClickListener = null;
    startIconView.setOnLongClickListener(null);
    IconUtils.setIconClickable(startIconView, null);

    // Tint list and mode are read before the drawable, so setStartIconDrawable below can apply
    // them.
    if (attributes.hasValue(62)) {
      iconTintList = MaterialResources.getColorStateList(getContext(), attributes, 62);
    }

    if (attributes.hasValue(63)) {
      iconTintMode = ViewUtils.parseTintMode(attributes.getInt(63, -1), null);
    }
    if (attributes.hasValue(61)) {
      setStartIconDrawable(attributes.getDrawable(61));
      if (attributes.hasValue(60)) {
        CharSequence startIconContentDescription = attributes.getText(60);
        // This is a reference comparison, so any different CharSequence object is set even if its
        // text is equal.
        if (startIconView.getContentDescription() != startIconContentDescription) {
          startIconView.setContentDescription(startIconContentDescription);
        }
      }
      // The checkable flag defaults to true and is read only when a drawable attribute is present.
      startIconView.setCheckable(attributes.getBoolean(59, true));
    }

    prefixTextView.setVisibility(GONE);
    prefixTextView.setId(R.id.textinput_prefix_text);

    prefixTextView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    ViewCompat.setAccessibilityLiveRegion(prefixTextView, ViewCompat.ACCESSIBILITY_LIVE_REGION_POLITE);
    // A resource id of 0 is passed when the appearance attribute is absent.
    prefixTextView.setTextAppearance(attributes.getResourceId(55, 0));
    if (attributes.hasValue(56)) {
      prefixTextView.setTextColor(attributes.getColorStateList(56));
    }
    CharSequence prefixText = attributes.getText(54);
    // Empty text is stored as null so updateVisibility treats it as no prefix, while the view
    // itself still receives the raw text.
    this.prefixText = (TextUtils.isEmpty(prefixText)) ? null : prefixText;
    prefixTextView.setText(prefixText);
    updateVisibility();

    // The icon is added first, so it sits before the prefix in the horizontal order.
    addView(startIconView);
    addView(prefixTextView);
  }

  public final void setStartIconDrawable(Drawable icon) {
    startIconView.setImageDrawable(icon);
    // With a drawable, tint is applied before the icon is shown and its state refreshed after;
    // with null, the icon is hidden and its listeners and description are cleared.
    if (icon != null) {
      IconUtils.applyIconTint(textInputLayout, startIconView, iconTintList, iconTintMode);
      setStartIconVisible(true);
      IconUtils.refreshIconDrawableState(textInputLayout, startIconView, iconTintList);
    } else {
      setStartIconVisible(false);
      View.OnLongClickListener currentLongClickListener = longClickListener;
      startIconView.setOnClickListener(null);
      IconUtils.setIconClickable(startIconView, currentLongClickListener);
      longClickListener = null;
      startIconView.setOnLongClickListener(null);
      IconUtils.setIconClickable(startIconView, null);
      if (startIconView.getContentDescription() != null) {
        startIconView.setContentDescription(null);
      }
    }
  }

  public final void setStartIconVisible(boolean visible) {
    // Only a real change triggers padding and visibility updates, which avoids repeated layout
    // requests.
    if ((startIconView.getVisibility() == VISIBLE) != visible) {
      startIconView.setVisibility(visible ? VISIBLE : GONE);
      updatePrefixPadding();
      updateVisibility();
    }
  }

  public final void updateVisibility() {
    // Example: prefix set, hint not hidden and icon gone gives a VISIBLE prefix and a VISIBLE
    // strip; with hintHidden true and the icon gone, both become GONE.
    int prefixVisibility = (prefixText == null || hintHidden) ? View.GONE : View.VISIBLE;
    boolean startIconVisible = startIconView.getVisibility() == VISIBLE || prefixVisibility == View.VISIBLE;
    setVisibility(startIconVisible ? View.VISIBLE : View.GONE);
    prefixTextView.setVisibility(prefixVisibility);
    // The owning layout is asked to lay out again, so it picks up the strip's new visibility.
    textInputLayout.requestLayout();
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    updatePrefixPadding();
  }

  public final void updatePrefixPadding() {
    TextView editText = textInputLayout.getEditText();
    // Before an edit text is attached there is nothing to copy, so the padding stays as it is.
    if (editText == null) {
      return;
    }

    int leftPadding = 0;
    // With the icon hidden, the prefix copies the edit text's start padding; with the icon
    // showing, the prefix's start padding is zero.
    if (startIconView.getVisibility() != VISIBLE) {
      leftPadding = ViewCompat.getPaddingStart(editText);
    }
    // Top and bottom follow the edit text's compound padding, so the prefix gets the same vertical
    // offsets as the typed text.
    int paddingTop = editText.getCompoundPaddingTop();
    int paddingEnd =
        getContext()
            .getResources()
            .getDimensionPixelSize(R.dimen.material_input_text_to_prefix_suffix_padding);
    int paddingBottom = editText.getCompoundPaddingBottom();
    ViewCompat.setPaddingRelative(
        prefixTextView,
        leftPadding,
        paddingTop,
        paddingEnd,
        paddingBottom);
  }
}
