/*
 * Robolectric tests of the Gali screen, reached from the home box as a user reaches it. They cover
 * its two market lists, the slot that rolls to the latest result, the play, rate and chart
 * buttons, pull-to-refresh of points, and the FetchHomeTask and FetchImageTask threads. Several
 * tests run a task on its own thread and join it before the main looper runs again, which shows
 * what the task does off the main thread and what it leaves for the looper. Holding the GameServer
 * class monitor holds back the server's answers, so two loads can overlap or a tap can land before
 * the first load ends.
 */
package com.lorvono.matka777;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import gameserver.GameServer;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class PlayGaliTest extends AppTest {

    /**
     * Logs in gita and opens the Gali box from the home screen once its container is visible.
     * PlayGali is built from the started intent and returned once its first load's dialog has
     * closed.
     */
    private PlayGali openGali() throws Exception {
        logIn("gita");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View box = main.findViewById(R.id.playgali1);
        await(() -> ((View) box.getParent()).getVisibility() == View.VISIBLE);
        box.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        PlayGali gali = Robolectric.buildActivity(PlayGali.class, intent).setup().get();
        await(() -> gali.loadingDialog != null && !gali.loadingDialog.isShowing());
        return gali;
    }

    private static View row(RecyclerView list, int position, int id) {
        // The list is measured and laid out by hand at 1000 by 4000 pixels so the layout manager
        // makes a view for each position; findViewByPosition gives null for a position without
        // one.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.getLayoutManager().findViewByPosition(position).findViewById(id);
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position, id)).getText().toString();
    }

    @Test
    public void showsBothMarketListsAndRollsTheSlotToTheResult() throws Exception {
        PlayGali gali = openGali();
        RecyclerView first = gali.findViewById(R.id.recyclerview2), second = gali.findViewById(R.id.recyclerview3);
        // Row 0 of the first list shows GALI with both results in braces and an open play button;
        // row 1 of the second list reads Bet Closed.
        assertEquals(2, first.getAdapter().getItemCount());
        assertEquals("GALI", text(first, 0, R.id.mrname));
        assertEquals("{34}", text(first, 0, R.id.resultankid));
        assertEquals("{56}", text(first, 0, R.id.resultankid2));
        assertEquals("Play Now", text(first, 0, R.id.playgamebt1));
        assertEquals(2, second.getAdapter().getItemCount());
        assertEquals("{12}", text(second, 0, R.id.resultankid));
        assertEquals("Bet Closed", text(second, 1, R.id.playgamebt1));
        ImageView logo = (ImageView) row(second, 0, R.id.smrimg1);
        // The market logo arrives later, so the test waits for a drawable before going on.
        await(() -> logo.getDrawable() != null);

        // Asks the server for the same home results the screen used, mr 2, so the expected slot
        // digits r1 and r2 come from the reply.
        JSONObject home = post("action.php", "user_id", prefs.getString("usrid", ""), "data_for", "get_home_results", "ver", "1.0.4", "mr", "2");
        TextView digit1 = gali.findViewById(R.id.image1), digit2 = gali.findViewById(R.id.image2);
        await(() -> gali.findViewById(R.id.slotbox1).getVisibility() == View.VISIBLE);
        assertNotNull(((ImageView) gali.findViewById(R.id.smrimg)).getDrawable());
        // Three seconds of main-looper time let the roll run to its end, after which each digit
        // must equal its result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(home.getString("r1"), digit1.getText().toString());
        assertEquals(home.getString("r2"), digit2.getText().toString());
    }

    @Test
    public void playOpensOnlyOpenMarketsCardsOpenChartAndRatesAndPullReloads() throws Exception {
        PlayGali gali = openGali();
        RecyclerView first = gali.findViewById(R.id.recyclerview2), second = gali.findViewById(R.id.recyclerview3);
        // Row 0 of the first list starts PlayGame2 with id 21, its name and a 24-hour open time.
        // The closed row 1 of the second list starts nothing, while its row 0 starts id 23.
        row(first, 0, R.id.playgamebt1).performClick();
        Intent play = shadowOf(gali).getNextStartedActivity();
        assertEquals(PlayGame2.class.getName(), play.getComponent().getClassName());
        assertEquals("21", play.getStringExtra("id"));
        assertEquals("GALI", play.getStringExtra("mrname"));
        assertEquals("00:00", play.getStringExtra("opentime"));
        assertNotNull(play.getStringExtra("gtime"));
        row(second, 1, R.id.playgamebt1).performClick();
        assertNull(shadowOf(gali).getNextStartedActivity());
        row(second, 0, R.id.playgamebt1).performClick();
        assertEquals("23", shadowOf(gali).getNextStartedActivity().getStringExtra("id"));

        // gamerate2 opens GameRates. with2 opens the Gali Disawer chart, whose dialog stays up
        // until the page reports finished.
        gali.findViewById(R.id.gamerate2).performClick();
        assertEquals(GameRates.class.getName(), shadowOf(gali).getNextStartedActivity().getComponent().getClassName());
        gali.findViewById(R.id.with2).performClick();
        Intent chart = shadowOf(gali).getNextStartedActivity();
        assertEquals("https://results.example/ion3/ndchart2.php", chart.getStringExtra("charturl"));
        ChartView chartView = Robolectric.buildActivity(ChartView.class, chart).setup().get();
        assertEquals("GALI DISAWER CHART", chartView.getTitle().toString());
        WebView web = chartView.findViewById(R.id.chartweb1);
        assertEquals("https://results.example/ion3/ndchart2.php", shadowOf(web).getLastLoadedUrl());
        assertTrue(chartView.progressDialog.isShowing());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertFalse(chartView.progressDialog.isShowing());

        // The 500 points credited on the server reach the credit view only through the pull's
        // reload, and the spinner must stop afterwards.
        addPoints(500);
        SwipeRefreshLayout refresh = gali.findViewById(R.id.swiperefresh1);
        pullDown(refresh);
        TextView credit = gali.findViewById(R.id.credit1);
        await(() -> credit.getText().toString().equals("500"));
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void slotImageIsFetchedOffTheMainThread() throws Exception {
        PlayGali gali = openGali();
        // The task gets the screen's own image URL and runs on its own thread; the bitmap is set
        // before the main looper runs, so the download happens on that thread.
        PlayGali.FetchImageTask task = gali.new FetchImageTask(gali.imageUrl);
        task.start();
        task.join(); // the main looper has not run since
        assertNotNull(task.bitmap);
    }

    @Test
    public void aReloadChangesTheShownListsOnlyOnTheMainThread() throws Exception {
        PlayGali gali = openGali();
        Object first = gali.firstList_game.get(0), second = gali.secondList_mn.get(0);
        PlayGali.FetchHomeTask reload = gali.new FetchHomeTask();
        reload.start();
        reload.join(); // the main looper has not run since
        // After join, the first items of both lists are still the old objects; the swap lands only
        // when the main looper idles.
        assertSame(first, gali.firstList_game.get(0));
        assertSame(second, gali.secondList_mn.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(first, gali.firstList_game.get(0));
    }

    @Test
    public void overlappingLoadsEachCloseTheirOwnDialog() throws Exception {
        PlayGali gali = openGali();
        // Each load shows a dialog, so with both answers held back, two dialogs show at once.
        // After both loads finish and the looper idles, none may remain.
        Thread first = gali.new FetchHomeTask(), second = gali.new FetchHomeTask();
        synchronized (GameServer.class) { // both loads wait for their answers, as on a slow network
            first.start();
            second.start();
            await(() -> HomeTest.showing() == 2);
        }
        first.join();
        second.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, HomeTest.showing());
    }

    @Test
    public void whatsAppButtonOpensNothingBeforeALoadStoredTheLink() throws Exception {
        logIn("gita");
        // With checkActivities on, Robolectric fails a start whose intent no activity resolves, so
        // a tap that tried to open a link not yet stored would throw here.
        shadowOf(app).checkActivities(true);
        PlayGali gali;
        synchronized (GameServer.class) { // tapped while the first load still waits for its answer
            gali = Robolectric.buildActivity(PlayGali.class).setup().get();
            gali.findViewById(R.id.fab1).performClick();
        }
        assertNull(shadowOf(gali).getNextStartedActivity());
        // Waits for the held-back load to finish, so no load is still running when the test ends.
        await(() -> gali.loadingDialog != null && !gali.loadingDialog.isShowing());
    }

    private static void pullDown(SwipeRefreshLayout view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Unlike the home helper, every event carries the same time; steps of 50 pixels from 60 to
        // 960 give 19 moves before the lift at 1000.
        for (int y = 60; y <= 1000; y += 50) view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
        assertTrue(view.isRefreshing());
        // Android tells the listener when it has drawn the spinner into place; Robolectric draws no frames
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(view, "mListener")).onRefresh();
    }
}
