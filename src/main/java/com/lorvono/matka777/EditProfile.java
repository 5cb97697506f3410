/*
 * Shows the user's profile and payout details, filled from the launching intent's extras, and
 * saves edits to the server. The submit button checks the mobile number. SaveProfileThread then
 * posts the fields with the user id from prefs on a background thread and handles the reply on the
 * UI thread through handler. A call_status of 1 shows a confirmation whose OK opens MainActivity
 * and closes this screen. Any other status shows the server's err_msg, and an empty or unparsable
 * reply shows a Server Problem toast.
 */
package com.lorvono.matka777;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.bidlist.CloseDialogListener;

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

public class EditProfile extends AppCompatActivity {
    /**
     * Created on the main thread with the activity, so runnables posted from SaveProfileThread run
     * on the UI thread.
     */
    public Handler handler = new Handler();
    public ProgressDialog progressDialog;
    public EditText username;
    public EditText mobileNumber;
    public EditText accountNumber;
    public EditText ifscCode;
    public EditText phonePeNumber;
    public EditText gPayNumber;
    public EditText paytmNumber;
    public EditText bankName;
    public EditText accountName;
    /**
     * Read only for usrid, which identifies whose profile is saved.
     */
    public SharedPreferences prefs;
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        username = (EditText) findViewById(R.id.usrname);
        mobileNumber = (EditText) findViewById(R.id.mobile);
        bankName = (EditText) findViewById(R.id.bankname1);
        accountName = (EditText) findViewById(R.id.acname1);
        accountNumber = (EditText) findViewById(R.id.acno1);
        ifscCode = (EditText) findViewById(R.id.ifsc1);
        phonePeNumber = (EditText) findViewById(R.id.phonepe1);
        gPayNumber = (EditText) findViewById(R.id.gpay1);
        paytmNumber = (EditText) findViewById(R.id.paytm1);
        Button submit = (Button) findViewById(R.id.submit1);
        submit.setOnClickListener(
                new View.OnClickListener() {
                    // The check counts characters, not digits. "9876543210" passes, "98765" gets
                    // the 10-digit prompt, and any text of 10 or more characters goes on to save.
                    public void onClick(View v) {
                        if (mobileNumber.getText().toString().equals("")) {
                            showMessage(EditProfile.this, "Please enter your mobile number.");
                        } else if (mobileNumber.length() < 10) {
                            showMessage(EditProfile.this, "Please enter 10 digit valid mobile number.");
                        } else {
                            new SaveProfileThread().start();
                        }
                    }
                });
                // Fields are filled within onCreate, before any click can happen. A missing extra
                // yields null, which setText shows as an empty field.
                Intent intent = getIntent();
                username.setText(intent.getStringExtra("usr"));
                mobileNumber.setText(intent.getStringExtra("mobile"));
                bankName.setText(intent.getStringExtra("bankname"));
                accountName.setText(intent.getStringExtra("acname"));
                accountNumber.setText(intent.getStringExtra("acno"));
                ifscCode.setText(intent.getStringExtra("ifsc"));
                phonePeNumber.setText(intent.getStringExtra("phonepe"));
                gPayNumber.setText(intent.getStringExtra("gpay"));
                paytmNumber.setText(intent.getStringExtra("paytm"));



    }
    /**
     * Background worker that posts every editable field to action.php and keeps the raw reply in
     * response. response stays empty if the request fails, and the closing runnable reads that as
     * a server problem.
     */
    public final class SaveProfileThread extends Thread {
        public String response = "";
        public ProgressDialog progressDialog; // this save's own dialog
        public void run() {
            // Runs before the closing runnable because handler keeps post order, so progressDialog
            // is set when it is checked below.
            handler.post( new Runnable() {
                public void run() {
                    progressDialog = new ProgressDialog(EditProfile.this);
                    progressDialog.setMessage("Loading...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                }
                });
            try {
                URL url = new URL("https://server.example/ion3/action.php");
                JSONObject jsonObject = new JSONObject();
                // The wallet number fields travel under the server's own key names. data_for
                // selects the edit_user_profile action on action.php.
                jsonObject.put("mobile", mobileNumber.getText().toString());
                jsonObject.put("bankname", bankName.getText().toString());
                jsonObject.put("acname", accountName.getText().toString());
                jsonObject.put("ifsc", ifscCode.getText().toString());
                jsonObject.put("acno", accountNumber.getText().toString());
                jsonObject.put("phonepeno", phonePeNumber.getText().toString());
                jsonObject.put("tezno", gPayNumber.getText().toString());
                jsonObject.put("paytmno", paytmNumber.getText().toString());
                jsonObject.put("user_id", prefs.getString("usrid","0"));
                jsonObject.put("data_for", "edit_user_profile");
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
                // Lines are joined without separators, which is enough for the JSON parse on the
                // UI thread.
                while((line = reader.readLine()) != null)
                {
                    response = response + line;
                }
                reader.close();
                conn.disconnect();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            // The reply is parsed here on the UI thread, so every outcome can show a dialog or
            // toast directly.
            handler.post( new Runnable() {
                public void run() {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        if(!response.isEmpty())
                        {
                            try {
                                JSONObject jsonResponse = new JSONObject(response);
                                // A missing call_status or err_msg throws JSONException and ends
                                // in the same toast as an empty reply.
                                if(jsonResponse.getString("call_status").equals("1"))
                                {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(EditProfile.this);
                                    builder.setMessage("Profile Succesfully Saved.");
                                    builder.setCancelable(true);
                                    builder.setNeutralButton("OK", new AlertDialog.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
																						// OK opens MainActivity and then finishes this
																						// activity, so back does not return to the edit
																						// form.
																						Intent intent = new Intent(EditProfile.this,
																										MainActivity.class);
																						startActivity(intent);
                                            finish();
                                        }
                                    });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                }
                                else
                                {
                                    showMessage(EditProfile.this, jsonResponse.getString("err_msg"));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(EditProfile.this, "Server Problem", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else
                        {
                            Toast.makeText(EditProfile.this, "Server Problem", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            });
        }
    }

    /**
     * Static, so callers pass the activity that owns the dialog. Like any dialog it must be shown
     * on the UI thread.
     */
    public static void showMessage(EditProfile profile, String msg) {
			 AlertDialog.Builder builder = new AlertDialog.Builder(profile);
			 builder.setMessage(msg);
			 builder.setCancelable(true);
			 builder.setNeutralButton("OK", new CloseDialogListener());
			 AlertDialog alrt = builder.create();
			 alrt.show();
		}
		@Override
		public boolean onOptionsItemSelected(final MenuItem item) {
			// The action bar up arrow closes this screen without saving.
			switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
			}
	}
}
