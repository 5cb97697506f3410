/*
 * Robolectric tests of the home screen inside MainActivity: market rows, notices, the
 * pull-to-refresh of points, the boxes and buttons that start other screens, and how
 * HomeDataLoader threads treat the list and the loading dialog. Each test first calls open(),
 * which logs a user in, builds MainActivity and waits for the home fragment's loading dialog to
 * close before any view is read. Launched screens are read back one at a time from Robolectric's
 * queue of started intents through started(). The one test that edits the server's shared static
 * data puts it back in a finally block.
 */
package com.lorvono.matka777;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvono.matka777.ui.home.HomeFragment;

import gameserver.GameServer;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * A tall, narrow window, so the market list lays out all four rows at once; row() reads bound view
 * holders, and findViewHolderForAdapterPosition gives null for a row the list has not laid out.
 */
@Config(qualifiers = "w360dp-h1000dp")
public class HomeTest extends AppTest {

    MainActivity main;
    View home;

    /**
     * Adds points on the server only when points is positive. It keeps main and home for the
     * helpers below, so open must run before them, and home is taken only once MainTest.settle has
     * seen the loading dialog close.
     */
    void open(String user, int points) throws Exception {
        logIn(user);
        if (points > 0) addPoints(points);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = MainTest.settle(main).getView();
    }

    /**
     * Returns the laid-out row at an adapter position of the market list; a holder exists only for
     * rows the list has bound.
     */
    View row(int position) {
        return ((RecyclerView) home.findViewById(R.id.recyclerview2)).findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Gives the drawable resource the play button's image was created from, which tells the two
     * play icons apart.
     */
    static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.playgamebt1)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Takes the next intent from Robolectric's queue of started activities, or null when nothing
     * was started, so each call consumes one launch.
     */
    Intent started() {
        return shadowOf(main).getNextStartedActivity();
    }

