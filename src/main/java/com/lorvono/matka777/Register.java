/*
 * Registration screen: once four fields are filled, a RegisterTask thread posts them with the
 * device's Firebase messaging token and handles the JSON reply on the main thread. The token
 * arrives asynchronously after onCreate; until it does, or if fetching it fails, "devid" is sent.
 * On success the returned name, credit and user id are saved in "MyPref" and the app restarts at
 * MainActivity in a fresh task; Splash later uses the saved "uname" to skip login. On failure the
 * server's err_msg is shown in a dialog.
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
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import app.bidlist.OkDialogListener;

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

public class Register extends AppCompatActivity {
    public SharedPreferences prefs;
    public  EditText usernameField;
    public EditText passwordField;
    public EditText confirmField;
    public EditText mobileField;
    public Handler handler = new Handler();
    public ProgressDialog loadingDialog;

    /**
     * Sent as deviceID until the completion callback replaces it with the token.
     */
    public String deviceId = "devid";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        TextView loginPage = (TextView) findViewById(R.id.loginpage);
        loginPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Register.this.finish();
            }

        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();



        // Get token
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {

                        // A failed token fetch is only logged, so registration still proceeds with
                        // the default deviceId.
                        if (!task.isSuccessful()) {

                            Log.e("Token Deails : ", "Failed to Receive Token");
                            return;
                        }

                        // Get new FCM registration token
                        Register.this.deviceId = task.getResult();

                        Log.d("Token Received : ", "FCM token received");

                    }
                });

        this.prefs = Register.this.getSharedPreferences(
                "MyPref", MODE_PRIVATE);
        Button regBtn = (Button) findViewById(R.id.register);
        this.usernameField = (EditText) findViewById(R.id.usrname);
        this.passwordField = (EditText) findViewById(R.id.pass);
        this.confirmField = (EditText) findViewById(R.id.pass2);
        this.mobileField = (EditText) findViewById(R.id.mobile);

        regBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked top to bottom, and only the first empty one gets an error and
                // focus; whitespace-only input passes. The two passwords are not compared here;
                // both are sent.
                if (Register.this.usernameField.getText().toString().equals("")) {
                    Register.this.usernameField.setError("Please enter username");
                    Register.this.usernameField.requestFocus();
                }  else if (Register.this.passwordField.getText().toString().equals("")) {
                    Register.this.passwordField.setError("Please enter new password");
                    Register.this.passwordField.requestFocus();
                } else if (Register.this.confirmField.getText().toString().equals("")) {
                    Register.this.confirmField.setError("Please Re-enter new password");
                    Register.this.confirmField.requestFocus();
                } else if (Register.this.mobileField.getText().toString().equals("")) {
                    Register.this.mobileField.setError("Please enter your mobile number");
                    Register.this.mobileField.requestFocus();
                } else {
                    (new RegisterTask()).start();
                }

            }

        });

    }



    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow in the action bar closes this screen, returning to whatever started it.
            case android.R.id.home:
                // app icon in action bar clicked; go home
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Does network I/O on its own thread and hands the raw reply string to a main-thread runnable
     * for parsing, so parse errors surface there as a toast.
     */
    public final class RegisterTask extends Thread {
        public String response = "";
        public ProgressDialog loadingDialog; // this request's own dialog

        public void run() {
            // Posted on the same handler as the result runnable, so the dialog exists before that
            // runnable checks it.
            Register.this.handler.post(new Runnable() {
                public void run() {
                    // Progress dialog
                    loadingDialog = new ProgressDialog(Register.this);
                    loadingDialog.setMessage("Loading...");
                    loadingDialog.setCancelable(false);
                    loadingDialog.show();

                }
            });

            try {
                URL url = new URL("https://gameserver.example/ion3/register_user.php");
                JSONObject jobjct = new JSONObject();
                // Field text is read when the request is built, so edits made after the tap are
                // not sent; refid is always "0".
                jobjct.put("username", Register.this.usernameField.getText().toString());
                jobjct.put("password", Register.this.passwordField.getText().toString());
                jobjct.put("password2", Register.this.confirmField.getText().toString());
                jobjct.put("mobile", Register.this.mobileField.getText().toString());
                jobjct.put("refid", "0");
                jobjct.put("deviceID", Register.this.deviceId);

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
                // Lines are joined without separators; an IO error leaves the response empty or
                // partial, and a partial one then fails to parse.
                while ((tm = bufferedReader.readLine()) != null) {
                    this.response += tm;
                }
                bufferedReader.close();
                urlConnection.disconnect();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }

            Register.this.handler.post(new Runnable() {
                public void run() {

                    // The reply is handled only while this request's dialog is showing.
                    if(loadingDialog.isShowing()) {

                        loadingDialog.dismiss();

                        // An empty response, as after a connection error, gives the same toast as
                        // unparseable JSON.
                        if (!RegisterTask.this.response.isEmpty()) {

                            try {

                                JSONObject jsonObj = new JSONObject(RegisterTask.this.response);

                                String cstatus = jsonObj.getString("call_status");
                                if (cstatus.equals("1")) {
                                    JSONObject rslt = jsonObj.getJSONObject("msg");
                                    SharedPreferences.Editor editor = Register.this.prefs.edit();
                                    editor.putString("uname", rslt.getString("name"));
                                    editor.putString("credit", rslt.getString("credit"));
                                    editor.putString("usrid", rslt.getString("user_id"));
                                    editor.putString("nmsg", "2");
                                    // commit writes synchronously, so the values are stored before
                                    // MainActivity is started.
                                    editor.commit();
                                    Intent mainActivity = new Intent(Register.this, MainActivity.class);
                                    // NEW_TASK with CLEAR_TASK removes this screen and everything
                                    // beneath it, so Back from MainActivity does not return here.
                                    mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    Register.this.startActivity(mainActivity);
                                }else {
                                    // If err_msg is missing, the JSONException falls through to
                                    // the toast below.
                                    String txt = jsonObj.getString("err_msg");
                                    AlertDialog.Builder builder = new AlertDialog.Builder(Register.this);
                                    builder.setMessage(txt);
                                    builder.setCancelable(true);
                                    builder.setNeutralButton("OK", new OkDialogListener());
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                }



                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(Register.this, "Server Problem", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(Register.this, "Server Problem", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            });
        }
    }




}
