/*
 * Click listener that cancels whichever dialog it is attached to, whatever button fired.
 */
package com.lorvono.matka777;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
