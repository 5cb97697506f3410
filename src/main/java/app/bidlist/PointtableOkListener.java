/*
 * Dialog button listener that cancels its dialog, whichever button was pressed.
 */
package app.bidlist;

import android.content.DialogInterface;

public final class PointtableOkListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
