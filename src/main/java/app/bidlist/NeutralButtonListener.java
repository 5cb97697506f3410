/*
 * Dialog button listener that cancels the dialog it belongs to, ignoring which button fired.
 */
package app.bidlist;

import android.content.DialogInterface;

public final class NeutralButtonListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
