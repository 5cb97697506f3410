/*
 * Login screen that checks the name and password fields, then sends them with the Firebase
 * Messaging token to the login service on a worker thread. The network call runs off the main
 * thread, and the dialog and the result go back to it through the shared handler. A reply whose
 * call_status is "1" stores the user's details in the MyPref preferences and opens MainActivity as
 * a new task; any other reply shows err_msg. The register link opens Register, and back or up asks
 * whether to exit.
 */
package com.lorvono.matka777;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import app.bidlist.CancelDialogListener;
import app.bidlist.OkDialogListener;
import app.bidlist.LoginFinishListener;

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

public class Login extends AppCompatActivity {
    public SharedPreferences prefs;
    public EditText usernameField;
    public EditText passwordField;
    /**
     * Created with the activity on the main thread, so every post runs on the main thread, where
     * views and dialogs may be touched.
     */
    public Handler handler = new Handler();
    public ProgressDialog loadingDialog;

    /**
     * Sent as deviceID until the token request succeeds; a login sent before that, or after a
     * failed request, carries this value.
     */
    public String deviceId = "devid";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        TextView registerPage = (TextView) findViewById(R.id.registerpage);
        registerPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Login.this.startActivity(new Intent(Login.this, Register.class));
            }

        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        // Get token
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {

                        if (!task.isSuccessful()) {

                            Log.e("Token Deails : ", "Failed to Receive Token");
                            return;
                        }

                        // The token arrives on its own; nothing waits for it before a login is
                        // allowed.
                        Login.this.deviceId = task.getResult();
                    }
                });

        this.prefs = Login.this.getSharedPreferences(
                "MyPref", MODE_PRIVATE);
        Button loginBtn = (Button) findViewById(R.id.login);
        this.usernameField = (EditText) findViewById(R.id.usrname);
        this.passwordField = (EditText) findViewById(R.id.pass);

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one field is flagged per tap, the username first; the request starts only
                // when both fields are non-empty.
                if (Login.this.usernameField.getText().toString().equals("")) {
                    Login.this.usernameField.setError("Please enter username");
                    Login.this.usernameField.requestFocus();
                } else if (Login.this.passwordField.getText().toString().equals("")) {
                    Login.this.passwordField.setError("Please enter password");
                    Login.this.passwordField.requestFocus();
                } else {
                    (new LoginTask()).start();
                }

            }

        });

    }

    @Override
    public final void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
        builder.setMessage("Do you want to exit?");
        builder.setCancelable(true);
        // Yes is handled by LoginFinishListener with this activity and No by CancelDialogListener;
        // the dialog can also be dismissed by touching outside it.
        builder.setPositiveButton("Yes", new LoginFinishListener(Login.this));
        builder.setNegativeButton("No", new CancelDialogListener());
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow asks the same exit question as back.
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public final class LoginTask extends Thread {
        /**
         * Holds the reply body, built up by the worker thread and read by the result runnable
         * posted afterwards.
         */
        public String response = "";

        public void run() {
            // The dialog is created by a post to the main thread; as the handler runs posts in
            // order, it exists before the result runnable below checks it.
            Login.this.handler.post(new Runnable() {
                public void run() {
                    // Progress dialog
                    Login.this.loadingDialog = new ProgressDialog(Login.this);
                    Login.this.loadingDialog.setMessage("Loading...");
                    Login.this.loadingDialog.setCancelable(false);
                    Login.this.loadingDialog.show();

                }
            });

            try {
                URL url = new URL("https://gameserver.example/ion3/login_user.php");
                JSONObject jobjct = new JSONObject();
                jobjct.put("username", Login.this.usernameField.getText().toString());
                jobjct.put("password", Login.this.passwordField.getText().toString());
                jobjct.put("deviceID", Login.this.deviceId);

                // The request body is one JSON object with username, password, deviceID and
                // authCode.
                jobjct.put("authCode", "YOUR_AUTH_CODE");
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Access-Control-Allow-Origin", "*");
                urlConnection.setRequestProperty("Access-Control-Allow-Methods", "POST, GET, OPTIONS, PUT");
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setDoOutput(true);

                // Send the POST data.
                DataOutputStream writer = new DataOutputStream(urlConnection.getOutputStream());
                writer.writeBytes(jobjct.toString());
                writer.flush();
                writer.close();

                InputStream in = urlConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));

                String tm;
                // readLine drops line breaks, so the reply is kept as one joined string.
                while ((tm = bufferedReader.readLine()) != null) {
                    this.response += tm;
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }

            Login.this.handler.post(new Runnable() {
                public void run() {

                    // The result is handled only while the dialog is still showing; it is
                    // dismissed first in either case.
                    if (Login.this.loadingDialog.isShowing()) {

                        Login.this.loadingDialog.dismiss();

                        // An empty reply just closes the dialog and shows no message.
                        if (!LoginTask.this.response.isEmpty()) {

                            try {

                                JSONObject jsonObj = new JSONObject(LoginTask.this.response);

                                String cstatus = jsonObj.getString("call_status");
                                if (cstatus.equals("1")) {
                                    JSONObject rslt = jsonObj.getJSONObject("msg");
                                    SharedPreferences.Editor editor = Login.this.prefs.edit();
                                    editor.putString("uname", rslt.getString("name"));
                                    editor.putString("credit", rslt.getString("credit"));
                                    editor.putString("usrid", rslt.getString("user_id"));
                                    editor.putString("utype", rslt.getString("utype"));
                                    editor.putString("nmsg", "2");
                                    // commit writes the preferences before MainActivity starts, so
                                    // the new screen reads the stored user.
                                    editor.commit();
                                    Intent mainActivity = new Intent(Login.this, MainActivity.class);
                                    // Clearing the task leaves MainActivity alone in the back
                                    // stack, so back does not return to this screen.
                                    mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    Login.this.startActivity(mainActivity);
                                } else {
                                    // Any status other than "1" shows the server's err_msg in an
                                    // OK dialog.
                                    String txt = jsonObj.getString("err_msg");
                                    AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
                                    builder.setMessage(txt);
                                    builder.setCancelable(true);
                                    builder.setNeutralButton("OK", new OkDialogListener());
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                }
            });
        }
    }

}
