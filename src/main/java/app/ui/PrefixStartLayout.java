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

import androidx.appcompat.widget.g1_2;
import androidx.appcompat.widget.i0_2;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;
import com.lorvono.matka777.R;

import resources.ResourceUtils;
import viewsupport.MarginSupport;
import viewsupport.PropertyAnimation;
import viewsupport.ViewSupport;
import viewutil.ViewUtil;

import java.util.WeakHashMap;

/**
 * Row at the start of a TextInputLayout holding the optional start icon and prefix text; the whole
 * row is GONE whenever neither child is shown.
 */
@SuppressLint("ViewConstructor")
public final class PrefixStartLayout extends LinearLayout {
  public final TextInputLayout textInputLayout;
  public final i0_2 prefixTextView;
  public CharSequence prefixText;
  public final CheckableImageButton startIconView;
  public ColorStateList iconTintList;
  public PorterDuff.Mode iconTintMode;
  public View.OnLongClickListener longClickListener;
  public boolean hintHidden;

  /**
   * Reads the start icon and prefix settings from the styled attributes by index; each optional
   * value is applied only when its index is present.
   */
  public PrefixStartLayout(TextInputLayout textInputLayout, g1_2 attributes) {
    super(textInputLayout.getContext());
    this.textInputLayout = textInputLayout;
    setVisibility(GONE);
    setOrientation(HORIZONTAL);
    setLayoutParams(
        new FrameLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
    startIconView =
        (CheckableImageButton)
            LayoutInflater.from(getContext())
                .inflate(R.layout.design_text_input_start_icon, this, false);
    prefixTextView = new i0_2(getContext(), null);

    // At large font scales the icon's end margin is dropped to zero to leave more width for the
    // text.
    if (ResourceUtils.isLargeFontScale(getContext())) {
      MarginSupport.setMarginEnd((ViewGroup.MarginLayoutParams) startIconView.getLayoutParams(), 0);
    }

    // Clears the click and long-click listeners so the icon starts out not clickable until a
    // caller sets a listener.
    View.OnLongClickListener currentLongClickListener = longClickListener;
    startIconView.setOnClickListener(null);
    IconUtils.setIconClickable(startIconView, currentLongClickListener);
    longClickListener = null;
    startIconView.setOnLongClickListener(null);
    IconUtils.setIconClickable(startIconView, null);

    if (attributes.l(62)) {
      iconTintList = ResourceUtils.getColorStateList(getContext(), attributes, 62);
    }

    if (attributes.l(63)) {
      iconTintMode = ViewUtil.parseTintMode(attributes.h(63, -1), null);
    }
    if (attributes.l(61)) {
      setStartIconDrawable(attributes.e(61));
      if (attributes.l(60)) {
        CharSequence startIconContentDescription = attributes.k(60);
        // Content description is set only when it differs from the current one, so an equal value
        // causes no extra update.
        if (startIconView.getContentDescription() != startIconContentDescription) {
          startIconView.setContentDescription(startIconContentDescription);
        }
      }
      // The icon is checkable unless the attribute says otherwise.
      startIconView.setCheckable(attributes.a(59, true));
    }

    prefixTextView.setVisibility(GONE);
    prefixTextView.setId(R.id.textinput_prefix_text);

    prefixTextView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    WeakHashMap<View, PropertyAnimation> animators = ViewSupport.animatorMap;
    // Live region mode 1 makes accessibility services announce prefix changes without taking
    // focus.
    ViewSupport.Accessibility.setLiveRegion(prefixTextView, 1);
    prefixTextView.setTextAppearance(attributes.i(55, 0));
    if (attributes.l(56)) {
      prefixTextView.setTextColor(attributes.b(56));
    }
    CharSequence prefixText = attributes.k(54);
    // An empty prefix is stored as null, so updateVisibility treats "" and a missing value alike
    // and hides the prefix view.
    this.prefixText = (TextUtils.isEmpty(prefixText)) ? null : prefixText;
    prefixTextView.setText(prefixText);
    updateVisibility();

    // Icon is added before the prefix so it sits at the start edge in the horizontal layout.
    addView(startIconView);
    addView(prefixTextView);
  }

  /**
   * A non-null drawable gets the stored tint and shows the icon; null hides it and clears its
   * listeners and content description.
   */
  public final void setStartIconDrawable(Drawable icon) {
    startIconView.setImageDrawable(icon);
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

  /**
   * Only acts on a real change, so repeated calls with the same value skip the padding and
   * visibility passes.
   */
  public final void setStartIconVisible(boolean visible) {
    if ((startIconView.getVisibility() == VISIBLE) != visible) {
      startIconView.setVisibility(visible ? VISIBLE : GONE);
      updatePrefixPadding();
      updateVisibility();
    }
  }

  /**
   * The prefix shows only when it has text and the hint is not hidden; the row shows when the icon
   * or the prefix does, and the parent layout is then told to update.
   */
  public final void updateVisibility() {
    int prefixVisibility = (prefixText == null || hintHidden) ? View.GONE : View.VISIBLE;
    boolean startIconVisible = startIconView.getVisibility() == VISIBLE || prefixVisibility == View.VISIBLE;
    setVisibility(startIconVisible ? View.VISIBLE : View.GONE);
    prefixTextView.setVisibility(prefixVisibility);
    textInputLayout.n();
  }

  /**
   * Padding is redone after every measure so the prefix stays aligned with the edit text's current
   * compound padding.
   */
  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    updatePrefixPadding();
  }

  /**
   * Gives the prefix the edit text's top and bottom padding so both baselines line up; does
   * nothing until the edit text exists.
   */
  public final void updatePrefixPadding() {
    TextView editText = textInputLayout.d_3;
    if (editText == null) {
      return;
    }

    int leftPadding = 0;
    // With no visible icon the prefix takes the edit text's start padding; with an icon the icon
    // already supplies that space, so it stays 0.
    if (startIconView.getVisibility() != VISIBLE) {
      WeakHashMap<View, PropertyAnimation> animators = ViewSupport.animatorMap;
      leftPadding = ViewSupport.Padding.getPaddingStart(editText);
    }
    int paddingTop = editText.getCompoundPaddingTop();
    int paddingEnd =
        getContext()
            .getResources()
            .getDimensionPixelSize(R.dimen.material_input_text_to_prefix_suffix_padding);
    int paddingBottom = editText.getCompoundPaddingBottom();
    WeakHashMap<View, PropertyAnimation> animators = ViewSupport.animatorMap;
    ViewSupport.Padding.setPaddingRelative(
        prefixTextView,
        leftPadding,
        paddingTop,
        paddingEnd,
        paddingBottom);
  }
}
