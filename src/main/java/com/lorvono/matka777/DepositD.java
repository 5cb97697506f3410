/*
 * Lets a logged-in user add points by paying through a UPI app or a Razorpay checkout, within
 * limits read from shared preferences. The deposit button checks the amount and starts
 * UpiPaymentThread. That thread asks the server for payment details and a hash, then on the main
 * thread either launches a UPI chooser with request code 1478 or opens the Razorpay checkout. Both
 * routes end in AddPointsThread: onActivityResult starts it for UPI and onPaymentSuccess starts it
 * for Razorpay. It sends the hash and amount back to the server and shows the outcome. The threads
 * share paymentHash, paymentMethod and the points field through the activity, and do all UI work
 * by posting to handler.
 */
package com.lorvono.matka777;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PaymentResultListener so the Razorpay checkout opened from this activity reports back
 * through onPaymentSuccess and onPaymentError.
 */
public class DepositD extends AppCompatActivity implements PaymentResultListener {

    public EditText pointsInput;
    public Uri upiUri;
    public Intent upiIntent;
    public ProgressDialog progressDialog;
    public AutoCompleteTextView paymentMethodInput;
    public TextInputLayout paymentMethodLayout;
    public SharedPreferences prefs;
    /**
     * Deposit bounds, filled in onCreate from the mindep and maxdep preference strings. If those
     * keys are absent both stay 0, and then any positive amount is above the maximum.
     */
    public int minDeposit = 0;
    public int maxDeposit = 0;
    /**
     * Set to "all", the payment method picker is shown in onCreate. Any other value hides it.
     */
    public String paymentFilter = "all";
    /**
     * Created while the activity is built on the main thread, so runnables that the worker threads
     * post through it run on the UI thread.
     */
    public Handler handler = new Handler();
    public static final int NO_ERROR_CODE = 0;
    public String[] paymentMethods = new String[]{
            "UPI"
    };
    /**
     * Hash returned by upi_pay.php. AddPointsThread sends it back as rhash, so a successful
     * UpiPaymentThread must set it before points can be credited.
     */
    public String paymentHash;
    public Checkout razorpayCheckout;
    public JSONObject checkoutOptions;
    public final DepositD activity = this;
    /**
     * Outcome of the last AddPointsThread: "0" while there is no parsed answer, otherwise
     * "success" or "failed".
     */
    public String paymentStatus = "0";
    /**
     * The deposit button sets this to UPI or RAZORPAY before starting the thread. Both threads
     * read it to pick the payment route and to tell the server which route was used.
     */
    public String paymentMethod = "UPI";

