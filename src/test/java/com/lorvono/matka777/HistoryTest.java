/*
 * Exercises the history of played slips, its details screen, sharing and printing, all against the
 * server the tests post to. Slips are placed directly with slip(). The screens are then opened
 * through MainActivity's drawer with open(), and the helpers run the main looper until loading
 * dialogs close, view holders are laid out or dialogs appear. Rows are compared as strings joined
 * by cells(), and dates are chosen through the real DatePickerDialog with pick().
 */
package com.lorvono.matka777;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.IPrintDocumentAdapter;
import android.print.IPrintManager;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.lorvono.matka777.ui.history.HistoryFragment;
import com.lorvono.matka777.ui.home.HomeFragment;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

public class HistoryTest extends AppTest {

    /** Places a slip on KALYAN (result 123-68-459) as the play screens send it; bids are code, digit, point, session. */
    static String slip(String... bid) throws Exception {
        // Arguments come in groups of four, so a slip of two bids takes eight strings.
        JSONArray bids = new JSONArray();
        for (int i = 0; i < bid.length; i += 4)
            bids.put(new JSONObject().put("gamecode", bid[i]).put("digit", bid[i + 1]).put("point", bid[i + 2]).put("session", bid[i + 3]));
        // Uses the user id that logIn stored, or 0 when none is stored.
        String user = RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("usrid", "0");
        // Market, time and type are the same for every slip; the returned ticket id identifies the
        // slip in the list and in searches.
        return post("place_bid.php", "user_id", user, "mid", "1", "mrname", "KALYAN", "gtime", "11:59:00 PM",
                "type", "market", "bids", bids.toString()).getString("tickid");
    }

