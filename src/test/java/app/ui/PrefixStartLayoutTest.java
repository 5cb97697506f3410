/*
 * Builds PrefixStartLayout, the row that holds the start icon and the prefix text, from attributes
 * read off an AttributeSet as a TextInputLayout's would be. It then checks the row's visibility,
 * the icon tint, clickability and padding. Every row comes from row(), which obtains a
 * TintTypedArray indexed by the FIELD table and recycles it once the constructor has read it. The
 * row shows only while it has an icon or non-empty prefix text, and the icon is interactive only
 * while listeners are set.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.content.ContextCompat;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lorvono.matka777.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.AttributeSetBuilder;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrefixStartLayoutTest {

    /**
     * Themed with AppTheme so Material widgets and theme attributes resolve; every row built here
     * shares this one TextInputLayout.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    private final TextInputLayout field = new TextInputLayout(context);

    /** The caller's attributes, at the positions PrefixStartLayout reads. */
    private static final int[] FIELD = new int[64];

    static {
        // Only the slots the layout reads are filled; the other slots stay 0, and the 64-entry
        // size lets the reader index up to 63.
        FIELD[54] = R.attr.prefixText;
        FIELD[55] = R.attr.prefixTextAppearance;
        FIELD[56] = R.attr.prefixTextColor;
        FIELD[59] = R.attr.startIconCheckable;
        FIELD[60] = R.attr.startIconContentDescription;
        FIELD[61] = R.attr.startIconDrawable;
        FIELD[62] = R.attr.startIconTint;
        FIELD[63] = R.attr.startIconTintMode;
    }

    private PrefixStartLayout row(Object... attrs) {
        AttributeSetBuilder set = Robolectric.buildAttributeSet();
        // Arguments alternate an attribute id and its string value, so they must come in pairs;
        // values such as @drawable/play_icon_1 are resolved as resources.
        for (int i = 0; i < attrs.length; i += 2) set.addAttribute((Integer) attrs[i], (String) attrs[i + 1]);
        TintTypedArray array = TintTypedArray.obtainStyledAttributes(context, set.build(), FIELD, 0, 0);
        try {
            return new PrefixStartLayout(field, array);
        } finally {
            // Recycled in finally so the array is released even when the constructor throws; the
            // constructor must take what it needs before returning.
            array.recycle();
        }
    }

    private static int centreColour(CheckableImageButton icon) {
        // Draws the icon's drawable into a 40×40 ARGB bitmap and samples the centre pixel, which
        // reveals the tint actually applied, not the drawable's own colour.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Drawable drawable = icon.getDrawable();
        drawable.setBounds(0, 0, 40, 40);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(20, 20);
    }

    @Test
    public void showsTintedIconAndPrefixFromTheFieldsAttributes() {
        PrefixStartLayout row = row(R.attr.prefixText, "Rs", R.attr.startIconDrawable, "@drawable/play_icon_1",
                R.attr.startIconContentDescription, "Pay", R.attr.startIconCheckable, "false",
                R.attr.startIconTint, "@color/abc_search_url_text", R.attr.startIconTintMode, "multiply");
        // In multiply mode each channel is the product over 255, so 0x43×0x7F/255 = 33 = 0x21,
        // 0xA0×0xA8/255 = 105 = 0x69 and 0x47×0x7F/255 = 35 = 0x23.
        CheckableImageButton icon = row.startIconView;

        assertEquals(View.VISIBLE, row.getVisibility());
        // The icon is child 0 and the prefix child 1, so the icon comes before the prefix.
        assertSame(icon, row.getChildAt(0));
        assertSame(row.prefixTextView, row.getChildAt(1));
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(View.VISIBLE, row.prefixTextView.getVisibility());
        assertEquals("Rs", row.prefixTextView.getText().toString());
        assertEquals("Pay", icon.getContentDescription());
        assertFalse(icon.isCheckable());
        // With checkable false and no listeners set, the icon takes no clicks or focus.
        assertFalse(icon.isClickable() || icon.isLongClickable() || icon.isFocusable());
        // #43A047 multiplied by the selector's normal #7FA87F
        assertEquals(Color.rgb(0x21, 0x69, 0x23), centreColour(icon));

        field.setSelected(true);
        row.setStartIconDrawable(ContextCompat.getDrawable(context, R.drawable.play_icon_1));
        // Once the field is selected, setting a drawable again gives black, so the tint is
        // resolved against the field's state when the drawable is set.
        assertEquals(Color.BLACK, centreColour(icon));

        row.setStartIconDrawable(null);
        assertEquals(View.GONE, icon.getVisibility());
        // Removing the drawable hides the icon and clears its description, but the prefix still
        // keeps the row visible.
        assertNull(icon.getContentDescription());
        assertEquals(View.VISIBLE, row.getVisibility());

        row.hintHidden = true;
        // The flag takes effect through updateVisibility, so that call must follow it; with the
        // hint hidden the prefix goes, and with no icon the whole row goes too.
        row.updateVisibility();
        assertEquals(View.GONE, row.prefixTextView.getVisibility());
        assertEquals(View.GONE, row.getVisibility());
    }

    @Test
    public void rowShowsOnlyWithIconOrPrefixText() {
        assertEquals(View.GONE, row().getVisibility());
        // Empty prefix text counts as no prefix, so the row stays gone.
        assertEquals(View.GONE, row(R.attr.prefixText, "").getVisibility());

        PrefixStartLayout iconOnly = row(R.attr.startIconDrawable, "@drawable/play_icon_1");
        assertEquals(View.VISIBLE, iconOnly.getVisibility());
        assertEquals(View.GONE, iconOnly.prefixTextView.getVisibility());
        // Without a startIconCheckable attribute the icon is checkable.
        assertTrue(iconOnly.startIconView.isCheckable());
    }

    @Test
    public void iconIsClickableOnlyWhileItHasListeners() {
        PrefixStartLayout row = row(R.attr.startIconDrawable, "@drawable/play_icon_1");
        CheckableImageButton icon = row.startIconView;
        icon.setOnClickListener(v -> { });
        // With both a click and a long-click listener set, the icon becomes clickable,
        // long-clickable, focusable and important for accessibility.
        IconUtils.setIconClickable(icon, v -> true);
        assertTrue(icon.isClickable() && icon.isLongClickable() && icon.isFocusable());
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_YES, icon.getImportantForAccessibility());

        // Clearing the drawable undoes all of that, even though both listeners are still set.
        row.setStartIconDrawable(null);
        assertFalse(icon.isClickable() || icon.isLongClickable() || icon.isFocusable());
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_NO, icon.getImportantForAccessibility());
    }

    @Test
    public void prefixTakesEditTextPaddingUnlessAnIconShows() {
        PrefixStartLayout bare = row(R.attr.prefixText, "Rs");
        // measure(0, 0) passes UNSPECIFIED specs; with no EditText in the field there is no
        // padding to copy, so the top padding stays 0.
        bare.measure(0, 0);
        assertEquals(0, bare.prefixTextView.getPaddingTop());

        EditText editText = new TextInputEditText(context);
        field.addView(editText);
        // The padding is set before the row is built and measured, which is when the prefix picks
        // it up.
        editText.setPadding(11, 12, 13, 14);
        PrefixStartLayout row = row(R.attr.prefixText, "Rs");
        row.measure(0, 0);
        View prefix = row.prefixTextView;
        int gap = context.getResources().getDimensionPixelSize(R.dimen.material_input_text_to_prefix_suffix_padding);
        assertEquals(11, prefix.getPaddingStart());
        assertEquals(12, prefix.getPaddingTop());
        assertEquals(gap, prefix.getPaddingEnd());
        // The prefix copies the EditText's start, top and bottom padding, but its end padding is
        // the prefix-to-text gap dimension.
        assertEquals(14, prefix.getPaddingBottom());

        row.setStartIconDrawable(ContextCompat.getDrawable(context, R.drawable.play_icon_1));
        // A visible icon takes over the start space, so the prefix's start padding drops to 0.
        assertEquals(0, prefix.getPaddingStart());

        int margin = ((ViewGroup.MarginLayoutParams) row.startIconView.getLayoutParams()).getMarginEnd();
        // The margin is read first at the default scale; a row built at font scale 1.3 gets no end
        // margin on its icon.
        RuntimeEnvironment.setFontScale(1.3f);
        PrefixStartLayout large = row(R.attr.startIconDrawable, "@drawable/play_icon_1");
        assertTrue(margin > 0);
        assertEquals(0, ((ViewGroup.MarginLayoutParams) large.startIconView.getLayoutParams()).getMarginEnd());
    }
}
