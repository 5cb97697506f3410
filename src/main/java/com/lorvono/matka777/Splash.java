/*
 * Shows a progress bar for about two seconds, then opens MainActivity if a user name is stored in
 * "MyPref" and the login screen otherwise, and closes itself.
 */
package com.lorvono.matka777;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

public class Splash extends AppCompatActivity {

    public ProgressBar progressBar;
    public int progress = 0;
    public Handler handler = new Handler();
    public Intent nextIntent;
    public SharedPreferences prefs;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        this.prefs = this.getSharedPreferences(
                "MyPref", MODE_PRIVATE);

        progressBar = findViewById(R.id.progressBar);

        // "0" is the default for a missing key, so a stored name of "0" is also treated as not
        // logged in.
        String usn = this.prefs.getString("uname", "0").toString();
        if (!usn.equals("0")) {
            nextIntent = new Intent(this, MainActivity.class);
        } else {
            nextIntent = new Intent(this, Login.class);
        }

        // Start lengthy operation in a background thread
        new Thread(new Runnable() {
            public void run() {
                // Ten steps of 10, each followed by a 200 ms sleep: 10, 20, ... 100, about 2000 ms
                // in all. Each posted runnable reads progress when it runs, so it may show a later
                // value than the one at posting.
                while (progress < 100) {
                    progress += 10;
                    // Update the progress bar
                    handler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(progress);
                        }
                    });
                    try {
                        // Sleep for 200 milliseconds.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                startActivity(nextIntent);
                // Finishing removes the splash, so Back from the next screen does not return to
                // it.
                finish();

            }
        }).start();

    }
}
