/*
 * Opens drawer screens of the main activity and checks what they show from the server: game rates,
 * the notice text and the how-to-play page, plus the rates card on the gali screen. Two helpers
 * open a drawer item. open lets the main looper run. fetched keeps the looper still and joins the
 * screen's fetch thread, so the last two tests can show that fetched values reach their views only
 * once the main looper runs.
 */
package com.lorvono.matka777;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.lorvono.matka777.ui.gamerates.GameRatesFragment;
import com.lorvono.matka777.ui.howtoplay.HowToPlayFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class RatesNoticeTest extends AppTest {

    /**
     * Returns the navigation host's primary fragment after the drawer item is performed; the await
     * on an always-true condition is relied on to let the navigation go through first.
     */
    private Fragment open(int item) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        await(() -> true);
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_main)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Opens a drawer screen without running the main looper, and lets its fetch thread end. */
    static Fragment fetched(ActivityController<MainActivity> activity, int item) throws InterruptedException {
        MainActivity main = activity.setup().get();
        MainTest.settle(main);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_main);
        // Runs the navigation's fragment transaction now, since the main looper is not idled here
        // and the fragment would otherwise not exist yet.
        host.getChildFragmentManager().executePendingTransactions();
        Fragment shown = host.getChildFragmentManager().getPrimaryNavigationFragment();
        // Joins every live thread whose class is nested in the shown fragment's class, so the
        // fetch has finished while anything it posted to the main looper is still queued.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getClass().getEnclosingClass() == shown.getClass()) t.join();
        return shown;
    }

    private static String[] shownRates(Activity screen) {
        View box = screen.findViewById(R.id.gamebox1);
        // The values are read only after the rate box becomes visible.
        await(() -> box.getVisibility() == View.VISIBLE);
        // The order of these ids sets the order of the joined string: single, jodi, single patti,
        // double patti, triple patti, half sangam, full sangam.
        int[] ids = {R.id.single1, R.id.jodi1, R.id.singlepatti1, R.id.doublepatti1, R.id.triplepatti1, R.id.halfsangam1, R.id.fullsangam1};
        String[] texts = new String[ids.length];
        for (int i = 0; i < ids.length; i++) texts[i] = ((TextView) screen.findViewById(ids[i])).getText().toString();
        return texts;
    }

    @Test
    public void drawerGameRatesShowTheServersRates() throws Exception {
        logIn("asha");
        Fragment rates = open(R.id.nav_game_rates);
        assertTrue(rates instanceof GameRatesFragment);
        assertEquals("10,100,150,300,1000,1000,10000", String.join(",", shownRates(rates.requireActivity())));
    }

    @Test
    public void playGalisRatesCardOpensGameRates() throws Exception {
        logIn("asha");
        PlayGali gali = Robolectric.buildActivity(PlayGali.class).setup().get();
        // The rates card only records a started intent, so the GameRates screen is built from it.
        gali.findViewById(R.id.gamerate2).performClick();
        Intent next = shadowOf(gali).getNextStartedActivity();
        GameRates screen = Robolectric.buildActivity(GameRates.class, next).setup().get();
        assertEquals("Game Rates", screen.getTitle().toString());
        assertEquals("10,100,150,300,1000,1000,10000", String.join(",", shownRates(screen)));
    }

    @Test
    public void noticeBoardShowsTheServersNote() throws Exception {
        logIn("asha");
        Fragment notice = open(R.id.nav_noticeboard);
        View box = notice.requireView().findViewById(R.id.gamebox1);
        await(() -> box.getVisibility() == View.VISIBLE);
        assertEquals("Notice\nResults are declared at the closing time of each market.",
                ((TextView) notice.requireView().findViewById(R.id.single1)).getText().toString());
    }

    @Test
    public void howToPlayLoadsThePageAndEndsLoadingWhenItFinishes() throws Exception {
        logIn("asha");
        HowToPlayFragment guide = (HowToPlayFragment) open(R.id.nav_howtoplay);
        WebView web = guide.requireView().findViewById(R.id.howtoplayweb1);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("https://app-server.example/ion3/howtoplay.php", url);
        // The progress dialog stays up until the page-finished callback, which is invoked by hand
        // because no page really loads.
        assertTrue(guide.progressDialog.isShowing());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertFalse(guide.progressDialog.isShowing());
    }

    @Test
    public void ratesReachTheirViewsOnTheUiThread() throws Exception {
        logIn("asha");
        TextView single = fetched(Robolectric.buildActivity(MainActivity.class), R.id.nav_game_rates).requireView().findViewById(R.id.single1);
        // Right after the fetch thread ends the view is still empty; the value appears only once
        // await lets the main looper run.
        assertEquals("", single.getText().toString());
        await(() -> single.getText().toString().equals("10"));
    }

    @Test
    public void noticeReachesItsViewOnTheUiThread() throws Exception {
        logIn("asha");
        TextView note = fetched(Robolectric.buildActivity(MainActivity.class), R.id.nav_noticeboard).requireView().findViewById(R.id.single1);
        assertEquals("", note.getText().toString());
        await(() -> note.getText().toString().startsWith("Notice"));
    }
}