    /** Pulls the list down as a finger does. Robolectric draws no frames, so the spinner's settle animation is ended here as its last frame would. */
    static void pullDown(SwipeRefreshLayout swipe) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Moves in 30-pixel steps from y 30 to 900, 30 moves in all, so the drag passes the
        // distance that starts a refresh, as the isRefreshing check then proves.
        for (int y = 30; y <= 900; y += 30) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 900, 0));
        assertTrue(swipe.isRefreshing());
        // View.onAnimationEnd is protected, so reflection opens it; it is called on every
        // ImageView child, which is where the spinner sits.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < swipe.getChildCount(); i++) if (swipe.getChildAt(i) instanceof ImageView) end.invoke(swipe.getChildAt(i));
    }

    @Test
    public void marketsShowResultsTimesAndOpenOrClosedWithTheNotice() throws Exception {
        open("asha", 0);
        // The server data gives four markets. Row 0 shows KALYAN open all day, 12:00 AM to 11:59
        // PM, with play_icon_1. Row 2's result is hidden as ***-**-***. Row 3, whose play button
        // starts nothing in a later test, carries play_icon_2.
        assertEquals(4, ((RecyclerView) home.findViewById(R.id.recyclerview2)).getAdapter().getItemCount());
        assertEquals("KALYAN", text(row(0), R.id.mrname));
        assertEquals("123-68-459", text(row(0), R.id.resultankid));
        assertEquals("12:00 AM", text(row(0), R.id.ltime1));
        assertEquals("11:59 PM", text(row(0), R.id.rtime1));
        assertEquals(R.drawable.play_icon_1, icon(row(0)));
        assertEquals("***-**-***", text(row(2), R.id.resultankid));
        assertEquals("RAJDHANI NIGHT", text(row(3), R.id.mrname));
        assertEquals(R.drawable.play_icon_2, icon(row(3)));
        assertEquals("Welcome! Results update every day.", text(home, R.id.toptxt1));
        assertEquals(View.VISIBLE, home.findViewById(R.id.hometopnotibox1).getVisibility());
        assertEquals("Deposits are credited as soon as the payment is confirmed.", text(home, R.id.hometopnoti1));
    }

    @Test
    public void pullToRefreshReloadsThePoints() throws Exception {
        open("asha", 500);
        assertEquals("500", text(main.getWindow().getDecorView(), R.id.credit1));
        // Points added after the screen loaded appear only if the pull reloads them from the
        // server: 500 plus 200 gives 700.
        addPoints(200);
        // The fragment's root view is itself the SwipeRefreshLayout.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) home;
        pullDown(swipe);
        // Waits for both the new total and the end of the spinner, then checks that the drawer
        // header got the same total with its Points suffix.
        await(() -> text(main.getWindow().getDecorView(), R.id.credit1).equals("700") && !swipe.isRefreshing());
        assertEquals("700 Points", text(main.findViewById(R.id.nav_view), R.id.pointsnav_txt1));
    }

    @Test
    public void playOpensAnOpenMarketsGameAndChartItsChart() throws Exception {
        open("asha", 0);
        row(0).findViewById(R.id.playgamebt1).performClick();
        Intent play = started();
        assertEquals(PlayGame.class.getName(), play.getComponent().getClassName());
        // Row 0 sends id 1 and its open time in 24-hour form, so the 12:00 AM shown in the row
        // becomes 00:00; gtime must be a 12-hour clock time such as 09:05:30 PM.
        assertEquals("1", play.getStringExtra("id"));
        assertEquals("00:00", play.getStringExtra("opentime"));
        assertTrue(play.getStringExtra("gtime").matches("\\d\\d:\\d\\d:\\d\\d [AP]M"));
        assertEquals("KALYAN", play.getStringExtra("mrname"));
        // Building PlayGame from the same intent shows that it puts the market name extra into its
        // title view.
        assertEquals("KALYAN", text(Robolectric.buildActivity(PlayGame.class, play).setup().get().getWindow().getDecorView(), R.id.playmrname1));
        // Row 3's play button starts nothing. Its chart button sends the name with CHART appended
        // and the chart URL for id 4, which ChartView loads into its WebView.
        row(3).findViewById(R.id.playgamebt1).performClick();
        assertNull(started());
        row(3).findViewById(R.id.chartbt1).performClick();
        Intent chart = started();
        assertEquals("RAJDHANI NIGHT CHART", chart.getStringExtra("mrname"));
        ChartView view = Robolectric.buildActivity(ChartView.class, chart).setup().get();
        assertEquals("RAJDHANI NIGHT CHART", view.getTitle().toString());
        assertEquals("https://results.example/ion3/chart.php?id=4", shadowOf((WebView) view.findViewById(R.id.chartweb1)).getLastLoadedUrl());
    }

    @Test
    public void boxesOpenDepositWithdrawKalyanOtcGaliAndStarline() throws Exception {
        open("asha", 0);
        int[] boxes = {R.id.deposit1, R.id.withdraw1, R.id.kalotc1, R.id.playgali1, R.id.playstr1};
        Class<?>[] screens = {Deposit.class, Withdraw.class, KalyanOtc.class, PlayGali.class, PlaySline.class};
        // started() pops one intent per click, so each box is matched to the screen at the same
        // index.
        for (int i = 0; i < boxes.length; i++) {
            assertTrue(home.findViewById(boxes[i]).isShown());
            home.findViewById(boxes[i]).performClick();
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
    }

    @Test
    public void testUserHasNoMoneyBoxesAndPlayShowsTheChart() throws Exception {
        // The test user gets no add-money box and no Kalyan OTC box but keeps Gali. Its play
        // button opens the market's chart instead of a game, here KALYAN CHART with id 1 in the
        // URL.
        open("test", 0);
        assertFalse(home.findViewById(R.id.addmoneybox1).isShown());
        assertFalse(home.findViewById(R.id.kalotc1).isShown());
        assertTrue(home.findViewById(R.id.playgali1).isShown());
        row(0).findViewById(R.id.playgamebt1).performClick();
        Intent chart = started();
        assertEquals(ChartView.class.getName(), chart.getComponent().getClassName());
        assertEquals("KALYAN CHART", chart.getStringExtra("mrname"));
        assertEquals("https://results.example/ion3/chart.php?id=1", chart.getStringExtra("charturl"));
    }

    /**
     * Counts dialogs Robolectric recorded as shown that are still showing; a dialog shown and then
     * closed does not count.
     */
    static long showing() {
        return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
    }

    @Test
    public void aReplyWithoutTopshowShowsServerProblem() throws Exception {
        // The server's reply data is a shared static JSONObject, so removing topshow changes the
        // home reply for every later request until the finally block restores it.
        JSONObject data = ReflectionHelpers.getStaticField(GameServer.class, "data");
        data.getJSONObject("home").remove("topshow");
        try {
            open("asha", 0);
            assertEquals("Server Problem", text(main.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text));
        } finally {
            data.getJSONObject("home").put("topshow", "yes");
        }
    }

    @Test
    public void aReloadChangesTheListOnlyOnTheUiThread() throws Exception {
        open("asha", 0);
        HomeFragment f = (HomeFragment) MainTest.shown(main);
        Object first = f.items.get(0);
        // The loader runs on its own thread and is joined. Right after join the first item is
        // still the same object, so the thread leaves the list alone and the swap happens on the
        // UI thread once the loading dialog closes.
        HomeFragment.HomeDataLoader load = f.new HomeDataLoader();
        load.start();
        load.join();
        assertSame(first, f.items.get(0));
        await(() -> !f.progressDialog.isShowing());
        assertNotSame(first, f.items.get(0));
    }

    @Test
    public void overlappingLoadsLeaveNoDialogShowing() throws Exception {
        open("asha", 0);
        HomeFragment f = (HomeFragment) MainTest.shown(main);
        // Two loaders run at once and each shows its own dialog; once both finish, none may be
        // left showing.
        HomeFragment.HomeDataLoader a = f.new HomeDataLoader(), b = f.new HomeDataLoader();
        synchronized (GameServer.class) { // the server answers once both dialogs show
            a.start();
            b.start();
            await(() -> showing() == 2);
        }
        a.join();
        b.join();
        await(() -> true);
        assertEquals(0, showing());
    }

    @Test
    public void leavingHomeWhileItLoadsDoesNotCrash() throws Exception {
        open("asha", 0);
        HomeFragment f = (HomeFragment) MainTest.shown(main);
        HomeFragment.HomeDataLoader load = f.new HomeDataLoader();
        // The fragment is removed while its loader waits for the server's answer. The loader then
        // completes against a detached fragment, and the test passes if nothing throws and no
        // dialog stays open.
        synchronized (GameServer.class) {
            load.start();
            await(() -> f.progressDialog.isShowing());
            f.getParentFragmentManager().beginTransaction().remove(f).commitNow();
        }
        load.join();
        await(() -> true);
        assertEquals(0, showing());
    }
}
