/*
 * Drives deposits and withdrawals through Deposit, DepositD and Withdraw, checking the dialogs
 * they show and the credit and transactions the server then records. A screen is reached either
 * from home with openFromHome, which keeps the MainActivity controller in main so a test can
 * resume it, or directly with open after writing deposit limits to prefs. messageAfter captures
 * the message of the next non-progress alert dialog. payThroughUpi registers a system chooser so
 * the UPI path can start an activity, and upiAppAnswers delivers a UPI app's result back to the
 * screen. credit and transactions query the server directly to confirm what a payment changed.
 */
package com.lorvono.matka777;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.razorpay.Checkout;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class WalletTest extends AppTest {

    /**
     * Kept across the test so that, after a deposit screen finishes, the home screen can be
     * resumed and its refreshed credit checked.
     */
    ActivityController<MainActivity> main;

    /** Opens the home screen, waits for its load (it stores credit, mindep and maxdep), clicks a box and opens what it starts. */
    <T extends Activity> T openFromHome(int box, Class<T> screen) {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> prefs.contains("mindep"));
        main.get().findViewById(box).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Home is paused as a real start of another screen would do, so that main.resume later
        // runs its resume path.
        main.pause();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the action and returns the text of the app's next message dialog. */
    static String messageAfter(Runnable action) {
        // The current dialog is remembered so that a dialog that was already showing is not taken
        // as the answer.
        Dialog before = ShadowAlertDialog.getLatestAlertDialog();
        action.run();
        // ProgressDialog is a subclass of AlertDialog, so progress dialogs shown while work runs
        // are skipped, and the wait ends at the first other new dialog.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != before && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    static void fill(Activity screen, String points, String method) {
        ((EditText) screen.findViewById(R.id.pointsdep)).setText(points);
        ((AutoCompleteTextView) screen.findViewById(R.id.pmethod1)).setText(method, false);
    }

    static String deposit(Activity screen, String points, String method) {
        fill(screen, points, method);
        return messageAfter(() -> screen.findViewById(R.id.depositmoney1).performClick());
    }

    /** Deposits through UPI with Android's chooser present (Robolectric resolves one only when registered); returns the chooser started. */
    static Intent payThroughUpi(Activity screen, String points) {
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "com.android.internal.app.ChooserActivity";
        // Without this registration, no activity resolves for ACTION_CHOOSER, which is the path
        // that leads to "No Upi Apps Installed on Your Phone".
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
        fill(screen, points, "UPI");
        screen.findViewById(R.id.depositmoney1).performClick();
        Intent[] started = new Intent[1];
        // The chooser is started after work off the main thread, so it is polled for rather than
        // read at once.
        await(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, started[0].getAction());
        return started[0];
    }

    static String upiAppAnswers(Activity screen, Intent chooser, String status) {
        // Returns the chooser's result as if the UPI app had answered, carrying the payment
        // outcome in the "Status" extra.
        return messageAfter(() -> shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("Status", status)));
    }

    /** Opens the screen with the deposit limits the home load stores (the server's are 100 and 50000). */
    <T extends Activity> T open(Class<T> screen, String mindep) {
        // maxdep is fixed while each test picks mindep. commit writes both values synchronously
        // before the screen is built and reads them.
        prefs.edit().putString("mindep", mindep).putString("maxdep", "50000").commit();
        return Robolectric.buildActivity(screen).setup().get();
    }

    long credit() throws Exception {
        // Asks the server for the home results and parses their "point" field, which is the user's
        // credit. A non-numeric value throws NumberFormatException.
        return Long.parseLong(post("action.php", "user_id", prefs.getString("usrid", "0"), "data_for", "get_home_results", "mr", "1").getString("point"));
    }

    JSONArray transactions() throws Exception {
        // Returns the server's transaction rows for the user. The tests below read index 0 as the
        // most recent row.
        return post("get_transactions.php", "user_id", prefs.getString("usrid", "0"), "stdate", "Start Date", "endate", "End Date").getJSONArray("rows");
    }

    @Test
    public void depositChecksPointsThenUpiPaymentAddsPointsShownAtHome() throws Exception {
        logIn("asha");
        Deposit deposit = openFromHome(R.id.deposit1, Deposit.class);
        // The checks run in order: empty points, minimum, maximum, payment method, then whether a
        // UPI app exists. Each case passes the checks before the one it fails.
        assertEquals("Please enter points", deposit(deposit, "", "UPI"));
        assertEquals("Minimum deposit is 100", deposit(deposit, "50", "UPI"));
        assertEquals("Maximum deposit is 50000", deposit(deposit, "60000", "UPI"));
        assertEquals("Please select payment method.", deposit(deposit, "500", ""));
        assertEquals("No Upi Apps Installed on Your Phone", deposit(deposit, "500", "UPI"));

        // The chooser wraps the UPI intent in EXTRA_INTENT. That intent's data is a upi: URI
        // carrying payee address, payee name and amount as the query parameters pa, pn and am.
        Uri upi = ((Intent) payThroughUpi(deposit, "500").getParcelableExtra(Intent.EXTRA_INTENT)).getData();
        assertEquals("upi", upi.getScheme());
        assertEquals("standin@upi", upi.getQueryParameter("pa"));
        assertEquals("Stand-in Games", upi.getQueryParameter("pn"));
        assertEquals("500", upi.getQueryParameter("am"));
        // Each payThroughUpi call starts a fresh attempt. A FAILURE answer adds nothing, so credit
        // stays 0.
        assertEquals("Payment Failed", upiAppAnswers(deposit, payThroughUpi(deposit, "500"), "FAILURE"));
        assertEquals(0, credit());
        assertEquals("Point Successfully Added.", upiAppAnswers(deposit, payThroughUpi(deposit, "500"), "SUCCESS"));
        assertEquals(500, credit());

        // The neutral button on the success dialog finishes the deposit screen. Home is then
        // resumed and must show the new 500 credit.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        await(deposit::isFinishing);
        main.resume();
        await(() -> main.get().creditText.getText().toString().equals("500"));
    }

    @Test
    public void razorpayUnpaidAddsNothingAndPaidAddsPointsOnce() throws Exception {
        logIn("asha");
        Deposit deposit = openFromHome(R.id.deposit1, Deposit.class);
        assertEquals("Payment Cancelled by User", deposit(deposit, "500", "Razorpay"));
        // The checkout amount is 500 points × 100, giving "50000" in the currency's smallest unit.
        assertEquals("50000", Checkout.lastOpened.options.getString("amount"));
        assertEquals(0, credit());

        // The second attempt opens a new Checkout only after a server reply handled on the main
        // thread. The loop therefore runs main-looper tasks one at a time until lastOpened changes
        // or 10 seconds pass, and then completes that payment.
        assertEquals("Point Successfully Added.", messageAfter(() -> {
            Checkout unpaid = Checkout.lastOpened;
            deposit.findViewById(R.id.depositmoney1).performClick();
            long end = System.currentTimeMillis() + 10000;
            while (Checkout.lastOpened == unpaid && System.currentTimeMillis() < end) {
                // runOneTask is used rather than idle, so the loop stops as soon as the new
                // checkout opens instead of draining the whole queue.
                if (!shadowOf(Looper.getMainLooper()).isIdle()) shadowOf(Looper.getMainLooper()).runOneTask();
                else Thread.yield();
            }
            Checkout.succeedLastPayment("pay_1");
        }));
        assertEquals(500, credit());
        // Exactly one transaction is recorded, with method RAZORPAY, so the paid answer added the
        // 500 points once.
        assertEquals(1, transactions().length());
        assertEquals("RAZORPAY", transactions().getJSONObject(0).getString("method"));
    }

    @Test
    public void depositDPaysThroughUpiAndRazorpayAnswersUnpaid() throws Exception {
        logIn("asha");
        openFromHome(R.id.deposit1, Deposit.class);
        // openFromHome leaves the home load's limits in prefs, and DepositD is then built from an
        // intent addressed from the home activity.
        DepositD deposit = Robolectric.buildActivity(DepositD.class, new Intent(main.get(), DepositD.class)).setup().get();
        assertEquals("Payment Cancelled by User", deposit(deposit, "500", "Razorpay"));
        assertEquals("Point Successfully Added.", upiAppAnswers(deposit, payThroughUpi(deposit, "500"), "SUCCESS"));
        assertEquals(500, credit());
    }

    @Test
    public void upiAnswerWithoutStatusExtraIsAFailedPayment() throws Exception {
        logIn("asha");
        for (Activity deposit : new Activity[] {open(Deposit.class, "100"), open(DepositD.class, "100")})
            assertEquals("Payment Failed", messageAfter(() -> shadowOf(deposit).receiveResult(payThroughUpi(deposit, "500"),
                    Activity.RESULT_OK, new Intent().putExtra("response", "txnId=1&Status=FAILURE"))));
    }

    @Test
    public void paymentStartUnreachableOrRefusedShowsPaymentFailed() throws Exception {
        logIn("asha");
        // The minimum is set to 10, so 50 passes the local check. The server's minimum of 100 then
        // refuses it, and the screen shows the refusal as "Payment Failed".
        Deposit deposit = open(Deposit.class, "10");
        serverReachable(false);
        assertEquals("Payment Failed", deposit(deposit, "500", "Razorpay"));
        serverReachable(true);
        assertEquals("Payment Failed", deposit(deposit, "50", "Razorpay"));
        assertEquals("Payment Failed", deposit(open(DepositD.class, "10"), "50", "UPI"));
    }

    @Test
    public void depositDPointsTooLongForAnIntShowMaximum() throws Exception {
        logIn("asha");
        // 99999999999 has 11 digits and exceeds the int maximum of 2147483647. The screen reports
        // it as over the maximum rather than failing to parse it.
        assertEquals("Maximum deposit is 50000", deposit(open(DepositD.class, "100"), "99999999999", "UPI"));
    }

    @Test
    public void afterPayingOfflineIsShown() throws Exception {
        logIn("asha");
        for (Activity deposit : new Activity[] {open(Deposit.class, "100"), open(DepositD.class, "100")}) {
            Intent chooser = payThroughUpi(deposit, "500");
            // The network is removed only after the chooser has started, so the offline state is
            // met by the step that runs after payment.
            shadowOf((ConnectivityManager) deposit.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            assertEquals("No Internet Connection", upiAppAnswers(deposit, chooser, "SUCCESS"));
        }
    }

    @Test
    public void afterPayingUnreachableServerShowsServerProblem() throws Exception {
        logIn("asha");
        for (Activity deposit : new Activity[] {open(Deposit.class, "100"), open(DepositD.class, "100")}) {
            Intent chooser = payThroughUpi(deposit, "500");
            // The server is cut off after the chooser starts and restored before the next screen
            // in the loop.
            serverReachable(false);
            assertEquals("Server Problem", upiAppAnswers(deposit, chooser, "SUCCESS"));
            serverReachable(true);
        }
    }

    @Test
    public void withdrawChecksPointsThenRecordsWithdrawal() throws Exception {
        logIn("asha");
        // With 500 credit, 600 exceeds the maximum withdrawal, which matches the user's credit.
        addPoints(500);
        Withdraw withdraw = openFromHome(R.id.withdraw1, Withdraw.class);
        EditText points = withdraw.findViewById(R.id.pointswd);
        assertEquals("Please enter points", messageAfter(() -> withdraw.findViewById(R.id.withdrawmoney1).performClick()));
        points.setText("600");
        assertEquals("Maximum withdrawal is 500", messageAfter(() -> withdraw.findViewById(R.id.withdrawmoney1).performClick()));
        points.setText("200");
        // After the withdrawal, 500 − 200 = 300 points are left. Both the screen's credit text and
        // the server agree on that.
        assertEquals("Withdrawal request sent. Points left: 300", messageAfter(() -> withdraw.findViewById(R.id.withdrawmoney1).performClick()));
        assertEquals("300", withdraw.creditText.getText().toString());
        assertEquals(300, credit());
        // addPoints also recorded a deposit, so index 0 being the withdrawal shows that the newest
        // transaction comes first.
        assertEquals("Withdrawal", transactions().getJSONObject(0).getString("transaction_type"));
        assertEquals("200", transactions().getJSONObject(0).getString("request_point"));
    }
}
