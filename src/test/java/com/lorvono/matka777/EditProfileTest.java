/*
 * Tests EditProfile's mobile number checks and its save for a logged-in user. Checks that fail at
 * once are read with shownMessage. Replies that need the server are read with awaitMessage, which
 * runs the main looper until a message dialog appears.
 */
package com.lorvono.matka777;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class EditProfileTest extends AppTest {

    /**
     * Reads the latest dialog without waiting, so it only suits messages shown synchronously on
     * click.
     */
    private static String shownMessage() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void drawerProfileChecksTheMobileThenSavesItWithTheServer() throws Exception {
        String id = logIn("asha").getString("user_id");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_profile, 0);
        // The profile screen is built from the intent the drawer item started, so it gets the same
        // extras.
        Intent opened = shadowOf(main).getNextStartedActivity();
        EditProfile profile = Robolectric.buildActivity(EditProfile.class, opened).setup().get();
        EditText mobile = profile.findViewById(R.id.mobile);
        profile.findViewById(R.id.submit1).performClick();
        assertEquals("Please enter your mobile number.", shownMessage());
        mobile.setText("98765");
        profile.findViewById(R.id.submit1).performClick();
        assertEquals("Please enter 10 digit valid mobile number.", shownMessage());
        mobile.setText("          ");
        // Ten spaces pass the immediate length check, and the rejection arrives asynchronously.
        profile.findViewById(R.id.submit1).performClick();
        assertEquals("Please enter mobile number", awaitMessage());
        mobile.setText("9123456780");
        ((EditText) profile.findViewById(R.id.bankname1)).setText("State Bank");
        profile.findViewById(R.id.submit1).performClick();
        assertEquals("Profile Succesfully Saved.", awaitMessage());
        // The saved number is read back from the server, which returns it as pc in a payment
        // reply.
        assertEquals("9123456780", post("upi_pay.php", "user_id", id, "amount", "100", "pmethod", "RAZORPAY", "type", "user").getString("pc"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The neutral button finishes the screen, which then opens MainActivity.
        await(profile::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveWithServerUnreachableShowsServerProblem() throws Exception {
        logIn("asha");
        EditProfile profile = Robolectric.buildActivity(EditProfile.class, new Intent().putExtra("mobile", "9123456780")).setup().get();
        // The server is cut off only after setup, so the screen opens normally and only the save
        // fails.
        serverReachable(false);
        profile.findViewById(R.id.submit1).performClick();
        await(() -> "Server Problem".equals(ShadowToast.getTextOfLatestToast()));
    }
}
