/*
 * Dialog button listener that calls finish on the Login it was given, whichever button was
 * pressed.
 */
package app.bidlist;

import android.content.DialogInterface;

import com.lorvono.matka777.Login;

public final class LoginFinishListener implements DialogInterface.OnClickListener {
    public final Login login;

    public LoginFinishListener(Login login){
        this.login=login;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        login.finish();
    }
}
