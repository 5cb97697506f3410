/*
 * Carries the five settings views as its constructor receives them, with no lookup or null checks.
 */
package databinding;

import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Plain holder of the views of fragment_settings.
 */
public final class SettingsBinding {
    public LinearLayout root;
    public AutoCompleteTextView connMode;
    public AutoCompleteTextView paperSize;
    public TextInputEditText printerName;
    public Button saveButton;


    /**
     * connMode and paperSize share a type, so swapping them in a call compiles but binds each to
     * the wrong field.
     */
    public SettingsBinding(LinearLayout root, AutoCompleteTextView connMode, AutoCompleteTextView paperSize,
                           TextInputEditText printerName, Button saveButton) {
        this.root = root;
        this.connMode = connMode;
        this.paperSize = paperSize;
        this.printerName = printerName;
        this.saveButton = saveButton;
    }
}
