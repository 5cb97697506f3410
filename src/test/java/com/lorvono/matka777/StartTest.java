/*
 * Checks the app's entry screens under Robolectric: where the launcher sends a user, and how
 * Register validates its fields and reports a failed server call. launch() builds Splash from the
 * package's launch intent and waits for the activity Splash starts, so routing is checked as an
 * Intent rather than as a shown screen. The tests rely on AppTest's helpers (logIn, await,
 * awaitMessage, serverReachable, prefs) and on the server state that AppTest controls.
 */
package com.lorvono.matka777;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {

    /**
     * Returns the Intent that Splash starts. The start can come after work off the main thread, so
     * await polls for it, and the one-element array lets the lambda hand back what it found.
     */
    Intent launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Splash splash = Robolectric.buildActivity(Splash.class, intent).setup().get();
        // Confirms that the package's launch intent really targets Splash, so the routing checked
        // below starts at the true entry point.
        assertEquals(Splash.class.getName(), intent.getComponent().getClassName());
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void newInstallOpensLoginAndSavedUserOpensMain() throws Exception {
        assertEquals(Login.class.getName(), launch().getComponent().getClassName());
        // A fresh install is routed to Login. Once logIn has stored a user, a second launch is
        // routed to MainActivity instead.
        logIn("asha");
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void registerChecksFieldsThenShowsServerErrorThenLogsIn() throws Exception {
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        EditText name = register.findViewById(R.id.usrname);
        // With every field empty, the first failure is the username, and it is shown as an error
        // on the field rather than as a message.
        register.findViewById(R.id.register).performClick();
        assertEquals("Please enter username", name.getError().toString());
        name.setText("ravi");
        ((EditText) register.findViewById(R.id.pass)).setText("pw1");
        ((EditText) register.findViewById(R.id.pass2)).setText("pw2");
        register.findViewById(R.id.register).performClick();
        // Username and both passwords are filled but the mobile is not, so the mobile field is
        // checked before the passwords are compared.
        assertEquals("Please enter your mobile number", ((EditText) register.findViewById(R.id.mobile)).getError().toString());
        ((EditText) register.findViewById(R.id.mobile)).setText("9876543210");
        register.findViewById(R.id.register).performClick();
        // Unlike the field checks above, this failure arrives as a message, so awaitMessage waits
        // for it.
        assertEquals("Passwords do not match", awaitMessage());
        ((EditText) register.findViewById(R.id.pass2)).setText("pw1");
        register.findViewById(R.id.register).performClick();
        // With matching passwords, registration goes through and the next started activity is
        // polled for, because it follows the server reply.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(register).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // The default "0" makes the assertion fail if the "uname" key was never written.
        assertEquals("ravi", prefs.getString("uname", "0"));
        assertEquals("devid", register.deviceId);
    }

    @Test
    public void registerWithServerUnreachableShowsServerProblem() {
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        // Every field gets the same digits, so all local checks pass and the passwords match,
        // which leaves only the server call to fail.
        for (int field : new int[] {R.id.usrname, R.id.pass, R.id.pass2, R.id.mobile})
            ((EditText) register.findViewById(field)).setText("9876543210");
        serverReachable(false);
        register.findViewById(R.id.register).performClick();
        // The failure is reported asynchronously as a toast, so the test polls the latest toast
        // text.
        await(() -> "Server Problem".equals(ShadowToast.getTextOfLatestToast()));
    }
}
