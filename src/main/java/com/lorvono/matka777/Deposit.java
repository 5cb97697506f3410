/*
 * Lets the user buy points, limited by a minimum and maximum read from shared preferences. A valid
 * amount starts PaymentInitThread, which posts the request to the server and gets back a hash plus
 * either UPI payee details or Razorpay Checkout settings. The main thread then opens a UPI app
 * chooser, whose result arrives in onActivityResult, or the Checkout form, whose result arrives in
 * onPaymentSuccess or onPaymentError. A successful payment starts PaymentRequestThread, which
 * sends the hash back for confirmation and shows the outcome. The worker threads write hash,
 * payMethod, status, upiUri and checkout state, and the main thread reads them through the shared
 * handler.
 */
package com.lorvono.matka777;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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

import androidx.appcompat.app.AppCompatActivity;

public class Deposit extends AppCompatActivity implements PaymentResultListener {
    /**
     * Both limits default to 0 when the preferences lack them. With a maximum of 0, any entry such
     * as "10" fails with "Maximum deposit is 0".
     */
    public int minDeposit=0,maxDeposit=0;
    public SharedPreferences prefs;
    public EditText pointsInput;
    public AutoCompleteTextView payMethodView;
    public TextInputLayout payMethodLayout;
    /**
     * The payment-method picker is visible only while this equals "all".
     */
    public String methodFilter = "all";
    /**
     * Created while the activity is constructed on the main thread, so every post below runs on
     * the UI thread.
     */
    public Handler handler = new Handler();
    /**
     * Set by PaymentInitThread from the server reply. It is reused as the UPI transaction id and
     * reference and as the Razorpay order_id, and it is sent back as "rhash" when the payment is
     * confirmed.
     */
    public String hash;
    /**
     * Used by PaymentRequestThread; PaymentInitThread shows its own dialog instead.
     */
    public ProgressDialog progressDialog;
    /**
     * Any picker text other than "UPI" is mapped to "RAZORPAY" when the deposit button is pressed.
     */
    public String[] paymentMethods = {"UPI"};
    /**
     * Passed to checkout.open from inside an anonymous Runnable, where this would mean the
     * Runnable.
     */
    public final Deposit activity = this;
    /**
     * status is "0" while there is no usable answer, then "success" or "failed" from the server's
     * call_status.
     */
    public String status = "0",payMethod= "UPI";
    public static final int ZERO=0;
    public Intent upiIntent;
    public Uri upiUri;
    // Razorpay
    public Checkout checkout;
    public JSONObject checkoutOptions;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit);
        prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        // The limits are parsed only here, so later changes to the preferences take effect only
        // when the activity is recreated.
        minDeposit = Integer.parseInt(prefs.getString("mindep","0"));
        maxDeposit = Integer.parseInt(prefs.getString("maxdep","0"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        payMethodView = findViewById(R.id.pmethod1);
        payMethodLayout = findViewById(R.id.pmethodlay1);
        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(this,
                        R.layout.spin_list_item,
                        paymentMethods);
        payMethodView.setAdapter(adapter);
        payMethodLayout.setVisibility(methodFilter.equals("all") ? View.VISIBLE : View.GONE);
        payMethodView.setListSelection(1);
        pointsInput = findViewById(R.id.pointsdep);
        Button depositButton = findViewById(R.id.depositmoney1);
        depositButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty field, below minimum, above maximum, no method
                // chosen. With limits 100 and 5000, "50" shows "Minimum deposit is 100" and "6000"
                // shows "Maximum deposit is 5000".
                String points = pointsInput.getText().toString().equals("") ? "0" : pointsInput.getText().toString();
                try {
                    if (pointsInput.getText().toString().equals("")) {
                        showMessage("Please enter points"); }
                    else if (Integer.parseInt(points) < minDeposit) {
                        showMessage("Minimum deposit is "+minDeposit);}
                    else if (Integer.parseInt(points) > maxDeposit) {
                        showMessage("Maximum deposit is "+maxDeposit);}
                    else if (payMethodView.getText().toString().equals("")) {
                        showMessage("Please select payment method."); }
                    else {
                        String payMethodStr = payMethodView.getText().toString();
                        payMethod = payMethodStr.equals("UPI") ? "UPI" : "RAZORPAY";
                        // The network call can't run on the main thread, so it goes to a worker
                        // thread.
                        new PaymentInitThread().start(); }
                } catch (NumberFormatException e) {
                    // a number too large for an int
                    showMessage("Maximum deposit is "+maxDeposit); }
            }
       });
        // Preloads the Razorpay Checkout resources before the first payment.
        Checkout.preload(getApplicationContext());
    }
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem menuItem = menu.findItem(R.id.credmenu1);
        menuItem.setActionView(R.layout.menu_new);
        LinearLayout view = (LinearLayout) menuItem.getActionView();
        TextView txtCounter = view.findViewById(R.id.credit1);
        // The credit is read when the menu is built, so it shows the preference value from that
        // moment.
        txtCounter.setText(prefs.getString("credit","0"));
        return true;
    }
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Get Upi App Response
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Matches the request code used when PaymentInitThread starts the UPI chooser.
            case 1478:
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
                // Connectivity is checked before the UPI result is read. When offline, only "No
                // Internet Connection" is shown, whatever the UPI app returned.
                boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isConnectedOrConnecting() && activeNetworkInfo.isAvailable();
                if (isConnected) {
                    if (data == null) {
                        showMessage("Payment Cancelled by User");
                    } else {
                        // String.valueOf turns a missing Status extra into "null", so the result
                        // counts as a failure rather than throwing. Lower-casing lets "SUCCESS"
                        // match.
                        String payStatus = String.valueOf(data.getStringExtra("Status")).toLowerCase();
                        if (payStatus.equals("success")) {
                            new PaymentRequestThread().start();
                        } else {
                            showMessage("Payment Failed");
                        }
                    }
                } else {
                    showMessage("No Internet Connection");
                }
                break;
        }
    }
    public final class PaymentInitThread extends Thread {
        public String response = "";
        // this load's own dialog and whether the server's answer made a payment ready to open
        public ProgressDialog progressDialog;
        public boolean ready = false;
        public void run() {
            // Both posts go through the same handler in order, so this dialog exists before the
            // closing runnable reads it.
            handler.post(new Runnable() {
                public void run() {
                    progressDialog = new ProgressDialog(Deposit.this);
                    progressDialog.setMessage("Loading...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }});
            try {
                URL url = new URL("https://payments.example/ion3/upi_pay.php");
                JSONObject postData = new JSONObject();
                postData.put("user_id", prefs.getString("usrid","0"));
                postData.put("amount", pointsInput.getText().toString());
                postData.put("pmethod", payMethod);
                postData.put("type", "user");
                postData.put("authCode", "YOUR_AUTH_CODE");
                HttpURLConnection urlConnection = null;
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Access-Control-Allow-Origin", "*");
                urlConnection.setRequestProperty("Access-Control-Allow-Methods", "POST, GET, OPTIONS, PUT");
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                wr.writeBytes(postData.toString());
                wr.flush();
                wr.close();
                InputStream in = urlConnection.getInputStream();
                BufferedReader reader = null;
                reader = new BufferedReader(new InputStreamReader(in));
                String line;
                while ((line = reader.readLine()) != null) {
                    response += line;
                }
                reader.close();
                urlConnection.disconnect();
                // An empty reply, a missing JSON key or an I/O error leaves ready false, which
                // shows "Payment Failed".
                if(!response.isEmpty()) {
                    JSONObject json = null;
                    json = new JSONObject(response);
                    hash = json.getString("hash");
                    if (json.getString("call_status").equals("1")) {
                        if (payMethod.equals("UPI")) {
                            upiUri = new Uri.Builder().scheme("upi").authority("pay")
                                    .appendQueryParameter("pa", json.getString("upiid"))
                                    .appendQueryParameter("pn", json.getString("pn"))
                                    .appendQueryParameter("tn", json.getString("tn"))
                                    .appendQueryParameter("am", pointsInput.getText().toString())
                                    .appendQueryParameter("tid", json.getString("hash"))
                                    .appendQueryParameter("tr", json.getString("hash"))
                                    .appendQueryParameter("cu", "INR")
                                    .build();
                        } else {
                            checkout = new Checkout();
                            checkout.setKeyID(json.getString("razapi"));
                            // set your logo here
                            checkout.setImage(R.drawable.launcher_icon);

                            /**
                             * Pass your payment options to the Razorpay Checkout as a JSONObject
                             */

                            try {
                                checkoutOptions = new JSONObject();
                                checkoutOptions.put("name", json.getString("name"));
                                checkoutOptions.put("description", json.getString("des"));
                                checkoutOptions.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.jpg");
                                // order_id is sent only when the server's "prod" value is not
                                // "debug".
                                if(!json.getString("prod").equals("debug")) {
                                    checkoutOptions.put("order_id", json.getString("hash"));
                                }
                                checkoutOptions.put("theme.color", json.getString("tcolor"));
                                checkoutOptions.put("currency", "INR");
                                // The amount becomes subunits by appending two zeros, so "250"
                                // becomes "25000".
                                checkoutOptions.put("amount", pointsInput.getText().toString()+"00");//pass amount in currency subunits
                                checkoutOptions.put("prefill.email", json.getString("pe"));
                                checkoutOptions.put("prefill.contact",json.getString("pc"));
                                JSONObject retryObj = new JSONObject();
                                retryObj.put("enabled", true);
                                // Checkout may retry a failed payment up to 4 times.
                                retryObj.put("max_count", 4);
                                checkoutOptions.put("retry", retryObj);
                            } catch(Exception e) {
                                // A failure while building the options is only logged; ready is
                                // still set below, and Checkout opens with whatever options were
                                // filled in.
                                Log.e("Deposit", "Error in starting Razorpay Checkout", e);
                            }
                        }
                        ready = true;
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            handler.post(new Runnable() {
                public void run() {
                    // The server result is acted on only while this load's dialog is still
                    // showing.
                    if(progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        if (!ready) {
                            showMessage("Payment Failed");
                        } else if (payMethod.equals("UPI")) {
                            upiIntent = new Intent(Intent.ACTION_VIEW);
                            upiIntent.setData(upiUri);
                            Intent chooser = Intent.createChooser(upiIntent, "Pay with");
                            // resolveActivity returns null when no installed app handles the upi:
                            // scheme.
                            if (null != chooser.resolveActivity(getPackageManager())) {
                                startActivityForResult(chooser, 1478);
                            } else {
                                showMessage("No Upi Apps Installed on Your Phone");
                            }
                        } else {
                            /**
                             * Open Payment form
                             */
                            checkout.open(activity, checkoutOptions);
                        }
                    }}
            });
        }}
    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        // The payment id is not used; confirmation relies on the hash saved when the payment was
        // created.
        new PaymentRequestThread().start();
    }
    @Override
    public void onPaymentError(int code, String description) {
        try {
            // The description is expected to be JSON with error.reason. If it isn't, or the fields
            // are missing, the raw description is shown in a toast instead.
            JSONObject jsonObj = new JSONObject(description);
            JSONObject error = jsonObj.getJSONObject("error");
            String reason = error.getString("reason");
            if(reason.equals("payment_cancelled")) {
                showMessage("Payment Cancelled by User");
            } else {
                showMessage("Payment Error");
            }
        } catch (Exception e) {
            Toast.makeText(this, description, Toast.LENGTH_LONG).show();
        }
    }
    public final class PaymentRequestThread extends Thread {
        public String response = "";
        public void run() {
            // Resetting status stops a "success" from an earlier run being reused when this
            // request gets no usable reply.
            status = "0"; // no answer yet
            handler.post(new Runnable() {
                public void run() {
                    progressDialog = new ProgressDialog(Deposit.this);
                    progressDialog.setMessage("Loading...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }});
            try {
                URL url = new URL("https://payments.example/ion3/get_payment.php");
                JSONObject postData = new JSONObject();
                postData.put("user_id", prefs.getString("usrid","0"));
                postData.put("amount", pointsInput.getText().toString());
                postData.put("rhash", hash);
                postData.put("pmethod", payMethod);
                postData.put("authCode", "YOUR_AUTH_CODE");
                HttpURLConnection urlConnection = null;
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Access-Control-Allow-Origin", "*");
                urlConnection.setRequestProperty("Access-Control-Allow-Methods", "POST, GET, OPTIONS, PUT");
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                wr.writeBytes(postData.toString());
                wr.flush();
                wr.close();
                InputStream in = urlConnection.getInputStream();
                BufferedReader reader = null;
                reader = new BufferedReader(new InputStreamReader(in));
                String line;
                while ((line = reader.readLine()) != null) {
                    response += line;
                }
                reader.close();
                urlConnection.disconnect();
                if(!response.isEmpty()) {
                    JSONObject json = null;
                    json = new JSONObject(response);
                    // Only a call_status of "1" counts as success; any other value means the
                    // payment failed.
                    if (json.getString("call_status").equals("1")) {
                        status = "success";
                    } else {
                        status = "failed";
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            handler.post(new Runnable() {
                public void run() {
                    if(progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        if(status.equals("success")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(Deposit.this);
                            builder.setMessage("Point Successfully Added.");
                            builder.setCancelable(true);
                            builder.setNeutralButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Cancelling also fires the cancel listener below, so
                                            // whether the user presses OK or dismisses the dialog,
                                            // the deposit screen closes.
                                            dialog.cancel();
                                            finish();
                                        }
                                    });
                            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    finish();
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        } else if (status.equals("0")) {
                            // "0" means no usable answer arrived: an I/O error, an empty reply or
                            // bad JSON.
                            showMessage("Server Problem");
                        } else {
                            showMessage("Payment Failed");
                        }
                    }}
            });
        }}
    /**
     * Builds a dismissible alert with one OK button. It is called from the click handler, the
     * activity result and handler posts, all of which run on the main thread.
     */
    public final void showMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Deposit.this);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setNeutralButton(
                "OK",
                new CancelClickListener());
        AlertDialog alert = builder.create();
        alert.show();
    }
}
