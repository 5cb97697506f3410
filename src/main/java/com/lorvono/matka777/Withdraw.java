/*
 * Lets the user request a withdrawal of points. The button compares the entered amount with the
 * credit stored under "credit", then WithdrawThread posts the user id and amount to withdraw.php
 * off the main thread. UI steps go through handler, so the progress dialog is created before the
 * result runnable checks it. On success the reply's point value replaces the stored credit, which
 * PlayScreen also writes, the toolbar figure is updated if the menu has been built, and a dialog
 * closes the screen once it is dismissed. A server refusal shows err_msg; a failed request or
 * unreadable reply only closes the progress dialog.
 */
package com.lorvono.matka777;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class Withdraw extends AppCompatActivity {
    /**
     * Opened in onCreate before the button can be tapped; read for "credit" and "usrid", and
     * written with the new credit.
     */
    public SharedPreferences prefs;
    public EditText pointsInput;
    /**
     * Stays null until onCreateOptionsMenu builds the menu, which is why the success step checks
     * it for null.
     */
    public TextView creditText;
    /**
     * Bound to the main thread at construction; WithdrawThread posts its dialog and result work
     * here, in order.
     */
    public Handler handler = new Handler();
    public ProgressDialog progressDialog;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        pointsInput = findViewById(R.id.pointswd);
        Button withdrawButton = findViewById(R.id.withdrawmoney1);
        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Credit is read at tap time, so a value saved by another screen is used.
                int credit = Integer.parseInt(prefs.getString("credit","0"));
                // An amount equal to the credit passes; with a credit of "500", an entry of "600"
                // shows "Maximum withdrawal is 500".
                if (pointsInput.getText().toString().equals("")) {
                    showMessage("Please enter points"); }
                else if (Integer.parseInt(pointsInput.getText().toString()) > credit) {
                    showMessage("Maximum withdrawal is "+credit);}
                else {
                    // Each tap starts a new thread; the progress dialog it shows cannot be
                    // cancelled.
                    new WithdrawThread().start(); }
            }
       });
    }
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // The credit item's action view is replaced by menu_new, whose credit1 text shows the
        // stored credit.
        MenuItem menuItem = menu.findItem(R.id.credmenu1);
        menuItem.setActionView(R.layout.menu_new);
        LinearLayout view = (LinearLayout) menuItem.getActionView();
        creditText = view.findViewById(R.id.credit1);
        creditText.setText(prefs.getString("credit","0"));
        return true;
    }
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow only closes the screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    public final class WithdrawThread extends Thread {
        /**
         * The reply body, joined line by line; empty if the request failed before anything was
         * read.
         */
        public String response = "";
        public void run() {
            // Shown through the handler because run() is off the main thread.
            handler.post(new Runnable() {
                public void run() {
                    progressDialog = new ProgressDialog(Withdraw.this);
                    progressDialog.setMessage("Loading...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }});
            try {
                URL url = new URL("https://payments.example/ion3/withdraw.php");
                JSONObject postData = new JSONObject();
                postData.put("user_id", prefs.getString("usrid","0"));
                // The field's text is sent as typed, read on this thread while the body is built.
                postData.put("amount", pointsInput.getText().toString());
                postData.put("authCode", "YOUR_AUTH_CODE");
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Access-Control-Allow-Origin", "*");
                urlConnection.setRequestProperty("Access-Control-Allow-Methods", "POST, GET, OPTIONS, PUT");
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                // Needed before getOutputStream so the JSON body can be written.
                urlConnection.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                wr.writeBytes(postData.toString());
                wr.flush();
                wr.close();
                // An HTTP error status makes this throw, which leaves response empty.
                InputStream in = urlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String line;
                while ((line = reader.readLine()) != null) {
                    response += line;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            // Posted after the dialog runnable, so progressDialog is set when this runs.
            handler.post(new Runnable() {
                public void run() {
                    if(progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        if (!response.isEmpty()) {
                            try {
                                JSONObject json = new JSONObject(response);
                                // A call_status of "1" means success; other values show err_msg,
                                // and a missing key is logged with no message shown.
                                if (json.getString("call_status").equals("1")) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putString("credit", json.getString("point"));
                                    editor.commit();
                                    // The menu may not exist yet, so the toolbar figure is updated
                                    // only when it does.
                                    if (creditText != null) {
                                        creditText.setText(json.getString("point"));
                                    }
                                    AlertDialog.Builder builder = new AlertDialog.Builder(Withdraw.this);
                                    builder.setMessage("Withdrawal request sent. Points left: " + json.getString("point"));
                                    builder.setCancelable(true);
                                    // Both OK and cancelling, which setCancelable allows, end in
                                    // finish, so the screen closes however the dialog is
                                    // dismissed.
                                    builder.setNeutralButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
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
                                } else {
                                    showMessage(json.getString("err_msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }}
            });
        }}
    /**
     * A plain notice with an OK button; unlike the success dialog, it leaves the screen open.
     */
    public final void showMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Withdraw.this);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setNeutralButton(
                "OK",
                new CancelClickListener());
        AlertDialog alert = builder.create();
        alert.show();
    }
}
