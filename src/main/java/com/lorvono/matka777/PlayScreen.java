/*
 * Drives the bid form the play screens share. fillScreen is called once from a subclass's
 * onCreate, after super.onCreate; it inflates the layout, finds the views and wires the add and
 * submit buttons, and it must run before showTotal or any click, because those use the views it
 * stores. Adding a bid checks the digit and points against the stored "minbid", appends a GameBid
 * to the bids list, which PlayGame2 and PlayStar also hand to their adapters, and refreshes the
 * total. Submitting starts SubmitTask, which posts every bid as one JSON request on a background
 * thread and hands each UI step back through handler. On success the reply's credit is saved under
 * "credit", the same preference Withdraw reads, and the list is emptied.
 */
package com.lorvono.matka777;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bidlist.GameBid;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the play screens (PlayGame, PlayGame2, PlayStar) share: the market name, the bid form (game,
 * session where the layout has one, digit, points), the bid list with its total, and the submit to
 * place_bid.php.
 */
public abstract class PlayScreen extends AppCompatActivity {
    /**
     * Opened in fillScreen; read for "minbid" and "usrid", and written with the new "credit" after
     * a successful submit.
     */
    public SharedPreferences prefs;
    /**
     * Created with the activity on the main thread, so runnables posted from SubmitTask run there,
     * in the order they were posted.
     */
    public Handler handler = new Handler();
    /**
     * Created by SubmitTask's first posted runnable and tested by its last; because both go
     * through the same handler, it is set before the test runs.
     */
    public ProgressDialog loadingDialog;
    /**
     * Added to and cleared on the main thread, each time followed by notifyDataSetChanged so the
     * list on screen matches it.
     */
    public ArrayList<GameBid> bids = new ArrayList<>();
    public RecyclerView.Adapter adapter;
    public String type, marketId, marketName, gameTime;
    /**
     * Indexed by the game spinner's selected position, so it must hold one entry for each spinner
     * item, in the same order.
     */
    public String[] codes;
    public Spinner gameSpinner, sessionSpinner;
    public EditText digitInput, pointsInput;
    public TextView totalText;

