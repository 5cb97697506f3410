/*
 * Drives the three bid screens (market, gali and starline) end to end through their shared
 * PlayScreen fields and views, then checks the server's record of what was placed. Static helpers
 * click through a list row into a screen, add bids through the game spinner and two inputs, edit
 * or delete rows of the bid list, and read the running total. The instance helpers submit a slip
 * and query slip history through the inherited post call. Each of the first three tests adds bids,
 * edits one, deletes one, submits and compares credit and slip with the arithmetic of its steps;
 * the last test covers refusals.
 */
package com.lorvono.matka777;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class PlayTest extends AppTest {

    /** Clicks the play button of the list's row and opens the screen that click starts. */
    static <T extends Activity> T play(Activity from, int list, int row, int button, Class<T> screen) {
        ViewGroup rows = from.findViewById(list);
        // The list may fill after the screen is set up, so this waits until the wanted row exists
        // before clicking inside it.
        await(() -> rows.getChildCount() > row);
        rows.getChildAt(row).findViewById(button).performClick();
        // In Robolectric the click only records the intent; the screen is built from that same
        // intent so it gets the extras the row put there.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static PlayGame2 openGali(int list) {
        ActivityController<PlayGali> gali = Robolectric.buildActivity(PlayGali.class);
        gali.setup();
        // Always plays the first row of the given list on the gali screen; which market that is
        // depends on the list id passed in.
        return play(gali.get(), list, 0, R.id.playgamebt1, PlayGame2.class);
    }

    static String title(PlayScreen s) {
        return ((TextView) s.findViewById(R.id.playmrname1)).getText().toString();
    }

    static void addBid(PlayScreen s, int game, String digit, String points) {
        ((Spinner) s.findViewById(R.id.gamesel1)).setSelection(game);
        // The spinner is set first so the chosen game type is in place when the add button reads
        // the two inputs.
        s.digitInput.setText(digit);
        s.pointsInput.setText(points);
        s.findViewById(R.id.addbid1).performClick();
    }

    static RecyclerView bids(PlayScreen s) {
        RecyclerView list = s.findViewById(R.id.bidlist1);
        // RecyclerView creates its row views only during layout, so the list is measured and laid
        // out at a fixed 720 by 1000 before any getChildAt; without this the rows come back null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1000);
        return list;
    }

    static String row(PlayScreen s, int i) {
        View row = bids(s).getChildAt(i);
        return ((TextView) row.findViewById(R.id.gametype1)).getText() + " " + ((TextView) row.findViewById(R.id.gamedigit1)).getText()
                + " " + ((TextView) row.findViewById(R.id.gamepoint1)).getText();
    }

    /** Edits the points of row i in the gamedit dialog and returns the field's error, or null when accepted. */
    static String edit(PlayScreen s, int i, String points) {
        // Clicking a row's points cell opens the edit dialog, which is then found as the latest
        // alert dialog.
        bids(s).getChildAt(i).findViewById(R.id.gamepoint1).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText field = dialog.findViewById(R.id.point1);
        field.setText(points);
        dialog.findViewById(R.id.sendbt1).performClick();
        // A dialog still showing after send means the value was refused; its error is read first,
        // then the dialog is closed so the next edit finds its own dialog as the latest.
        if (dialog.isShowing()) {
            String error = String.valueOf(field.getError());
            dialog.findViewById(R.id.closebt1).performClick();
            return error;
        }
        return null;
    }

    static void delete(PlayScreen s, int i) {
        bids(s).getChildAt(i).findViewById(R.id.gamedel1).performClick();
    }

    static String total(PlayScreen s) {
        return s.totalText.getText().toString();
    }

    String submit(PlayScreen s) {
        s.findViewById(R.id.submitbid1).performClick();
        // Returns whatever message the submit shows, either the slip confirmation or a refusal.
        return awaitMessage();
    }

    JSONObject lastSlip() throws Exception {
        String user = prefs.getString("usrid", "0");
        JSONArray slips = post("get_history.php", "user_id", user, "srch", "", "stdate", "Start Date", "endate", "End Date").getJSONArray("played_points");
        // Takes index 0 of played_points as the slip just placed; the date fields carry their
        // placeholder labels rather than dates.
        return slips.getJSONObject(0);
    }

    JSONArray slipBids(String tickid) throws Exception {
        return post("get_gamedetails.php", "user_id", prefs.getString("usrid", "0"), "tickid", tickid, "type", "user").getJSONArray("rows");
    }

    @Test
    public void playGameAddsEditsDeletesAndSubmitsMarketBids() throws Exception {
        logIn("asha");
        addPoints(500);
        PlayGame game = play(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.recyclerview2, 0, R.id.playgamebt1, PlayGame.class);
        assertEquals("KALYAN", title(game));
        ((Spinner) game.findViewById(R.id.sessionsel1)).setSelection(1);
        addBid(game, 0, "5", "20");
        addBid(game, 1, "68", "30");
        assertEquals(2, bids(game).getAdapter().getItemCount());
        assertEquals("SK 5 20", row(game, 0));
        assertEquals("JD 68 30", row(game, 1));
        // The two rows hold 20 and 30, so the total is 50.
        assertEquals("50", total(game));
        // 5 is below the minimum of 10, so the edit is refused and the total stays 50.
        assertEquals("Minimum Bid is 10", edit(game, 0, "5"));
        assertEquals("50", total(game));
        assertEquals(null, edit(game, 0, "40"));
        assertEquals("SK 5 40", row(game, 0));
        // Row 0 now holds 40, so 40 plus 30 gives 70; deleting row 1 then leaves 40.
        assertEquals("70", total(game));
        delete(game, 1);
        assertEquals(1, bids(game).getAdapter().getItemCount());
        assertEquals("SK 5 40", row(game, 0));
        assertEquals("40", total(game));
        String placed = submit(game);
        // A placed submit clears the list and resets the total to 0.
        assertEquals(0, bids(game).getAdapter().getItemCount());
        assertEquals("0", total(game));
        // Credit was 500 before, minus the 40 submitted, which gives 460.
        assertEquals("460", prefs.getString("credit", "0"));
        JSONObject slip = lastSlip();
        assertEquals("Bid placed. Slip No. " + slip.getString("tickid"), placed);
        assertEquals("KALYAN 40", slip.getString("market") + " " + slip.getString("point"));
        JSONObject bid = slipBids(slip.getString("tickid")).getJSONObject(0);
        assertEquals("SK 5 40 CLOSE", bid.getString("gametype") + " " + bid.getString("digit") + " " + bid.getString("point") + " " + bid.getString("gametype2"));
    }

    @Test
    public void playGame2AddsEditsDeletesAndSubmitsGaliBids() throws Exception {
        logIn("asha");
        addPoints(500);
        PlayGame2 game = openGali(R.id.recyclerview2);
        assertEquals("GALI", title(game));
        addBid(game, 0, "56", "25");
        // Game index 0 on this screen is JC; the second bid lands at row 1, and 25 plus 15 gives
        // 40.
        addBid(game, 0, "12", "15");
        assertEquals("JC 12 15", row(game, 1));
        assertEquals("40", total(game));
        assertEquals("Minimum Bid is 10", edit(game, 1, "9"));
        assertEquals(null, edit(game, 1, "35"));
        assertEquals("JC 12 35", row(game, 1));
        // Row 1 edited to 35 gives 25 plus 35, which is 60; deleting row 0 then leaves 35, and
        // credit becomes 500 minus 35, which is 465.
        assertEquals("60", total(game));
        delete(game, 0);
        assertEquals(1, bids(game).getAdapter().getItemCount());
        assertEquals("JC 12 35", row(game, 0));
        assertEquals("35", total(game));
        String placed = submit(game);
        assertEquals("465", prefs.getString("credit", "0"));
        JSONObject slip = lastSlip();
        assertEquals("Bid placed. Slip No. " + slip.getString("tickid"), placed);
        assertEquals("GALI 35", slip.getString("market") + " " + slip.getString("point"));
        assertEquals("12", slipBids(slip.getString("tickid")).getJSONObject(0).getString("digit"));
    }

    @Test
    public void playStarAddsEditsDeletesAndSubmitsStarlineBids() throws Exception {
        logIn("asha");
        addPoints(500);
        // Stores a minimum bid of 10 in preferences before the star screen opens.
        prefs.edit().putString("minbid", "10").commit();
        PlaySline line = Robolectric.buildActivity(PlaySline.class).setup().get();
        // Row 1 of the starline slot list is played here; its title reads 11:59 PM.
        PlayStar star = play(line, R.id.listview1, 1, R.id.playstrlinebt1, PlayStar.class);
        assertEquals("STARLINE 11:59 PM", title(star));
        addBid(star, 0, "5", "10");
        // Game index 2 gives SDP; 10 plus 50 gives 60.
        addBid(star, 2, "112", "50");
        assertEquals("SSK 5 10", row(star, 0));
        assertEquals("SDP 112 50", row(star, 1));
        assertEquals("60", total(star));
        assertEquals("Minimum Bid is 10", edit(star, 1, "0"));
        // A value above int range, 99999999999, gets the same error as empty points.
        assertEquals("Please Enter Points", edit(star, 1, "99999999999"));
        assertEquals(null, edit(star, 1, "20"));
        // Row 1 at 20 plus row 0 at 10 gives 30; deleting row 0 leaves 20, and credit becomes 500
        // minus 20, which is 480.
        assertEquals("30", total(star));
        delete(star, 0);
        assertEquals("SDP 112 20", row(star, 0));
        assertEquals("20", total(star));
        String placed = submit(star);
        assertEquals("480", prefs.getString("credit", "0"));
        JSONObject slip = lastSlip();
        assertEquals("Bid placed. Slip No. " + slip.getString("tickid"), placed);
        assertEquals("STARLINE 11:59 PM 20", slip.getString("market") + " " + slip.getString("point"));
        assertEquals("SDP", slipBids(slip.getString("tickid")).getJSONObject(0).getString("gametype"));
    }

    @Test
    public void bidFormRefusesEmptyOrSmallBidsAndSubmitAboveCredit() throws Exception {
        // This user gets no points added, so credit stays 0 and any submit must be refused.
        logIn("ravi");
        PlayGame2 game = openGali(R.id.recyclerview3);
        assertEquals("FARIDABAD", title(game));
        addBid(game, 0, "", "20");
        assertEquals("Please Enter Digit", game.digitInput.getError().toString());
        addBid(game, 0, "47", "");
        assertEquals("Please Enter Points", game.pointsInput.getError().toString());
        // 9 is one below the minimum of 10; each of these three refusals leaves the list empty.
        addBid(game, 0, "47", "9");
        assertEquals("Minimum Bid is 10", game.pointsInput.getError().toString());
        assertEquals(0, bids(game).getAdapter().getItemCount());
        game.findViewById(R.id.submitbid1).performClick();
        // With no bids the submit shows its alert at once, so it is read here without going
        // through the submit helper.
        assertEquals("Please add a bid", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        addBid(game, 0, "47", "20");
        assertEquals("Insufficient points", submit(game));
        // A refused submit keeps the bid in the list and credit at 0, and the server holds no
        // slip.
        assertEquals("JC 47 20", row(game, 0));
        assertEquals("0", prefs.getString("credit", "0"));
        assertEquals(0, post("get_history.php", "user_id", prefs.getString("usrid", "0"), "srch", "").getJSONArray("played_points").length());
    }
}