    @Override
    public void onActivityResult( int requestCode, int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1478 is handled, the code UpiPaymentThread uses when it launches the
        // UPI chooser.
        switch (requestCode) {
            // result of the UPI app chooser
            case 1478: {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = null;
                boolean isConnected = false;
                // The network must exist, be connected and be available. Otherwise "No Internet
                // Connection" is shown whatever the UPI app returned.
                if (cm != null) {
                    activeNetwork = cm.getActiveNetworkInfo();
                    isConnected = activeNetwork != null && activeNetwork.isConnected() && activeNetwork.isConnectedOrConnecting() && activeNetwork.isAvailable();
                }
                if (isConnected) {
                    // A null result intent counts as a cancel. String.valueOf turns a missing
                    // Status extra into the text "null", so that case falls to Payment Failed. The
                    // match ignores case, so "SUCCESS" also credits points.
                    if (data == null) {
                        showMessage("Payment Cancelled by User");
                    } else if (String.valueOf(data.getStringExtra("Status")).toLowerCase().equals("success")) {
                        new AddPointsThread().start();
                    } else {
                        showMessage("Payment Failed");
                    }
                } else {
                    showMessage("No Internet Connection");
                }
                break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Replaces the credit item with a custom view that shows the cached credit string, or "0"
		// if it is unset. prefs is already assigned because onCreate runs before the menu is
		// created.
		MenuItem cred = menu.findItem(R.id.credmenu1);
		cred.setActionView(R.layout.menu_new);
		LinearLayout notifCount = (LinearLayout) cred.getActionView();
		TextView  tv = (TextView) notifCount.findViewById(R.id.credit1);
		tv.setText(prefs.getString("credit","0"));
		return true;
	}
    @Override
        public void onCreate( Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_depositd);
            prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
            // Limits are stored as strings in prefs and parsed once here. A later change to the
            // stored values takes effect only when the activity is recreated.
            minDeposit = Integer.parseInt(prefs.getString("mindep","0"));
            maxDeposit = Integer.parseInt(prefs.getString("maxdep","0"));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().show();
            paymentMethodInput = (AutoCompleteTextView) findViewById(R.id.pmethod1);
            paymentMethodLayout = (TextInputLayout) findViewById(R.id.pmethodlay1);
            // The dropdown lists the entries of paymentMethods, which holds only UPI.
            ArrayAdapter pmethodAdapter = new ArrayAdapter<String>(this, R.layout.spin_list_item, paymentMethods);
            paymentMethodInput.setAdapter(pmethodAdapter);
            if(paymentFilter.equals("all"))
            {
                paymentMethodInput.setListSelection(1);
                paymentMethodLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                paymentMethodInput.setListSelection(1);
                paymentMethodLayout.setVisibility(View.GONE);
            }
            pointsInput = (EditText) findViewById(R.id.pointsdep);
            Button deposit = (Button) findViewById(R.id.depositmoney1);
            deposit.setOnClickListener(
                new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        String pnts = null;
                        String method = "";
                        if (pointsInput.getText().toString().equals(""))
                        {
                            pnts = "0";
                        }
                        else
                        {
                            pnts  =  pointsInput.getText().toString();
                        }
                        // An empty field stops here with a prompt, so only non-empty text reaches
                        // parseInt.
                        if (pointsInput.getText().toString().equals(""))
                        {
                            showMessage("Please enter points");
                        }
                        else
                        {
                            try
                            {
                                // With mindep 100 and maxdep 5000, entering 50 shows the minimum
                                // message, 6000 shows the maximum message, and 500 goes on to the
                                // method check. Text that parseInt rejects also lands in the catch
                                // below.
                                if(Integer.parseInt(pnts) < minDeposit)
                                {
                                    showMessage("Minimum deposit is " + minDeposit);
                                }
                                else if(Integer.parseInt(pnts) > maxDeposit)
                                {
                                    showMessage("Maximum deposit is " + maxDeposit);
                                }
                                else
                                {
                                    // Any non-empty method text other than exactly "UPI" selects
                                    // RAZORPAY. The choice is stored before the thread starts
                                    // because the thread reads paymentMethod.
                                    if (!paymentMethodInput.getText().toString().equals(""))
                                    {
                                        if(paymentMethodInput.getText().toString().equals("UPI"))
                                        {
                                            method = "UPI";
                                        }
                                        else
                                        {
                                            method = "RAZORPAY";
                                        }
                                        paymentMethod = method;
                                        new UpiPaymentThread().start();
                                    }
                                    else
                                    {
                                        showMessage("Please select payment method.");
                                    }
                                }
                            }
                            catch (NumberFormatException e)
                            {
                                // a number too large for an int
                                showMessage("Maximum deposit is " + maxDeposit);
                            }
                        }
                    }
                }
            );
            // Loads Razorpay checkout resources ahead of the first open.
            Checkout.preload(getApplicationContext());
        }
    @Override
		public boolean onOptionsItemSelected(final MenuItem item) {
			switch (item.getItemId()) {
			case android.R.id.home:
				// The action bar up arrow closes this screen.
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
			}
    }

    @Override
    public void onPaymentSuccess(String s) {
        // A Razorpay success credits points through the same AddPointsThread as a UPI success,
        // using the hash stored by UpiPaymentThread.
        new AddPointsThread().start();
    }

    @Override
    public void onPaymentError(int errorCode, String response) {
        try {

            // Expects a response JSON with an error object that carries a reason.
            // "payment_cancelled" gets its own message and any other reason a generic one. A parse
            // failure or a missing key falls to the catch, which toasts the raw response text.
            JSONObject responseObject = new JSONObject(response);
            JSONObject errorObject = responseObject.getJSONObject("error");
            if(errorObject.getString("reason").equals("payment_cancelled"))
            {
                showMessage("Payment Cancelled by User");
            }
            else
            {
                showMessage("Payment Error");
            }
        } catch (Exception e) {
            Toast.makeText(this, response, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows msg in a cancelable alert with one OK button. It must run on the UI thread, which is
     * why the worker threads reach it through handler.
     */
    public void showMessage( String msg) {
			 AlertDialog.Builder builder = new AlertDialog.Builder(this);
			 builder.setMessage(msg);
			 builder.setCancelable(true);
			 builder.setNeutralButton("OK", new CancelClickListener());
			 AlertDialog alrt = builder.create();
			 alrt.show();
    }

     /**
      * Background worker that fetches payment details for the entered amount and method, then
      * prepares either a UPI link or Razorpay checkout options. ready turns true only after a
      * call_status of 1 and that route's setup. Any exception thrown earlier leaves it false, and
      * the closing runnable then reports failure.
      */
     public final class UpiPaymentThread extends Thread {
        public String response = "";
        // this load's own dialog and whether the server's answer made a payment ready to open
        public ProgressDialog progressDialog;
        public boolean ready = false;
        public void run() {
            // The dialog is created on the UI thread. handler runs posts in order, so this
            // runnable runs before the closing one and progressDialog is set when that one checks
            // it.
            handler.post( new Runnable() {
                public void run() {
                    progressDialog = new ProgressDialog(DepositD.this);
                    progressDialog.setMessage("Loading...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                }
            });
            try {
                URL url = new URL("https://server.example/ion3/upi_pay.php");
                // The user id comes from prefs ("0" if absent) and the amount is sent as typed.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user_id", prefs.getString("usrid","0"));
                jsonObject.put("amount", pointsInput.getText().toString());
                jsonObject.put("pmethod", paymentMethod);
                jsonObject.put("type", "user");
                jsonObject.put("authCode", "YOUR_AUTH_CODE");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Access-Control-Allow-Origin", "*");
                conn.setRequestProperty("Access-Control-Allow-Methods", "POST, GET, OPTIONS, PUT");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                wr.writeBytes(jsonObject.toString());
                wr.flush();
                wr.close();
                InputStream in = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String line=null;
                // Lines are joined without separators, which is enough for the JSON parse that
                // follows.
                while((line = reader.readLine()) != null)
                {
                    response = response + line;
                }
                reader.close();
                conn.disconnect();
                JSONObject responseJSONObject = null;
                // An empty body leaves ready false. getString throws JSONException on any missing
                // key, hash included, which skips to the catch.
                if (!response.isEmpty())
                {
                    responseJSONObject = new JSONObject(response);
                    paymentHash = responseJSONObject.getString("hash");
                    if(responseJSONObject.getString("call_status").equals("1"))
                    {
                        if(paymentMethod.equals("UPI"))
                        {
                            upiUri = new Uri.Builder().scheme("upi").authority("pay")
                                .appendQueryParameter("pa", responseJSONObject.getString("upiid"))
                                .appendQueryParameter("pn", responseJSONObject.getString("pn"))
                                .appendQueryParameter("tn", responseJSONObject.getString("tn"))
                                .appendQueryParameter("am", pointsInput.getText().toString())
                                .appendQueryParameter("tid", responseJSONObject.getString("hash"))
                                .appendQueryParameter("tr", responseJSONObject.getString("hash"))
                                .appendQueryParameter("cu", "INR").build();
                        }
                        else
                        {

                            // Checkout is keyed with the value the server returns as razapi and
                            // shows the app launcher icon.
                            razorpayCheckout = new Checkout();
                            razorpayCheckout.setKeyID(responseJSONObject.getString("razapi"));
                            razorpayCheckout.setImage(R.drawable.launcher_icon);
                            try
                            {
                                checkoutOptions = new JSONObject();
                                checkoutOptions.put("name", responseJSONObject.getString("name"));
                                checkoutOptions.put("description", responseJSONObject.getString("des"));
                                checkoutOptions.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.jpg");
                                // order_id is the server hash unless prod is "debug". In that case
                                // checkout runs without an order id.
                                if(!responseJSONObject.getString("prod").equals("debug")) {
                                    checkoutOptions.put("order_id", responseJSONObject.getString("hash")); // order id returned by the server
                                }
                                checkoutOptions.put("theme.color", responseJSONObject.getString("tcolor"));
                                checkoutOptions.put("currency", "INR");
                                // Appending two zeros turns whole rupees into paise: an entry of
                                // 250 is sent as 25000.
                                checkoutOptions.put("amount", pointsInput.getText().toString() + "00"); // pass amount in currency subunits
                                checkoutOptions.put("prefill.email", responseJSONObject.getString("pe"));
                                checkoutOptions.put("prefill.contact",responseJSONObject.getString("pc"));
                                // Lets checkout offer up to 4 retries after a failed attempt.
                                JSONObject retryObj = new JSONObject();
                                retryObj.put("enabled", true);
                                retryObj.put("max_count", 4);
                                checkoutOptions.put("retry", retryObj);
                            }
                            catch(Exception e)
                            {
                                Log.e("Deposit", "Error in starting Razorpay Checkout", e);
                            }

                        }
                        ready = true;
                    }

                }
            }catch(MalformedURLException e){
                e.printStackTrace();
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            // Back on the UI thread, this closes the loading dialog and then reports failure or
            // launches the chosen payment. Nothing is shown if the dialog is no longer showing.
            handler.post( new Runnable() {
                public void run() {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        if (!ready)
                        {
                            showMessage("Payment Failed");
                        }
                        else if(paymentMethod.equals("UPI"))
                        {
                            upiIntent = new Intent(Intent.ACTION_VIEW);
                            upiIntent.setData(upiUri);
                            Intent chooser = Intent.createChooser(upiIntent, "Pay with");
                            // The chooser lists apps that handle upi links. If none resolve, the
                            // user is told instead. Code 1478 routes the app's result to
                            // onActivityResult.
                            if(chooser.resolveActivity(getPackageManager()) != null){
                                startActivityForResult(chooser, 1478);
                            }
                            else {
                                showMessage("No Upi Apps Installed on Your Phone");
                            }
                        }
                        else
                        {
                            // Opens checkout on this activity. The result comes back through
                            // onPaymentSuccess or onPaymentError.
                            razorpayCheckout.open(activity, checkoutOptions);
                        }

                    }
                }
            });
        }
    }

    /**
     * Background worker that asks get_payment.php to confirm the payment named by paymentHash and
     * the amount, then shows success, failure or a server problem. Unlike UpiPaymentThread it
     * shows and dismisses the activity's own progressDialog field.
     */
    public final class AddPointsThread extends Thread {
        public String response = "";
        public void run() {
            // Resetting on each run keeps a status from an earlier attempt from deciding this
            // one's message.
            paymentStatus = "0"; // no answer yet
            handler.post( new Runnable() {
                public void run() {
                    progressDialog = new ProgressDialog(DepositD.this);
                    progressDialog.setMessage("Loading...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            });
            try {
                URL url = new URL("https://server.example/ion3/get_payment.php");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("user_id", prefs.getString("usrid","0"));
                jsonObject.put("amount", pointsInput.getText().toString());
                // rhash ties this credit request to the hash the server issued to
                // UpiPaymentThread.
                jsonObject.put("rhash", paymentHash);
                jsonObject.put("pmethod", paymentMethod);
                jsonObject.put("authCode", "YOUR_AUTH_CODE");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Access-Control-Allow-Origin", "*");
                conn.setRequestProperty("Access-Control-Allow-Methods", "POST, GET, OPTIONS, PUT");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                wr.writeBytes(jsonObject.toString());
                wr.flush();
                wr.close();
                InputStream in = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String line=null;
                while((line = reader.readLine()) != null)
                {
                    response = response + line;
                }
                reader.close();
                conn.disconnect();
                // A call_status of 1 maps to success and any other value to failed. An empty body,
                // a network error or a missing key leaves "0", which is shown as Server Problem.
                if (!response.isEmpty())
                {
                    JSONObject jsonResponse = new JSONObject(response);
                    paymentStatus = jsonResponse.getString("call_status").equals("1")?"success":"failed";
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            handler.post( new Runnable() {
                public void run() {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();

                            if(paymentStatus.equals("success"))
                            {
                                // On success the OK button cancels the dialog and finishes the
                                // activity, closing this deposit screen.
                                AlertDialog.Builder builder = new AlertDialog.Builder(DepositD.this);
                                builder.setMessage("Point Successfully Added.");
                                builder.setCancelable(true);
                                builder.setNeutralButton("OK", new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        finish();
                                    }
                                });
                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                            else if (paymentStatus.equals("0"))
                            {
                                showMessage("Server Problem");
                            }
                            else
                            {

                                showMessage("Payment Failed");
                            }
                    }
                }
            });
        }
    }
}