    /** Shows the screen for one market; type is "market", "gali" or "starline". */
    public final void fillScreen(int layout, int codesArray, RecyclerView.Adapter bidAdapter, String type, String marketId, String marketName, String title) {
        // Must come first, because every findViewById below searches this layout.
        setContentView(layout);
        // The up arrow this enables is handled by onOptionsItemSelected, which finishes the
        // screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        this.type = type;
        this.marketId = marketId;
        this.marketName = marketName;
        // Taken from the intent rather than a parameter and sent as gtime with the bids; it is
        // null when the intent carries no gtime extra.
        gameTime = getIntent().getStringExtra("gtime");
        codes = getResources().getStringArray(codesArray);
        ((TextView) findViewById(R.id.playmrname1)).setText(title);
        gameSpinner = findViewById(R.id.gamesel1);
        // Only the market screen's layout has a session choice.
        sessionSpinner = findViewById(R.id.sessionsel1);
        digitInput = findViewById(R.id.digitin1);
        pointsInput = findViewById(R.id.pointin1);
        totalText = findViewById(R.id.bidtotal1);
        RecyclerView bidList = findViewById(R.id.bidlist1);
        bidList.setLayoutManager(new LinearLayoutManager(this));
        // Kept in a field so the add click and the submit result can call notifyDataSetChanged on
        // it.
        adapter = bidAdapter;
        bidList.setAdapter(adapter);
        // Shows 0 on the first fill, since the list starts empty.
        showTotal();

        findViewById(R.id.addbid1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read again on each click, so a changed stored value takes effect; with no stored
                // value the minimum is 0.
                int minBid = Integer.parseInt(prefs.getString("minbid", "0"));
                try {
                    // The checks run in order and stop at the first failure: empty digit, empty
                    // points, then points below minBid. With minbid "10", points "5" shows
                    // "Minimum Bid is 10" and points "10" is accepted.
                    if (digitInput.getText().toString().equals("")) {
                        digitInput.setError("Please Enter Digit");
                    } else if (pointsInput.getText().toString().equals("")) {
                        pointsInput.setError("Please Enter Points");
                    } else if (Integer.parseInt(pointsInput.getText().toString()) < minBid) {
                        pointsInput.setError("Minimum Bid is " + minBid);
                    } else {
                        // Layouts without a session field give an empty session instead of
                        // failing.
                        String session = sessionSpinner == null ? "" : sessionSpinner.getSelectedItem().toString();
                        // Stores the code at the spinner's position next to the spinner's label;
                        // points stay as text and showTotal parses them again.
                        bids.add(new GameBid(codes[gameSpinner.getSelectedItemPosition()], digitInput.getText().toString(), pointsInput.getText().toString(), gameSpinner.getSelectedItem().toString(), session, "", minBid));
                        adapter.notifyDataSetChanged();
                        showTotal();
                        // The inputs are cleared only after a bid is stored, so a rejected entry
                        // stays on screen for correction.
                        digitInput.setText("");
                        pointsInput.setText("");
                    }
                } catch (NumberFormatException e) {
                    pointsInput.setError("Please Enter Points");
                }
            }
        });

        findViewById(R.id.submitbid1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No request is made for an empty list.
                if (bids.size() == 0) {
                    showMessage("Please add a bid");
                } else {
                    // Each tap starts a new thread; the loading dialog it shows cannot be
                    // cancelled.
                    new SubmitTask().start();
                }
            }
        });
    }

    /** Shows the sum of the bids' points. */
    public final void showTotal() {
        // Re-parses every bid's points on each call instead of keeping a running sum, so the
        // figure stays right after bids are edited or removed elsewhere; bids of "10" and "25"
        // show 35.
        int total = 0;
        for (GameBid bid : bids) {
            total += Integer.parseInt(bid.points);
        }
        totalText.setText(String.valueOf(total));
    }

    public final void showMessage(String message) {
        // Must run on the main thread; the submit result calls it from a runnable posted through
        // handler.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setNeutralButton("OK", new CancelClickListener());
        builder.create().show();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow only closes the screen; other items go to the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Sends the bids; the server takes their points from the credit and answers with the new one. */
    public final class SubmitTask extends Thread {
        /**
         * Built from the reply body line by line. It stays empty when the request fails before any
         * body is read, and the result step then only closes the dialog.
         */
        public String response = "";

        public void run() {
            // run() is off the main thread, so the dialog is shown through the handler.
            handler.post(new Runnable() {
                public void run() {
                    loadingDialog = new ProgressDialog(PlayScreen.this);
                    loadingDialog.setMessage("Loading...");
                    loadingDialog.setCancelable(false);
                    loadingDialog.show();
                }
            });

            try {
                URL url = new URL("https://gameserver.example/ion3/place_bid.php");
                JSONObject postData = new JSONObject();
                // With no stored user id, "0" is sent.
                postData.put("user_id", prefs.getString("usrid", "0"));
                postData.put("mid", marketId);
                postData.put("mrname", marketName);
                postData.put("gtime", gameTime);
                postData.put("type", type);
                // One object per bid, in list order; points are sent as the entered text.
                JSONArray bidArray = new JSONArray();
                for (GameBid bid : bids) {
                    JSONObject obj = new JSONObject();
                    obj.put("gamecode", bid.gameType);
                    obj.put("digit", bid.digit);
                    obj.put("point", bid.points);
                    obj.put("session", bid.session);
                    bidArray.put(obj);
                }
                postData.put("bids", bidArray);
                postData.put("authCode", "YOUR_AUTH_CODE");

                // setDoOutput lets the body below be written; without it getOutputStream would
                // throw.
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setDoOutput(true);

                // Writing the body sends the request; the stream is closed before the reply is
                // read.
                DataOutputStream writer = new DataOutputStream(urlConnection.getOutputStream());
                writer.writeBytes(postData.toString());
                writer.flush();
                writer.close();

                // An HTTP error status makes getInputStream throw, which leaves response empty.
                InputStream in = urlConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
                String line;
                // Lines are joined with no separator, which a single JSON object tolerates.
                while ((line = bufferedReader.readLine()) != null) {
                    response += line;
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }

            // Queued after the first runnable, so loadingDialog exists when this runs.
            handler.post(new Runnable() {
                public void run() {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        // An empty reply shows no message at all.
                        if (!response.isEmpty()) {
                            try {
                                JSONObject json = new JSONObject(response);
                                // A call_status of "1" means success; any other value shows the
                                // server's err_msg. A missing key throws JSONException, which is
                                // logged and nothing is shown.
                                if (json.getString("call_status").equals("1")) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putString("credit", json.getString("point"));
                                    // commit writes the new credit at once, so other screens
                                    // reading "credit" see it.
                                    editor.commit();
                                    // Clearing only after success keeps a repeated submit from
                                    // resending placed bids; on failure the bids stay for another
                                    // try.
                                    bids.clear();
                                    adapter.notifyDataSetChanged();
                                    showTotal();
                                    showMessage("Bid placed. Slip No. " + json.getString("tickid"));
                                } else {
                                    showMessage(json.getString("err_msg"));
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
