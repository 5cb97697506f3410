/*
 * Robolectric tests of the login screen: the empty-field checks, a failed and then a successful
 * login against the server, the link to registration, and the exit prompt that both Up and Back
 * raise. A successful login must store the user's fields in the shared preferences and start
 * MainActivity as a fresh task.
 */
package com.lorvono.matka777;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginTest extends AppTest {

    /**
     * Builds and starts a fresh Login activity for each test.
     */
    Login open() {
        return Robolectric.buildActivity(Login.class).setup().get();
    }

    @Test
    public void loginChecksFieldsThenShowsServerErrorThenStoresUserAndOpensMain() throws Exception {
        // Registers asha and stores usrid 1 before addPoints credits 300 points. The preferences
        // are then cleared, so Login starts with no stored user.
        post("register_user.php", "username", "asha", "password", "pw", "password2", "pw", "mobile", "9876543210", "refid", "0", "deviceID", "devid");
        prefs.edit().putString("usrid", "1").commit();
        addPoints(300);
        prefs.edit().clear().commit();
        Login login = open();
        EditText name = login.findViewById(R.id.usrname), pass = login.findViewById(R.id.pass);
        // An empty username is rejected first, then an empty password, each shown as an error on
        // its own field.
        login.findViewById(R.id.login).performClick();
        assertEquals("Please enter username", name.getError().toString());
        name.setText("asha");
        login.findViewById(R.id.login).performClick();
        assertEquals("Please enter password", pass.getError().toString());
        pass.setText("wrong");
        login.findViewById(R.id.login).performClick();
        // A wrong password shows the server's message and stores nothing, so usrid still reads the
        // default 0.
        assertEquals("Invalid username or password", awaitMessage());
        assertEquals("0", prefs.getString("usrid", "0"));
        pass.setText("pw");
        login.findViewById(R.id.login).performClick();
        // A one-slot array lets the lambda keep the intent it found, since a lambda can capture
        // only effectively final locals.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // Both flags together make MainActivity replace the whole task, so Back cannot return to
        // Login.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next[0].getFlags());
        // The stored fields must match the account: name asha, the 300 credited points, usrid 1,
        // type user and nmsg 2.
        assertEquals("asha", prefs.getString("uname", ""));
        assertEquals("300", prefs.getString("credit", ""));
        assertEquals("1", prefs.getString("usrid", ""));
        assertEquals("user", prefs.getString("utype", ""));
        assertEquals("2", prefs.getString("nmsg", ""));
    }

    @Test
    public void registerLinkOpensRegister() {
        Login login = open();
        login.findViewById(R.id.registerpage).performClick();
        assertEquals(Register.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAndUpAskToLeaveAndYesFinishes() {
        Login login = open();
        // Up and Back both raise the same exit prompt; the negative button only closes it.
        shadowOf(login).clickMenuItem(android.R.id.home);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // A dialog button closes its dialog through a posted message, so the main looper is idled
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertFalse(login.isFinishing());
        login.onBackPressed();
        ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
    }
}
