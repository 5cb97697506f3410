/*
 * Lets the user enter a printer name and choose a connection mode and paper size from fixed lists,
 * then stores them in the "MyPref" preferences. The view is inflated and each required child
 * checked before the binding is built. Stored values are put back into the fields when a printer
 * name was saved. The save button writes all three values at once and reports the outcome in an
 * alert dialog.
 */
package com.lorvono.matka777.ui.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputEditText;

import com.lorvono.matka777.R;

import views.ViewFinder;

import databinding.SettingsBinding;

import app.bidlist.SettingsOkListener;
import settings.SettingsViewModel;

public class SettingsFragment extends Fragment {

    /**
     * Choices for the mode and size dropdowns, set in the constructor before any view exists.
     */
    public String[] modes, sizes;

    public SharedPreferences prefs;

    public SettingsBinding binding;

    public TextInputEditText printerName;

    public AutoCompleteTextView printerMode, printerSize;

    public SettingsFragment() {

        new Handler();

        modes = new String[]{"Bluetooth", "USB"};

        sizes = new String[]{"PRC - 1", "PRC - 2", "PRC - 3", "PRC - 4"};

    }

    @Override
    public final View onCreateView(

            LayoutInflater inflater,

            ViewGroup container,

            Bundle savedInstanceState

    ) {

        SettingsViewModel viewModel = new ViewModelProvider(this).get(SettingsViewModel.class);

        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        // As in the lookups below, id holds the view being checked so that the exception names the
        // first missing one.
        int id = R.id.connmode1;

        AutoCompleteTextView connModeView = (AutoCompleteTextView) ViewFinder.findChildViewById(view, R.id.connmode1);

        if (connModeView != null) {

            id = R.id.gamebox1;

            // gamebox1 must exist but is not kept in the binding.
            if ((LinearLayout) ViewFinder.findChildViewById(view, R.id.gamebox1) != null) {

                id = R.id.papersize1;

                AutoCompleteTextView paperSizeView = (AutoCompleteTextView) ViewFinder.findChildViewById(view, R.id.papersize1);

                if (paperSizeView != null) {

                    id = R.id.printername1;

                    TextInputEditText printerNameView = (TextInputEditText) ViewFinder.findChildViewById(view, R.id.printername1);

                    if (printerNameView != null) {

                        id = R.id.save1;

                        Button saveView = (Button) ViewFinder.findChildViewById(view, R.id.save1);

                        if (saveView != null) {

                            binding = new SettingsBinding(

                                    (LinearLayout) view,

                                    connModeView,

                                    paperSizeView,

                                    printerNameView,

                                    saveView

                            );

                            prefs = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

                            LinearLayout root = binding.root;

                            printerName = binding.printerName;

                            printerMode = binding.connMode;

                            printerSize = binding.paperSize;

                            ArrayAdapter firstAdapter = new ArrayAdapter<String>(requireContext(), R.layout.spin_list_item, modes);

                            printerMode.setAdapter(firstAdapter);

                            ArrayAdapter secondAdapter = new ArrayAdapter<String>(requireContext(), R.layout.spin_list_item, sizes);

                            printerSize.setAdapter(secondAdapter);

                            // "notset" means no saved name; mode and size are put back only
                            // together with a name, and a missing one shows as "notset".
                            if (!prefs.getString("prname", "notset").equals("notset")) {

                                printerName.setText(prefs.getString("prname", "notset"));

                                // Passing false to setText keeps the dropdown from filtering and
                                // opening its list while the value is put back.
                                printerMode.setText(prefs.getString("prmode", "notset"), false);

                                printerSize.setText(prefs.getString("prsize", "notset"), false);

                            }

                            binding.saveButton.setOnClickListener(new View.OnClickListener() {

                                public final void onClick(View view) {

                                    String mWord;

                                    // Only the name is checked; an empty name writes nothing,
                                    // while an empty mode or size is saved as it is.
                                    if (printerName.getText().toString().equals("")) {

                                        mWord = "Please Enter Printer Name.";

                                    } else {

                                        SharedPreferences.Editor editor = prefs.edit();

                                        editor.putString("prname", printerName.getText().toString());

                                        editor.putString("prmode", printerMode.getText().toString());

                                        editor.putString("prsize", printerSize.getText().toString());

                                        // commit writes synchronously before returning, so the
                                        // success message follows the stored values.
                                        editor.commit();

                                        mWord = "Printer Settings Successfully Saved.";

                                    }

                                    // Both outcomes use the same dialog, so each tap shows exactly
                                    // one message.
                                    showDialog(SettingsFragment.this, mWord);

                                }

                            });

                            return root;

                        }

                    }

                }

            }

        }

        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));

    }

    @Override
    public final void onDestroyView() {

        super.onDestroyView();

        // Releases the binding; the field references set in onCreateView still point at the old
        // views.
        binding = null;

    }

    /**
     * Static helper that takes the fragment so the dialog uses its context; requireContext throws
     * if the fragment is detached.
     */
    public static void showDialog(final SettingsFragment settingsFragment, String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(settingsFragment.requireContext());

        builder.setMessage(msg);

        builder.setCancelable(true);

        // setCancelable(true) also lets back or an outside tap close the dialog besides the OK
        // button.
        builder.setNeutralButton("OK", new SettingsOkListener());

        builder.create().show();

    }

}
