package com.lorvono.matka777;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.firebase.provider.FirebaseInitProvider;

import gameserver.GameServer;
import gameserver.ServerNames;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the tests share: the server stand-in, Android's start of the app, a registered user, and waiting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;
    protected SharedPreferences prefs;

    @Before
    public void startHost() {
        // Installed and reset before every test, so no user or slip carries over from an earlier
        // test.
        ServerNames.install(GameServer.start());
        GameServer.reset();
        app = RuntimeEnvironment.getApplication();
        // Android starts the providers the manifest declares (Firebase's) before any screen
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.lorvono.matka777.firebaseinitprovider");
        // MyPref in private mode is the file the login keys are written to and read from.
        prefs = app.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    /** Puts the server stand-in out of reach (a closed port), as when the device is offline, or back. */
    protected static void serverReachable(boolean reachable) {
        // Making it reachable again calls GameServer.start() anew and installs the port it
        // returns.
        ServerNames.install(reachable ? GameServer.start() : 1);
    }

    /** Registers a user with the server stand-in and stores it as Register does: a logged-in user. */
    protected JSONObject logIn(String name) throws Exception {
        JSONObject msg = post("register_user.php", "username", name, "password", "pw", "password2", "pw",
                "mobile", "9876543210", "refid", "0", "deviceID", "devid").getJSONObject("msg");
        // These keys hold the logged-in session. commit writes synchronously, so an activity
        // started next sees them.
        prefs.edit().putString("uname", msg.getString("name")).putString("credit", msg.getString("credit"))
                .putString("usrid", msg.getString("user_id")).putString("nmsg", "2").commit();
        return msg;
    }

    /** Gives the logged-in user points through the stand-in's payment calls. */
    protected void addPoints(int amount) throws Exception {
        String user = prefs.getString("usrid", "0");
        // The hash from upi_pay must be sent back to get_payment, so the two calls keep this
        // order.
        JSONObject pay = post("upi_pay.php", "user_id", user, "amount", String.valueOf(amount), "pmethod", "UPI", "type", "user");
        post("get_payment.php", "user_id", user, "amount", String.valueOf(amount), "rhash", pay.getString("hash"), "pmethod", "UPI");
    }

    /** Posts one JSON object to the server stand-in, as the app does, and returns its answer. */
    protected static JSONObject post(String endpoint, String... keysAndValues) throws Exception {
        JSONObject body = new JSONObject();
        // Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) body.put(keysAndValues[i], keysAndValues[i + 1]);
        HttpURLConnection connection = (HttpURLConnection) new URL("https://gameserver.example/ion3/" + endpoint).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an HTTP error status, so a failing call ends the test instead
        // of returning a body.
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Waits for the app's next message dialog (not its loading dialog) and returns its text. */
    protected static String awaitMessage() {
        // Reset first, so a dialog shown before this call is not taken as the answer.
        ShadowAlertDialog.reset();
        // ProgressDialog is an AlertDialog too, so the loading dialog is excluded explicitly.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** Runs the main looper until the condition holds: the app's threads post their results to it. */
    protected static void await(BooleanSupplier condition) {
        // A 30 second budget. Each round runs posted work, then sleeps 20 ms so the background
        // threads can advance.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Idle before checking, so results already posted reach the views.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
