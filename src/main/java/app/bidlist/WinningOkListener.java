/*
 * Dialog click listener whose only action is to cancel that dialog.
 */
package app.bidlist;

import android.content.DialogInterface;

public final class WinningOkListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
