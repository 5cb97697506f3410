/*
 * Cancels the dialog whose button was clicked, whichever button it was.
 */
package app.bidlist;

import android.content.DialogInterface;

public final class CancelDialogListener
implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        dialogInterface.cancel();
    }
}
