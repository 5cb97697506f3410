/*
 * Exercises the three wallet history screens opened from the drawer: the point table, winnings and
 * profit. Each test first seeds server data through addPoints, a direct withdraw.php post or slip.
 * It then opens the fragment with HistoryTest.open and waits for its content view to become
 * visible. Rows are read with row and cells, which join the named views' texts with "|" as the
 * expected strings show. Date filters are set with pick or pickToday, and reload presses the
 * button and waits on the fragment's progress dialog. The "keeps its rows" tests join the
 * background load class to check that a finished load does not replace the list until its posted
 * main-thread step runs.
 */
package com.lorvono.matka777;

import static android.os.Looper.getMainLooper;
import static com.lorvono.matka777.HistoryTest.cells;
import static com.lorvono.matka777.HistoryTest.join;
import static com.lorvono.matka777.HistoryTest.open;
import static com.lorvono.matka777.HistoryTest.pick;
import static com.lorvono.matka777.HistoryTest.pickToday;
import static com.lorvono.matka777.HistoryTest.reload;
import static com.lorvono.matka777.HistoryTest.row;
import static com.lorvono.matka777.HistoryTest.shownMessage;
import static com.lorvono.matka777.HistoryTest.slip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lorvono.matka777.ui.pointtable.PointtableFragment;
import com.lorvono.matka777.ui.profit.ProfitFragment;
import com.lorvono.matka777.ui.winning.WinningFragment;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WalletTablesTest extends AppTest {

    /**
     * The current date as two-digit day, two-digit month and four-digit year joined by dashes,
     * which is how the rows show dates. The %1$ index reuses the single Calendar argument for each
     * of the three fields.
     */
    final String day = String.format("%1$td-%1$tm-%1$tY", Calendar.getInstance());

    @Test
    public void pointTableListsDepositsAndWithdrawalsOfTheChosenDates() throws Exception {
        logIn("asha");
        addPoints(500);
        // Posts a 200-point withdrawal for the logged-in user id straight to the server, so the
        // table has one row of each kind.
        post("withdraw.php", "user_id", prefs.getString("usrid", "0"), "amount", "200");
        PointtableFragment table = open(R.id.nav_pointtable);
        await(() -> table.contentLayout.getVisibility() == View.VISIBLE);
        // The withdrawal was made after the deposit and appears at row 0, so rows come newest
        // first.
        assertEquals(2, table.recyclerView.getAdapter().getItemCount());
        View withdrawal = row(table.recyclerView, 0), deposit = row(table.recyclerView, 1);
        assertEquals("Withdrawal|Bank|Pending|200", cells(withdrawal, R.id.deptype1, R.id.pmethod2, R.id.depstatus1, R.id.deppoint1));
        assertEquals("Deposit|UPI|Success|500", cells(deposit, R.id.deptype1, R.id.pmethod2, R.id.depstatus1, R.id.deppoint1));
        // Only the first 10 characters are compared, so the date column may carry more text, such
        // as a time, after the date.
        assertEquals(day, cells(deposit, R.id.depdate1).substring(0, 10));
        // Icons are compared by ConstantState because each getDrawable call returns a new Drawable
        // object, while drawables loaded from the same resource share one constant state.
        assertEquals(app.getDrawable(R.drawable.ui_essential_app_wallet_pay_icon).getConstantState(),
                ((ImageView) withdrawal.findViewById(R.id.imgpoint)).getDrawable().getConstantState());
        assertEquals(app.getDrawable(R.drawable.ui_essential_app_wallet_pay_icon_2).getConstantState(),
                ((ImageView) deposit.findViewById(R.id.imgpoint)).getDrawable().getConstantState());

        // Submit checks the start date before the end date and reports whichever is missing.
        table.submitButton.performClick();
        assertEquals("Please Select Start Date", shownMessage());
        // Months are zero-based as in Calendar, so 0 and 11 are the first and last months of 2020.
        pick(table.startDateText, 2020, 0, 1);
        table.submitButton.performClick();
        assertEquals("Please Select End Date", shownMessage());
        pick(table.endDateText, 2020, 11, 31);
        // A range lying wholly in 2020 excludes records made today, so the list empties.
        reload(table.submitButton, () -> table.progressDialog);
        assertEquals(0, table.recyclerView.getAdapter().getItemCount());
        // Moving the end date to today brings both of today's rows back.
        pickToday(table.endDateText);
        reload(table.submitButton, () -> table.progressDialog);
        assertEquals(2, table.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void winningListsWonAndLostSlipsWithTheTotalWin() throws Exception {
        logIn("asha");
        addPoints(500);
        // slip places a bet and returns its slip number. The won slip has two bets of 10 and 20
        // points, and the lost slip has one bet of 50.
        String won = slip("SK", "6", "10", "OPEN", "DP", "455", "20", "CLOSE"), lost = slip("JC", "11", "50", "");
        WinningFragment winning = open(R.id.nav_winning);
        await(() -> winning.historyBox.getVisibility() == View.VISIBLE);
        // The total comes from the server's results for the won slip. The stakes of the lost slip
        // do not count toward it.
        assertEquals("100", winning.totalWinView.getText().toString());
        // The lost slip was placed last, so it is listed first.
        View lostRow = row(winning.recyclerView, 0), wonRow = row(winning.recyclerView, 1);
        assertEquals("Slip No. " + lost + "|KALYAN|50", cells(lostRow, R.id.slipn3, R.id.gamemarket1, R.id.gamepoint1));
        // The won row's points are its stakes summed: 10 + 20 = 30.
        assertEquals("Slip No. " + won + "|30", cells(wonRow, R.id.slipn3, R.id.gamepoint1));
        // Lost and won rows colour their points differently, and the assertions pin both colours.
        assertEquals(Color.parseColor("#ED2819"), ((TextView) lostRow.findViewById(R.id.gamepoint1)).getCurrentTextColor());
        assertEquals(Color.parseColor("#4CAF50"), ((TextView) wonRow.findViewById(R.id.gamepoint1)).getCurrentTextColor());

        pick(winning.startDateView, 2020, 0, 1);
        pick(winning.endDateView, 2020, 11, 31);
        reload(winning.searchButton, () -> winning.progressDialog);
        assertEquals(0, winning.recyclerView.getAdapter().getItemCount());
        // An empty result also resets the total to "0" rather than leaving the earlier 100.
        assertEquals("0", winning.totalWinView.getText().toString());
    }

    @Test
    public void profitShowsDaysAndTotalsAsProfitOrLoss() throws Exception {
        logIn("asha");
        addPoints(500);
        slip("SK", "6", "10", "OPEN", "DP", "455", "20", "CLOSE");
        ProfitFragment profit = open(R.id.nav_profit);
        await(() -> profit.pointTableBox.getVisibility() == View.VISIBLE);
        assertEquals(1, profit.recyclerView.getAdapter().getItemCount());
        // There is one row for today: stake 30, win 100 and profit 70, which is 100 − 30.
        assertEquals(day + "|30|100|70", cells(row(profit.recyclerView, 0), R.id.gamedate1, R.id.totgame1, R.id.totwin1, R.id.proftxt1));
        // The totals are rendered as doubles, which gives "30.0" instead of "30".
        assertEquals("30.0 100.0 70.0", profit.totalGameView.getText() + " " + profit.totalWinView.getText() + " " + profit.profitView.getText());
        assertEquals(Color.parseColor("#4CAF50"), profit.profitView.getCurrentTextColor());

        // A 200-point losing slip raises today's stake to 30 + 200 = 230, which exceeds the 100
        // won.
        slip("JC", "11", "200", "");
        pickToday(profit.startDateView);
        pickToday(profit.endDateView);
        reload(profit.submitButton, () -> profit.progressDialog);
        View row = row(profit.recyclerView, 0);
        // The difference is shown unsigned (230 − 100 = 130), and the loss is told apart only by
        // the colour that follows.
        assertEquals(day + "|230|100|130", cells(row, R.id.gamedate1, R.id.totgame1, R.id.totwin1, R.id.proftxt1));
        assertEquals(Color.parseColor("#FF0000"), ((TextView) row.findViewById(R.id.proftxt1)).getCurrentTextColor());
        assertEquals("230.0 100.0 130.0", profit.totalGameView.getText() + " " + profit.totalWinView.getText() + " " + profit.profitView.getText());
        assertEquals(Color.parseColor("#FF0000"), profit.profitView.getCurrentTextColor());
    }

    @Test
    public void pointTableKeepsItsRowsUntilAReloadIsShown() throws Exception {
        logIn("asha");
        addPoints(500);
        PointtableFragment table = open(R.id.nav_pointtable);
        await(() -> table.contentLayout.getVisibility() == View.VISIBLE);
        pick(table.startDateText, 2020, 0, 1);
        pick(table.endDateText, 2020, 11, 31);
        table.submitButton.performClick();
        // join waits for the load thread to end, so its result exists, but the main-thread step it
        // posted has not yet run.
        join(PointtableFragment.FetchTransactionsThread.class);
        // The list still holds the single deposit from the first load, because the empty 2020
        // result has not replaced it yet.
        assertEquals(1, table.transactions.size());
        shadowOf(getMainLooper()).idle();
        // Once the posted step runs on the idle looper, the adapter shows the new, empty result.
        assertEquals(0, table.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void pointTableClosedBeforeItsLoadShowsIsLeftAlone() throws Exception {
        logIn("asha");
        PointtableFragment table = open(R.id.nav_pointtable);
        await(() -> table.contentLayout.getVisibility() == View.VISIBLE);
        pickToday(table.startDateText);
        pickToday(table.endDateText);
        // This starts a load whose posted steps cannot run until the main looper is idled, which
        // happens only after the activity is destroyed.
        table.submitButton.performClick();
        // the app is closed before the load's posted steps run
        Activity main = table.requireActivity();
        Instrumentation android = InstrumentationRegistry.getInstrumentation();
        android.callActivityOnPause(main);
        android.callActivityOnStop(main);
        android.callActivityOnDestroy(main);
        // After the host is destroyed, the fragment is no longer added, which is the state the
        // pending load must cope with.
        assertFalse(table.isAdded());
        join(PointtableFragment.FetchTransactionsThread.class);
        // The thread's finish and its posted steps must run without throwing on a detached
        // fragment. The test passes only if nothing throws here.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void winningKeepsItsRowsUntilAReloadIsShown() throws Exception {
        logIn("asha");
        addPoints(500);
        slip("JC", "11", "50", "");
        WinningFragment winning = open(R.id.nav_winning);
        await(() -> winning.historyBox.getVisibility() == View.VISIBLE);
        pick(winning.startDateView, 2020, 0, 1);
        pick(winning.endDateView, 2020, 11, 31);
        winning.searchButton.performClick();
        join(WinningFragment.ResultLoadTask.class);
        // The search thread has finished, but the list still holds the one slip loaded when the
        // screen opened.
        assertEquals(1, winning.results.size());
        shadowOf(getMainLooper()).idle();
        assertEquals(0, winning.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void winningTellsWhenTheServerCannotBeReached() throws Exception {
        logIn("asha");
        WinningFragment winning = open(R.id.nav_winning);
        await(() -> winning.historyBox.getVisibility() == View.VISIBLE);
        // The server is cut off only after the first load has succeeded, so only the search fails.
        serverReachable(false);
        pickToday(winning.startDateView);
        pickToday(winning.endDateView);
        reload(winning.searchButton, () -> winning.progressDialog);
        assertEquals("Server Problem", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profitKeepsItsRowsUntilAReloadIsShown() throws Exception {
        logIn("asha");
        addPoints(500);
        slip("JC", "11", "50", "");
        ProfitFragment profit = open(R.id.nav_profit);
        await(() -> profit.pointTableBox.getVisibility() == View.VISIBLE);
        pick(profit.startDateView, 2020, 0, 1);
        pick(profit.endDateView, 2020, 11, 31);
        profit.submitButton.performClick();
        join(ProfitFragment.FetchProfitTask.class);
        // The same ordering holds for profit: one day's row remains until the posted step swaps in
        // the empty 2020 result.
        assertEquals(1, profit.results.size());
        shadowOf(getMainLooper()).idle();
        assertEquals(0, profit.recyclerView.getAdapter().getItemCount());
    }
}
