/*
 * Checks the refer and settings drawer screens of the main activity. The refer screen shows a
 * message and an id built from the user id, lists users registered with that id as referrer, and
 * shares the server's link. The settings screen refuses an empty printer name, saves name,
 * connection mode and paper size to preferences, and shows them when opened again. Further tests
 * cover the refer list arriving only on the main thread, a user the server refuses, and leaving
 * before the load ends.
 */
package com.lorvono.matka777;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ReferSettingsTest extends AppTest {

    /**
     * Holds the activity from the last open call, so a test can read the activities it started.
     */
    private MainActivity main;

    private View open(int item) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        await(() -> true);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_main)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        return shown.requireView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String shownMessage() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void referShowsMessageIdReferredUsersAndShares() throws Exception {
        String id = logIn("asha").getString("user_id");
        // Registering a second user with asha's id as refid gives the refer list exactly one row.
        post("register_user.php", "username", "ravi", "password", "pw", "password2", "pw", "mobile", "9876543211", "refid", id, "deviceID", "devid");
        View refer = open(R.id.nav_refer);
        // The point table box becomes visible once the refer data is shown, so the texts are read
        // only after that.
        await(() -> refer.findViewById(R.id.pointtablebox1).getVisibility() == View.VISIBLE);
        assertEquals("Play with my referral id and get your points fast. Referral id: " + id, text(refer, R.id.topmsg1));
        assertEquals("REFFERAL ID  :  " + id, text(refer, R.id.refid1));
        RecyclerView list = refer.findViewById(R.id.recyclerviewpoint1);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("ravi joined", text(row, R.id.refname1));
        // The join time shown is compared with what the server returns for that same row, not with
        // a fixed value.
        assertEquals(post("get_refer.php", "user_id", id).getJSONArray("refer").getJSONObject(0).getString("datetime"), text(row, R.id.refreg1));
        refer.findViewById(R.id.sharebt).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, share.getAction());
        // The share button must open a view intent on the wlink the server returns.
        assertEquals(post("get_refer.php", "user_id", id).getString("wlink"), share.getDataString());
    }

    @Test
    public void settingsNeedANameThenAreSavedAndShownAgain() throws Exception {
        logIn("asha");
        View settings = open(R.id.nav_settings);
        // Saving with an empty printer name is refused with this message.
        settings.findViewById(R.id.save1).performClick();
        assertEquals("Please Enter Printer Name.", shownMessage());
        ((TextView) settings.findViewById(R.id.printername1)).setText("BT-58");
        AutoCompleteTextView mode = settings.findViewById(R.id.connmode1), size = settings.findViewById(R.id.papersize1);
        // setText with filtering off sets the text without narrowing the adapter; items 1 and 2
        // are expected to read USB and PRC - 3.
        mode.setText(mode.getAdapter().getItem(1).toString(), false);
        size.setText(size.getAdapter().getItem(2).toString(), false);
        settings.findViewById(R.id.save1).performClick();
        assertEquals("Printer Settings Successfully Saved.", shownMessage());
        assertEquals("BT-58 USB PRC - 3", prefs.getString("prname", "") + " " + prefs.getString("prmode", "") + " " + prefs.getString("prsize", ""));
        // Opening the screen again in a new activity must read the three saved preference values
        // back into the fields.
        View again = open(R.id.nav_settings);
        assertEquals("BT-58 USB PRC - 3", text(again, R.id.printername1) + " " + text(again, R.id.connmode1) + " " + text(again, R.id.papersize1));
    }

    @Test
    public void referredUsersReachTheListOnTheUiThread() throws Exception {
        String id = logIn("asha").getString("user_id");
        post("register_user.php", "username", "ravi", "password", "pw", "password2", "pw", "mobile", "9876543211", "refid", id, "deviceID", "devid");
        RecyclerView list = RatesNoticeTest.fetched(Robolectric.buildActivity(MainActivity.class), R.id.nav_refer).requireView().findViewById(R.id.recyclerviewpoint1);
        // The fetch thread has ended but nothing has run on the main looper yet, so the adapter is
        // still empty; the one row appears only after await.
        assertEquals(0, list.getAdapter().getItemCount());
        await(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void referOfAUserTheServerRejectsShowsServerProblemAndSharesNothing() {
        View refer = open(R.id.nav_refer); // no user logged in: the server answers "Please login again"
        // With no logged-in user the refer fetch ends in a Server Problem toast, and the share
        // button then starts no activity.
        await(() -> "Server Problem".equals(ShadowToast.getTextOfLatestToast()));
        refer.findViewById(R.id.sharebt).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void leavingReferBeforeItLoadsDoesNotCrash() throws Exception {
        logIn("asha");
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class);
        RatesNoticeTest.fetched(activity, R.id.nav_refer);
        // Destroys the activity while the finished fetch's results are still queued; await then
        // lets them run, and the test passes if none of them throws.
        activity.pause().stop().destroy();
        await(() -> true);
    }
}
