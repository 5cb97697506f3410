/*
 * Button listener that cancels the dialog it is attached to, for any button.
 */
package app.bidlist;

import android.content.DialogInterface;

public final class ProfitOkListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