    /** Opens the drawer's item on the main screen once its home has loaded, and returns the fragment shown. */
    @SuppressWarnings("unchecked")
    static <F extends Fragment> F open(int item) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = (HomeFragment) shown(main);
        // The home screen's own load must finish first, otherwise its dialog and results could
        // interleave with the screen opened next.
        await(() -> home.progressDialog != null && !home.progressDialog.isShowing());
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return (F) shown(main);
    }

    static Fragment shown(MainActivity main) {
        // Idling runs pending fragment transactions, so a navigation just requested is committed
        // before the lookup.
        shadowOf(getMainLooper()).idle();
        // The navigation host's primary navigation fragment is the destination currently shown.
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_main).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    static HistoryFragment openHistory() {
        HistoryFragment history = open(R.id.nav_history);
        // The history box turns visible once the first load has been shown.
        await(() -> history.historyBox.getVisibility() == View.VISIBLE);
        return history;
    }

    static View row(RecyclerView list, int position) {
        // A holder exists only after the RecyclerView has laid out that position, which can take
        // several looper runs.
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of a row's views, joined by "|"; a hidden view counts as empty. */
    static String cells(View row, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) {
            TextView view = row.findViewById(id);
            // For example, views reading A, a hidden view and C give A||C.
            b.append(b.length() > 0 ? "|" : "").append(view.getVisibility() == View.VISIBLE ? view.getText() : "");
        }
        return b.toString();
    }

    static String shownMessage() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    static void pick(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based as in Calendar, so pick(endDate, 2020, 11, 31) shows 31-12-2020.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the work triggered by the date-set callback finish before the caller reads
        // the fields.
        shadowOf(getMainLooper()).idle();
    }

    static void pickToday(View field) {
        Calendar today = Calendar.getInstance();
        pick(field, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    /** Refetches by clicking and waits for the reload's loading dialog to close. */
    static void reload(View button, Supplier<ProgressDialog> loading) {
        // The current dialog is captured so that the wait needs a new dialog; the earlier, already
        // closed one would otherwise satisfy it at once.
        ProgressDialog before = loading.get();
        button.performClick();
        await(() -> loading.get() != before && !loading.get().isShowing());
    }

    @Test
    public void historyListsSlipsByDatesAndSlipNoAndOpensDetails() throws Exception {
        logIn("asha");
        addPoints(500);
        String won = slip("SK", "6", "10", "OPEN", "DP", "455", "20", "CLOSE"), lost = slip("JC", "11", "50", "");
        HistoryFragment history = openHistory();
        RecyclerView list = history.recyclerView;
        // The first slip has 10 + 20 points and the second 50, giving 80.
        assertEquals("80", history.totalGamesText.getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        // The later slip is listed first.
        View lostRow = row(list, 0), wonRow = row(list, 1);
        // The lost slip's win cell is hidden, so it counts as empty.
        assertEquals("Slip No. " + lost + "|KALYAN|50|", cells(lostRow, R.id.slipno1, R.id.gamemarket1, R.id.gamepoint1, R.id.wontxt1));
        assertEquals("Slip No. " + won + "|KALYAN|30|Won : 100", cells(wonRow, R.id.slipno1, R.id.gamemarket1, R.id.gamepoint1, R.id.wontxt1));

        history.submitButton.performClick();
        assertEquals("Please Select Start Date", shownMessage());
        pick(history.startDate, 2020, 0, 1);
        history.submitButton.performClick();
        assertEquals("Please Select End Date", shownMessage());
        pick(history.endDate, 2020, 11, 31);
        assertEquals("01-01-2020 31-12-2020", history.startDate.getText() + " " + history.endDate.getText());
        reload(history.submitButton, () -> history.progressDialog);
        // No slip falls in 2020, so the list and the total are emptied rather than left as they
        // were.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("0", history.totalGamesText.getText().toString());
        pickToday(history.endDate);
        reload(history.submitButton, () -> history.progressDialog);
        // Ending the range today brings both slips back.
        assertEquals(2, list.getAdapter().getItemCount());

        View show = history.requireView().findViewById(R.id.srchshow1);
        // The first click switches from the date range to the slip-number search.
        show.performClick();
        assertEquals(View.GONE, history.startDate.getVisibility());
        assertEquals(View.VISIBLE, history.searchText.getVisibility());
        // With the search field empty, the second click is refused.
        show.performClick();
        assertEquals("Please enter slip no.", shownMessage());
        history.searchText.setText(won);
        reload(show, () -> history.progressDialog);
        assertEquals(1, list.getAdapter().getItemCount());
        // Only the searched slip remains, with its 30 points.
        assertEquals("30", history.totalGamesText.getText().toString());
        Intent details = tap(list, 0);
        assertEquals(GameDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("KALYAN 30 " + won + " unpaid", details.getStringExtra("mrname") + " " + details.getStringExtra("points") + " "
                + details.getStringExtra("tickid") + " " + details.getStringExtra("paid"));
        // The datetime extra begins with today's date as dd-mm-yyyy.
        assertTrue(details.getStringExtra("datetime").startsWith(String.format("%1$td-%1$tm-%1$tY", Calendar.getInstance())));

        // Hiding the search returns to the date range and reloads without the slip filter.
        reload(history.hideSearchButton, () -> history.progressDialog);
        assertEquals(View.VISIBLE, history.startDate.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** Waits for the app's loads of this kind to end, without running what they post to the main thread. */
    static void join(Class<? extends Thread> load) throws InterruptedException {
        // Thread.getAllStackTraces lists the live threads; joining those of the given class waits
        // only for their background work, and what they post stays queued on the main looper.
        for (Thread thread : Thread.getAllStackTraces().keySet()) if (load.isInstance(thread)) thread.join();
    }

    @Test
    public void historyListKeepsItsRowsUntilAReloadIsShown() throws Exception {
        logIn("asha");
        addPoints(500);
        slip("JC", "11", "50", "");
        HistoryFragment history = openHistory();
        pick(history.startDate, 2020, 0, 1);
        pick(history.endDate, 2020, 11, 31);
        history.submitButton.performClick();
        join(HistoryFragment.FetchHistoryThread.class);
        // The fetch has ended, yet entries still holds the single row of the first load, so the
        // new result is applied only when its posted work runs.
        assertEquals(1, history.entries.size());
        shadowOf(getMainLooper()).idle();
        // Only after the looper runs that post does the empty 2020 result show.
        assertEquals(0, history.recyclerView.getAdapter().getItemCount());
    }

    static Intent tap(RecyclerView list, int position) {
        row(list, position).performClick();
        // The details screen's start is read from the application's record of started activities.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static GameDetails details(Intent intent) {
        GameDetails details = Robolectric.buildActivity(GameDetails.class, intent).setup().get();
        // Waits until the details load has closed its dialog, so that the bid list is filled.
        await(() -> details.progressDialog != null && !details.progressDialog.isShowing());
        return details;
    }

    static String bidRow(GameDetails details, int position) {
        return cells(row(details.gameRecycler, position), R.id.gametype1, R.id.gamedigit1, R.id.gamepoint1, R.id.gamewon1);
    }

    @Test
    public void detailsShowBidsAndWinAndOnlyAWinCanBeSetPaid() throws Exception {
        logIn("asha");
        addPoints(500);
        String won = slip("SK", "6", "10", "OPEN", "DP", "455", "20", "CLOSE");
        slip("JC", "11", "50", "");
        RecyclerView list = openHistory().recyclerView;
        // Position 0 is the later, lost slip and position 1 is the won one.
        GameDetails lost = details(tap(list, 0)), details = details(tap(list, 1));
        assertEquals("JODI|11|50|0", bidRow(lost, 0));
        assertEquals(View.GONE, lost.findViewById(R.id.wontb1).getVisibility());
        // A slip without a win gets no win box and no pay button.
        assertEquals(View.GONE, lost.payButton.getVisibility());

        assertEquals("Slip No. " + won + "|KALYAN|30", cells(details.getWindow().getDecorView(), R.id.slipno2, R.id.mrname1, R.id.totaltxt5));
        // Only the SINGLE 6 bid wins, 100; the DOUBLE PATTI bid wins 0.
        assertEquals("SINGLE|6|10|100", bidRow(details, 0));
        assertEquals("DOUBLE PATTI|455|20|0", bidRow(details, 1));
        assertEquals(View.VISIBLE, details.findViewById(R.id.wontb1).getVisibility());
        assertEquals("Won : Rs. 100", details.wonText.getText().toString());
        assertEquals(View.GONE, details.paidText.getVisibility());
        details.payButton.performClick();
        assertEquals("Are this payment is paid?", shownMessage());
        // Confirming sends the paid request, whose answer arrives asynchronously, hence
        // awaitMessage.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("This bid is set as paid successfully.", awaitMessage());
        assertEquals(View.GONE, details.payButton.getVisibility());
        assertEquals(View.VISIBLE, details.paidText.getVisibility());
        // The server's history now reports the slip as paid.
        assertEquals("paid", post("get_history.php", "user_id", prefs.getString("usrid", "0"), "srch", won, "stdate", "", "endate", "")
                .getJSONArray("played_points").getJSONObject(0).getString("ptxt"));
    }

    @Test
    public void slipIsSharedOnWhatsAppAndPrintedOnTheSavedPrinter() throws Exception {
        logIn("asha");
        addPoints(500);
        String won = slip("SK", "6", "10", "OPEN", "DP", "455", "20", "CLOSE");
        GameDetails details = details(tap(openHistory().recyclerView, 0));
        // Bid lines are padded into fixed columns, and both the share text and the printout use
        // them.
        String lines = "1   SINGLE OPEN (6)              10\n2   DOUBLE PATTI CLOSE (455)     20\n";

        shadowOf(details).clickMenuItem(R.id.sharewa1);
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) share.findViewById(R.id.mob1)).setText("9876543210");
        share.findViewById(R.id.sendbt1).performClick();
        Intent sent = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        // The phone number gets a +91 prefix, and each newline is sent as %0A.
        assertEquals("https://api.whatsapp.com/send?phone=+919876543210&text=*GAME DETAILS :-* %0A%0A *SLIP NO. " + won
                + "*%0A *MARKET : KALYAN*%0A%0A" + lines.replace("\n", "%0A") + "%0A%0A *TOTAL : 30*", sent.getDataString());

        // The permissions and an enabled adapter must be in place before the print looks up bonded
        // devices.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice other = adapter.getRemoteDevice("00:11:22:33:44:55"), printer = adapter.getRemoteDevice("00:11:22:33:44:66");
        shadowOf(other).setName("Headset");
        shadowOf(printer).setName("BT Printer");
        shadowOf(adapter).setBondedDevices(Set.of(other, printer));
        // The printer is picked by this saved name among the bonded devices, so the headset is
        // passed over.
        prefs.edit().putString("prname", "BT Printer").commit();
        details.findViewById(R.id.printgame1).performClick();
        assertEquals(printer, details.printer.device);
        // A socket for the same device and UUID gives access to the bytes the print wrote.
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        String printed = new String(sink.readNBytes(sink.available()));
        // The whole printout is the failure message, so a mismatch shows everything that was
        // printed.
        for (String part : new String[]{"USER : asha\nSlip No. : " + won + "\n", "MARKET NAME : KALYAN\n", "AMOUNT\n" + lines, "BILL TOTAL : 30\n"})
            assertTrue(printed, printed.contains(part));
    }

    /** A device's WebView gives a print adapter for its page; Robolectric's gives none. */
    @Implements(WebView.class)
    public static class PrintableWebView extends ShadowWebView {
        /**
         * A single shared adapter that does nothing, so the adapter reaching the print manager can
         * be compared by identity.
         */
        static final PrintDocumentAdapter PAGE = new PrintDocumentAdapter() {
            @Override
            public void onLayout(PrintAttributes old, PrintAttributes now, CancellationSignal cancel, LayoutResultCallback callback, Bundle extras) {
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor out, CancellationSignal cancel, WriteResultCallback callback) {
            }
        };

        @Implementation
        protected PrintDocumentAdapter createPrintDocumentAdapter() {
            return PAGE;
        }
    }

    @Test
    @Config(shadows = PrintableWebView.class)
    public void printPageIsLoadedAndHandedToThePrintManager() throws Exception {
        logIn("asha");
        addPoints(500);
        String won = slip("SK", "6", "10", "OPEN");
        PrintGame print = Robolectric.buildActivity(PrintGame.class, new Intent(app, PrintGame.class).putExtra("gameid", won)).setup().get();
        // The page URL carries the slip id and the stored user id.
        String url = shadowOf(print.webView).getLastLoadedUrl();
        assertEquals("https://gameserver.example/ion3/print.php?gameid=" + won + "&usrid=" + prefs.getString("usrid", ""), url);
        View fab = print.findViewById(R.id.fab);
        assertEquals(View.GONE, fab.getVisibility());
        // The print button appears only once the page has finished loading; that callback is
        // invoked here by hand.
        shadowOf(print.webView).getWebViewClient().onPageFinished(print.webView, url);
        assertEquals(View.VISIBLE, fab.getVisibility());
        Object[] job = new Object[2];
        IPrintManager printService = new IPrintManager.Default() {
            @Override
            public Bundle print(String name, IPrintDocumentAdapter adapter, PrintAttributes attributes, String packageName, int appId, int userId) {
                job[0] = name;
                // The print manager wraps the document adapter, so the inner one is read from the
                // wrapper's mDocumentAdapter field.
                job[1] = ReflectionHelpers.getField(adapter, "mDocumentAdapter");
                return null;
            }
        };
        // Robolectric gives activities the application's context; a device's PrintManager holds the activity
        ((ShadowContextImpl) Shadow.extract(print.getBaseContext())).setSystemService(Context.PRINT_SERVICE, new PrintManager(print, printService, 0, 0));
        fab.performClick();
        // The job goes out under the activity's fixed job name.
        assertEquals("Matka777 Print Test", job[0]);
        assertEquals(PrintableWebView.PAGE, job[1]);
    }
}
