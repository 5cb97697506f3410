/*
 * Covers the starline slot screen reached from the main activity: its market name, rate text and
 * slot list, the per-second countdown of a running slot, which slots can be played, choosing
 * another market, the result chart, and a reload that replaces the shown lists only on the main
 * thread. openStarline logs in, clicks the starline box once it is visible, and waits for the
 * loading dialog to come and go. row lays out the list view so its row views exist.
 */
package com.lorvono.matka777;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.time.LocalTime;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StarlineTest extends AppTest {

    private PlaySline openStarline() throws Exception {
        logIn("mira");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View box = main.findViewById(R.id.playstr1);
        // The box is clicked only after its parent is shown, which happens once the main screen
        // has loaded.
        await(() -> ((View) box.getParent()).getVisibility() == View.VISIBLE);
        box.performClick();
        PlaySline sline = Robolectric.buildActivity(PlaySline.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // loadingDialog is null until the screen starts its load, so both checks are needed to
        // know the first load has ended.
        await(() -> sline.loadingDialog != null && !sline.loadingDialog.isShowing());
        return sline;
    }

    private static View row(PlaySline sline, int position, int id) {
        ListView list = sline.findViewById(R.id.listview1);
        // Both measure specs of 0 are unspecified sizes; the layout at 1000 by 4000 then makes the
        // list create its row views.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.getChildAt(position).findViewById(id);
    }

    private static String text(PlaySline sline, int position, int id) {
        return ((TextView) row(sline, position, id)).getText().toString();
    }

    @Test
    public void showsSlotsCountsDownAndPlaysOnlyRunningSlots() throws Exception {
        PlaySline sline = openStarline();
        assertEquals("STARLINE", ((AutoCompleteTextView) sline.findViewById(R.id.smrname1)).getText().toString());
        // The expected rate text comes from the same server call the screen makes, with version
        // 1.0.4 and no market chosen.
        String rates = post("starlineres.php", "user_id", prefs.getString("usrid", ""), "ver", "1.0.4", "mr", "", "mrn", "").getString("ratetxt");
        assertEquals(rates, ((TextView) sline.findViewById(R.id.ratetxt1)).getText().toString());
        assertEquals(2, sline.resultAdapter.getCount());
        assertEquals("12:00 AM", text(sline, 0, R.id.slinetime1));
        assertEquals("128-1", text(sline, 0, R.id.slineres1));
        assertEquals("CLOSED", text(sline, 0, R.id.slinetxt1));
        // A closed slot shows its result and a remaining time of zero.
        assertEquals("00:00:00", text(sline, 0, R.id.slineremaintxt1));
        assertEquals("RUNNING", text(sline, 1, R.id.slinetxt1));

        // The first reading is taken after one second of main looper time, so the countdown is
        // already ticking; one more second must lower it by exactly one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LocalTime first = LocalTime.parse(text(sline, 1, R.id.slineremaintxt1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(first.minusSeconds(1), LocalTime.parse(text(sline, 1, R.id.slineremaintxt1)));

        // Playing the closed slot starts nothing; only the running slot opens PlayStar, with its
        // market id, slot name, market name and a time in hh:mm:ss AM/PM form.
        row(sline, 0, R.id.playstrlinebt1).performClick();
        assertNull(shadowOf(sline).getNextStartedActivity());
        row(sline, 1, R.id.playstrlinebt1).performClick();
        Intent play = shadowOf(sline).getNextStartedActivity();
        assertEquals(PlayStar.class.getName(), play.getComponent().getClassName());
        assertEquals("102", play.getStringExtra("mid"));
        assertEquals("11:59 PM", play.getStringExtra("mrname"));
        assertEquals("STARLINE", play.getStringExtra("mname"));
        assertTrue(play.getStringExtra("gtime").matches("\\d\\d:\\d\\d:\\d\\d [AP]M"));
    }

    @Test
    public void choosingAMarketReloadsItsSlotsAndChartOpens() throws Exception {
        PlaySline sline = openStarline();
        AutoCompleteTextView market = sline.findViewById(R.id.smrname1);
        market.showDropDown();
        // Each 100 ms idle lets the dropdown popup settle, first before a row is selected and
        // again before completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        market.setListSelection(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        market.performCompletion();
        // Choosing the second market reloads the slot list down to one slot.
        await(() -> sline.resultAdapter.getCount() == 1 && !sline.loadingDialog.isShowing());
        assertEquals("STARLINE NIGHT", market.getText().toString());
        assertEquals("11:59 PM", text(sline, 0, R.id.slinetime1));
        assertEquals("***-*", text(sline, 0, R.id.slineres1));
        row(sline, 0, R.id.playstrlinebt1).performClick();
        Intent play = shadowOf(sline).getNextStartedActivity();
        assertEquals("111", play.getStringExtra("mid"));
        assertEquals("STARLINE NIGHT", play.getStringExtra("mname"));

        sline.findViewById(R.id.reschart1).performClick();
        SResChart chart = Robolectric.buildActivity(SResChart.class, shadowOf(sline).getNextStartedActivity()).setup().get();
        assertEquals("RESULT CHARTS", chart.getTitle().toString());
        WebView web = chart.findViewById(R.id.chartweb1);
        assertEquals("http://gameserver.example/ion3/schart.php?id=63", shadowOf(web).getLastLoadedUrl());
        assertTrue(chart.loadingDialog.isShowing());
        // The chart's loading dialog stays up until page finished is invoked by hand.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertFalse(chart.loadingDialog.isShowing());
    }

    @Test
    public void aMarketPickedAmongTypedSuggestionsIsTheOneLoaded() throws Exception {
        PlaySline sline = openStarline();
        AutoCompleteTextView market = sline.findViewById(R.id.smrname1);
        // Typing filters the suggestions to one entry; position 0 of that filtered list is the
        // market that sat at position 1 of the full list in the test above, so the check shows the
        // id and name come from the filtered entry.
        market.setText("NIGHT");
        await(() -> market.getAdapter().getCount() == 1);
        market.showDropDown();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        market.setListSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        market.performCompletion();
        assertEquals("64 STARLINE NIGHT", sline.mrid + " " + sline.mrn);
        await(() -> sline.resultAdapter.getCount() == 1 && !sline.loadingDialog.isShowing());
    }

    @Test
    public void aReloadChangesTheShownListsOnlyOnTheMainThread() throws Exception {
        PlaySline sline = openStarline();
        Object slot = sline.results.get(0), market = sline.mrlst.get(0);
        // A new SyncTask is run as a plain thread and joined, so its fetch is done but nothing it
        // posted has run yet.
        PlaySline.SyncTask reload = sline.new SyncTask();
        reload.start();
        reload.join(); // the main looper has not run since
        // The same objects before idling show the background thread did not touch the lists; after
        // idling, the first entries are new objects and the adapter again counts 2.
        assertSame(slot, sline.results.get(0));
        assertSame(market, sline.mrlst.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(slot, sline.results.get(0));
        assertEquals(2, sline.resultAdapter.getCount());
    }
}
