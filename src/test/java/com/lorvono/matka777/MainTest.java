/*
 * Robolectric tests of MainActivity's drawer shell: header and toolbar points, the drawer items a
 * normal user and the test user see, navigation to each screen and to the profile activity, Up
 * opening the drawer, and logout. It also holds helpers that other tests use. shown() finds the
 * fragment the navigation host displays, settle() waits until that fragment's loading dialog has
 * closed, and drawFrames() draws the window repeatedly so the drawer's slide can run without a
 * display.
 */
package com.lorvono.matka777;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.lorvono.matka777.ui.gamerates.GameRatesFragment;
import com.lorvono.matka777.ui.history.HistoryFragment;
import com.lorvono.matka777.ui.home.HomeFragment;
import com.lorvono.matka777.ui.howtoplay.HowToPlayFragment;
import com.lorvono.matka777.ui.notice.NoticeFragment;
import com.lorvono.matka777.ui.pointtable.PointtableFragment;
import com.lorvono.matka777.ui.profit.ProfitFragment;
import com.lorvono.matka777.ui.refer.ReferFragment;
import com.lorvono.matka777.ui.settings.SettingsFragment;
import com.lorvono.matka777.ui.winning.WinningFragment;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainTest extends AppTest {

    /**
     * Credits points only when the count is positive, and returns the activity once its first
     * screen has settled.
     */
    MainActivity open(String user, int points) throws Exception {
        logIn(user);
        if (points > 0) addPoints(points);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(main);
        return main;
    }

    /**
     * The fragment in nav_host_fragment_content_main is the navigation host; its child manager's
     * primary navigation fragment is the screen on show.
     */
    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_main)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Waits, as a user must, until the shown screen's loading dialog is gone. */
    static Fragment settle(MainActivity main) {
        // The fragment is taken once, so a screen swapped in later is not waited on.
        Fragment shown = shown(main);
        // The how-to-play screen ends its loading only when its WebView page finishes, which
        // Robolectric never reports by itself, so the finish is sent by hand.
        if (shown instanceof HowToPlayFragment) {
            WebView web = shown.getView().findViewById(R.id.howtoplayweb1);
            shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        }
        await(() -> {
            try {
                // progressDialog is read as a public field; while it is still null the wait goes
                // on, since the screen has not shown its dialog yet.
                ProgressDialog loading = (ProgressDialog) shown.getClass().getField("progressDialog").get(shown);
                return loading != null && !loading.isShowing();
            } catch (ReflectiveOperationException e) {
                return true;
            }
        });
        return shown;
    }

    /** Robolectric lays the window out but draws no frames; the drawer slides on frames, as on a device. */
    static void drawFrames(MainActivity main) {
        View decor = main.getWindow().getDecorView();
        // One full-window bitmap is the target for every frame.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // 40 frames with 20 ms of looper time each move the clock on by 800 ms, so the drawer can
        // finish its slide before the check.
        for (int i = 0; i < 40; i++) {
            decor.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void headerAndCreditShowUserAndServerPointsAndWhatsAppOpensLink() throws Exception {
        MainActivity main = open("asha", 500);
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("asha", ((TextView) header.findViewById(R.id.usrtxtview1)).getText().toString());
        TextView points = header.findViewById(R.id.pointsnav_txt1), credit = main.findViewById(R.id.credit1);
        assertEquals(View.VISIBLE, points.getVisibility());
        assertEquals("500 Points", points.getText().toString());
        assertEquals(View.VISIBLE, credit.getVisibility());
        assertEquals("500", credit.getText().toString());
        main.findViewById(R.id.fab1).performClick();
        Intent whatsApp = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whatsApp.getAction());
        assertEquals("https://wa.me/910000000000", whatsApp.getDataString());
    }

    @Test
    public void testUserSeesNoPointsAndNoUserOnlyDrawerItems() throws Exception {
        // A normal user sees the seven user-only items, as the baseline. The test user must lose
        // all seven yet keep home, profile, notice board, settings and logout.
        Menu menu = ((NavigationView) open("asha", 0).findViewById(R.id.nav_view)).getMenu();
        int[] forUsers = {R.id.nav_history, R.id.nav_winning, R.id.nav_pointtable, R.id.nav_profit, R.id.nav_refer, R.id.nav_howtoplay, R.id.nav_game_rates};
        for (int id : forUsers) assertTrue(menu.findItem(id).isVisible());
        MainActivity test = open("test", 0);
        menu = ((NavigationView) test.findViewById(R.id.nav_view)).getMenu();
        for (int id : forUsers) assertFalse(menu.findItem(id).isVisible());
        for (int id : new int[]{R.id.nav_home, R.id.nav_profile, R.id.nav_noticeboard, R.id.nav_settings, R.id.nav_logout})
            assertTrue(menu.findItem(id).isVisible());
        View header = ((NavigationView) test.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("test", ((TextView) header.findViewById(R.id.usrtxtview1)).getText().toString());
        // For the test user, the header points and the toolbar credit are GONE, not merely empty.
        assertEquals(View.GONE, header.findViewById(R.id.pointsnav_txt1).getVisibility());
        assertEquals(View.GONE, test.findViewById(R.id.credit1).getVisibility());
    }

    @Test
    public void eachDrawerItemOpensItsScreenAndUpOpensTheDrawer() throws Exception {
        MainActivity main = open("asha", 0);
        assertTrue(shown(main) instanceof HomeFragment);
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        int[] ids = {R.id.nav_game_rates, R.id.nav_noticeboard, R.id.nav_pointtable, R.id.nav_winning, R.id.nav_history,
                R.id.nav_profit, R.id.nav_refer, R.id.nav_howtoplay, R.id.nav_settings};
        Class<?>[] screens = {GameRatesFragment.class, NoticeFragment.class, PointtableFragment.class, WinningFragment.class,
                HistoryFragment.class, ProfitFragment.class, ReferFragment.class, HowToPlayFragment.class, SettingsFragment.class};
        // Each item is run through the menu as a tap would be, and the looper is idled so
        // navigation happens. The shown screen must be the fragment at the same index, and the
        // action bar must show the item's title.
        for (int i = 0; i < ids.length; i++) {
            menu.performIdentifierAction(ids[i], 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i], settle(main).getClass());
            assertEquals(menu.findItem(ids[i]).getTitle().toString(), main.getSupportActionBar().getTitle().toString());
        }
        // Profile is no fragment; it starts the EditProfile activity.
        menu.performIdentifierAction(R.id.nav_profile, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EditProfile.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        DrawerLayout drawer = (DrawerLayout) main.binding.drawerLayout;
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Up on the home screen opens the drawer; the drawer counts as open only after its slide
        // frames are drawn.
        shadowOf(main).clickMenuItem(android.R.id.home);
        drawFrames(main);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void logoutClearsTheUserAndReturnsToLogin() throws Exception {
        MainActivity main = open("asha", 0);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        // Logout sets every stored user field to the string 0, starts Login and finishes the
        // activity.
        for (String key : new String[]{"uname", "credit", "usrid", "utype", "nmsg"}) assertEquals("0", prefs.getString(key, ""));
        assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
