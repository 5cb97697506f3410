/*
 * Closes the dialog on any button press by cancelling it; the button id is ignored.
 */
package app.bidlist;

import android.content.DialogInterface;

public final class OkDialogListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }

}
