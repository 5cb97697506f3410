/*
 * Shows result rows for markets and lets the user switch market through an auto-complete box. Each
 * load runs on a SyncTask thread that posts a JSON request with the stored user id and the chosen
 * market id and name. The thread parses rows, and on the first load the market list, into the
 * task's own lists, then posts back to the main thread to copy them into the adapters' lists,
 * refresh the views and restart the countdown. mrlst holds one map per market and mrlst1 the
 * matching names in the same order, so an index into one is valid for the other. A load runs at
 * creation, on each market pick and on return after a pause.
 */
package com.lorvono.matka777;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.bidlist.PlayCountdownTask;
import app.bidlist.LineAdapter;
import app.bidlist.ResultItem;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaySline extends AppCompatActivity {
    public SharedPreferences prefs;
    /**
     * Created on the main thread, so the runnables a SyncTask posts through it run on the UI
     * thread, in the order they were posted.
     */
    public Handler handler = new Handler();
    /**
     * Kept apart from handler so that clearing its callbacks cancels a pending countdown without
     * dropping the loading runnables.
     */
    public final Handler countdownHandler = new Handler();
    public ProgressDialog loadingDialog;


    /**
     * Backing list of resultAdapter; it is cleared and refilled in place and never replaced, so
     * the adapter keeps pointing at it.
     */
    public ArrayList<ResultItem> results;



    public LineAdapter resultAdapter;
    public ListView resultList;
    public TextView rateText;


    /**
     * One HashMap per market with id, name, churl and closed keys, in the same order as the names
     * in mrlst1.
     */
    public ArrayList mrlst = new ArrayList();
    /**
     * Market names for the dropdown; adapter1 wraps this list directly, so it changes only through
     * clear/addAll followed by notifyDataSetChanged.
     */
    public ArrayList<String> mrlst1 = new ArrayList<>();
    public ArrayAdapter<String> adapter1;

    public AutoCompleteTextView mrktname;
    /**
     * Set in onPause and consumed in onResume, so a reload happens only when returning to a paused
     * screen and not on the first resume after onCreate.
     */
    public boolean doResume = false;
    /**
     * Rate text from the last successful response; it keeps its old value when a load fails.
     */
    public String rateTxt = "";

    /**
     * Selected market id and name, sent with each request; both start empty, which marks that no
     * market has been picked yet and makes a successful load also refill the market list.
     */
    public String mrid="",mrn ="";

    public Button critdt;

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        MenuItem item = menu.findItem(R.id.credmenu1);
        item.setActionView(R.layout.menu_new);
        LinearLayout creditLayout = (LinearLayout)   item.getActionView();
        TextView tv = creditLayout.findViewById(R.id.credit1);
        // Shows the credit stored when the menu was created, or "0" if none; later loads do not
        // update it.
        tv.setText(prefs.getString("credit", "0"));

        return true;
    }



    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_sline);
        this.prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        String utp = prefs.getString("utype", "0");

        fillScreen();
    }



    void fillScreen() {

        critdt = (Button) findViewById(R.id.reschart1);
        mrktname = (AutoCompleteTextView) findViewById(R.id.smrname1);
        rateText = (TextView) findViewById(R.id.ratetxt1);


        this.adapter1 = new ArrayAdapter<>(this, R.layout.spin_list_item, this.mrlst1);
        this.mrktname.setAdapter(this.adapter1);

        mrktname.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View arg1, int pos, long id) {
                // Maps the picked name back to its market by its position in mrlst1, relying on
                // mrlst and mrlst1 being filled together. With names ["A","B"], picking "B" gives
                // index 1 and mrlst.get(1). If two markets share a name, indexOf returns the
                // first, so that market's id is used.
                HashMap obj = (HashMap) PlaySline.this.mrlst.get(PlaySline.this.mrlst1.indexOf(adapterView.getItemAtPosition(pos)));
                PlaySline.this.mrid = (String) obj.get("id");
                PlaySline.this.mrn = (String) obj.get("name");
                // A new load starts for each pick; from now on mrid no longer holds its initial
                // empty value, so later loads keep the market list as it is.
                new PlaySline.SyncTask().start();
            }
        });





        critdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cIntent = new Intent(PlaySline.this, SResChart.class);
                cIntent.putExtra("mrname", "RESULT CHARTS");
                // Opens the chart screen with a fixed chart address and title, not the churl
                // stored for each market.
                cIntent.putExtra("charturl", "http://gameserver.example/ion3/schart.php?id=63");
                PlaySline.this.startActivity(cIntent);
            }

        });




        results = new ArrayList<>();








        resultList = (ListView) findViewById(R.id.listview1);
        resultAdapter = new LineAdapter(results, this);
        resultList.setAdapter(resultAdapter);



        resultList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View v = resultList.getChildAt(0);
            }
        });

        // The first load runs with mrid empty, so it also fills the market list.
        new PlaySline.SyncTask().start();
    }


    /**
     * Builds its results in its own lists on the worker thread. loaded marks a reply with
     * call_status "1" that parsed fully; failed marks an IO or JSON error.
     */
    public final class SyncTask extends Thread {
        public String response = "";
        public ProgressDialog loadingDialog;
        public final ArrayList<ResultItem> rows = new ArrayList<>();
        public final ArrayList marketList = new ArrayList();
        public final ArrayList<String> names = new ArrayList<>();
        public boolean loaded = false, failed = false;

        public void run() {

            // Posted before the network call; the result runnable is posted later on the same
            // handler, so loadingDialog is set before it is read there.
            PlaySline.this.handler.post(new Runnable() {
                @Override
                public void run() {

                    // Progress dialog: each load shows and dismisses its own
                    loadingDialog = PlaySline.this.loadingDialog = new ProgressDialog(PlaySline.this);
                    loadingDialog.setMessage("Loading...");
                    loadingDialog.setCancelable(false);
                    loadingDialog.show();

                }
            });



            try {
                // Reset at the start of every load, so only a pause after this point causes a
                // reload on resume.
                PlaySline.this.doResume = false;

                URL url = new URL("https://gameserver.example/ion3/starlineres.php");
                JSONObject jobjct = new JSONObject();

                // The body carries the stored user id ("0" when none), a fixed version string, the
                // selected market id and name, and an authCode field.
                jobjct.put("user_id", prefs.getString("usrid","0"));

                jobjct.put("ver", "1.0.4");
                jobjct.put("mr", mrid);
                jobjct.put("mrn", mrn);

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
                // readLine drops line breaks, so the lines are joined with no separator before
                // parsing.
                for (this.response = ""; (tm = bufferedReader.readLine()) != null; this.response += tm) {
                }
                bufferedReader.close();
                urlConnection.disconnect();

                // An empty reply leaves both loaded and failed false: the dialog is dismissed and
                // the views are refreshed with the lists they already hold.
                if (!this.response.isEmpty()) {

                    JSONObject jsonObj = new JSONObject(this.response);
                    String cstatus = jsonObj.getString("call_status");
                    // Any other call_status is handled like an empty reply, and no message is
                    // shown.
                    if (cstatus.equals("1")) {
                        rateTxt = jsonObj.getString("ratetxt");
                        JSONArray bidArray = jsonObj.getJSONArray("msg");
                        JSONArray mrnArray = jsonObj.getJSONArray("mrname");
                        // Markets are collected only while mrid holds its initial empty value.
                        if(mrid == ""){
                            for(int x=0; x < mrnArray.length(); x ++){
                                JSONObject obj = mrnArray.getJSONObject(x);
                                HashMap<String, String> markets = new HashMap<>();
                                markets.put("id", obj.getString("id"));
                                markets.put("name", obj.getString("name"));
                                markets.put("churl", obj.getString("charturl"));
                                markets.put("closed", obj.getString("closed"));
                                marketList.add(markets);
                                names.add(obj.getString("name"));
                            }

                        }
                        int y = 0;
                        for(y =0; y < bidArray.length(); y ++){
                            // gettime is read from the top-level object, so every row gets the
                            // same time value; rtime is passed to ResultItem twice.
                            String gameTime = jsonObj.getString("gettime");
                            JSONObject obj = bidArray.getJSONObject(y);

                            String id = obj.getString("id");
                            String name = obj.getString("name");
                            String res = obj.getString("res");
                            String closed = obj.getString("closed");
                            String rtime = obj.getString("rtime");
                            String mnam = obj.getString("mnam");
                            rows.add(new ResultItem(id, name, res, closed, gameTime, rtime, mnam, rtime));
                        }
                        loaded = true;


                    }

                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                // A JSON error after some rows were added leaves loaded false, so none of those
                // rows are shown.
                failed = true;
            }


            PlaySline.this.handler.post(new Runnable() {
                @Override
                public void run() {

                    // Results are applied only while this task's dialog is still showing; since it
                    // cannot be cancelled, it is normally still up here.
                    if(loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        if (failed) {
                            Toast.makeText(PlaySline.this, "Server Problem", Toast.LENGTH_SHORT).show();
                        }
                        // the lists the adapters show change only here, on the main thread
                        if (loaded) {
                            PlaySline.this.results.clear();
                            PlaySline.this.results.addAll(rows);
                            if (mrid == "") {
                                PlaySline.this.mrlst.clear();
                                PlaySline.this.mrlst.addAll(marketList);
                                PlaySline.this.mrlst1.clear();
                                PlaySline.this.mrlst1.addAll(names);
                            }
                        }
                        if(mrid == ""){
                            PlaySline.this.adapter1.notifyDataSetChanged();
                        }

                        PlaySline.this.resultAdapter.notifyDataSetChanged();
                        rateText.setText(rateTxt);

                        // Drops any countdown still queued from an earlier load before posting a
                        // new one a second later, so repeated loads do not stack them on this
                        // handler.
                        PlaySline.this.countdownHandler.removeCallbacksAndMessages(null);
                        PlayCountdownTask runnable = new PlayCountdownTask(PlaySline.this);
                        PlaySline.this.countdownHandler.postDelayed(runnable, 1000L);

                        if(mrid == ""){
                            if(PlaySline.this.mrlst.size()>0) {
                                // Shows the first market name; the false argument turns off
                                // filtering so the dropdown does not open. mrid stays empty, so
                                // the next load still fetches the market list.
                                PlaySline.this.mrktname.setText(PlaySline.this.mrktname.getAdapter().getItem(0).toString(), false);
                            }
                        }


                    }
                }
            });



        }
    }

    public final void onResume() {
        super.onResume();
        if (this.doResume) {
            this.doResume = false;

            new PlaySline.SyncTask().start();
        }

    }

    public final void onPause() {
        super.onPause();

        this.doResume = true;


    }








}
