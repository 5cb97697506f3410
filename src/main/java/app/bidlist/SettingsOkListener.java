/*
 * Cancels the owning dialog when any of its buttons is clicked.
 */
package app.bidlist;

import android.content.DialogInterface;

public final class SettingsOkListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
