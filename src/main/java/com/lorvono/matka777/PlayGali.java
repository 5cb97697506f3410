/*
 * Shows the results screen for one market. A background load posts JSON to a results endpoint,
 * stores the returned credit, limits and link in the shared preferences, and fills two grids with
 * result rows. An optional banner image can follow, after which two scrolling digit views animate
 * to the returned results. Work moves between threads by posting Runnables to handlers created on
 * the main thread. Adapters, lists and views are changed only inside those Runnables. Loads start
 * in onCreate, on pull-to-refresh, and when the screen resumes after a pause.
 */
package com.lorvono.matka777;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.appcompat.app.AppCompatActivity;

import app.bidlist.AnimationEndListener;
import app.bidlist.ResultAdapter;
import app.bidlist.ResultItem;
import app.bidlist.SecondAdapter;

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

public class PlayGali extends AppCompatActivity implements AnimationEndListener {
    /**
     * Created during activity construction on the main thread, so posted Runnables run on the main
     * thread in the order posted.
     */
    public Handler mainHandler = new Handler();
    public ProgressDialog loadingDialog;

    public SharedPreferences prefs;

    public SwipeRefreshLayout refreshLayout;

    public Handler imageHandler = new Handler();

    /**
     * These exact list objects are handed to the adapters in onCreate. Updates therefore change
     * their contents in place rather than replacing them.
     */
    public ArrayList firstList_game = new ArrayList();
    public ArrayList secondList_mn = new ArrayList();

    public ResultAdapter firstAdapter;
    public SecondAdapter secondAdapter;
    public TextView creditText;
    public RecyclerView firstRecycler, secondRecycler;
    public ImageViewScrolling image1View, image2View;
    /**
     * Set from "point" on a successful load and pushed into the toolbar credit view. After a
     * failed load it keeps its previous value.
     */
    public String points = "0";
    /**
     * Lets onResume reload only after a real pause, so the first resume after onCreate does not
     * start a second load.
     */
    public boolean paused = false;

    public String firstResult, secondResult;

    /**
     * Emptied at the start of each parse. It stays empty unless the call status is "1", which
     * keeps the slot box hidden.
     */
    public String imageUrl = "";

    public int slotIndex = 0;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_play_gali);
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        image1View = findViewById(R.id.image1);
        image2View = findViewById(R.id.image2);
        // Both scrolling views report the end of their animations back to this activity.
        image1View.setEventEnd(this);
        image2View.setEventEnd(this);

        firstRecycler = findViewById(R.id.recyclerview2);
        secondRecycler = findViewById(R.id.recyclerview3);

        prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        prefs.getString("utype", "0");

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh1);
        this.points = "0";

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // Each pull starts a new thread. The task clears the refresh spinner when it
                // finishes.
                new PlayGali.FetchHomeTask().start();
            }
        });

        CardView home_card = findViewById(R.id.home2);
        home_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        CardView with_card = findViewById(R.id.with2);
        with_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ain = new Intent(PlayGali.this, ChartView.class);
                ain.putExtra("mrname", "GALI DISAWER CHART");
                ain.putExtra("charturl", "https://results.example/ion3/ndchart2.php");
                startActivity(ain);
            }
        });

        CardView gamerates_card = findViewById(R.id.gamerate2);
        gamerates_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ain = new Intent(PlayGali.this, GameRates.class);
                startActivity(ain);
            }
        });

        FloatingActionButton fab_watsp = findViewById(R.id.fab1);
        fab_watsp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "0" until a load has stored the link
                if (!prefs.getString("wlink", "0").equals("0")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(prefs.getString("wlink", "0"))));
                }
            }
        });

        firstRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        // Two columns per row. The adapters read the shared lists, so refresh() after clear/addAll
        // is enough to redraw them.
        firstAdapter = new ResultAdapter(this, firstList_game);
        firstRecycler.setAdapter(firstAdapter);

        secondRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        secondAdapter = new SecondAdapter(this, secondList_mn);
        secondRecycler.setAdapter(secondAdapter);

        new FetchHomeTask().start();

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);


        MenuItem item = menu.findItem(R.id.credmenu1);
        item.setActionView(R.layout.menu_new);
        LinearLayout pointlyout = (LinearLayout) item.getActionView();
        creditText = pointlyout.findViewById(R.id.credit1);
        // Starts from the stored credit. A finished load replaces it with the fresh points, but
        // only if the menu has already been created by then.
        creditText.setText(this.prefs.getString("credit", "0"));

        return true;
    }


    @Override
    public final void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
            new FetchHomeTask().start();
        }
    }


    /**
     * One network load. It fills its own row lists off the main thread, then copies them into the
     * shared lists on the main thread only when parsing fully succeeded.
     */
    public final class FetchHomeTask extends Thread {

        public String response = "";
        // each load shows and dismisses its own dialog, and fills its own lists
        public ProgressDialog loadingDialog;
        public final ArrayList firstRows = new ArrayList(), secondRows = new ArrayList();
        public boolean loaded = false;

        @Override
        public final void run() {

            // Posted before the request starts. The closing Runnable goes to the same handler
            // later, so it always finds this dialog already created.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    loadingDialog = PlayGali.this.loadingDialog = new ProgressDialog(PlayGali.this);
                    loadingDialog.setMessage("Loading...");
                    loadingDialog.setCancelable(false);
                    loadingDialog.show();

                }
            });

            try {
                // Cleared here as well as in onResume, so a load started by pull-to-refresh also
                // resets the flag.
                paused = false;

                URL url = new URL("https://results.example/ion3/action.php");
                JSONObject postData = new JSONObject();
                postData.put("user_id", prefs.getString("usrid", "0"));
                postData.put("data_for", "get_home_results");
                postData.put("ver", "1.0.4");
                postData.put("mr", "2");
                postData.put("authCode", "YOUR_AUTH_CODE");

                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Access-Control-Allow-Origin", "*");
                connection.setRequestProperty("Access-Control-Allow-Methods", "POST, GET, OPTIONS, PUT");
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);

                DataOutputStream os = new DataOutputStream(connection.getOutputStream());
                os.writeBytes(postData.toString());
                os.flush();
                os.close();

                InputStream is = connection.getInputStream();
                BufferedReader r = new BufferedReader(new InputStreamReader(is));
                String s = "";
                // Lines are joined without separators, which is enough for a single JSON document.
                while ((s = r.readLine()) != null) {
                    response += s;
                }

                // An empty body skips parsing: loaded stays false and the lists keep their old
                // rows.
                if (!response.isEmpty()) {
                    Log.d("homedata", response);
                    JSONObject json = new JSONObject(response);
                    imageUrl = "";
                    // Any missing key below makes getString throw JSONException. The catch then
                    // leaves loaded false, so partially filled rows are never shown.
                    if (json.getString("call_status").equals("1")) {

                        points = json.getString("point");
                        imageUrl = json.getString("imgurl");
                        firstResult = json.getString("r1");
                        secondResult = json.getString("r2");
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("credit", points);
                        editor.putString("mindep", json.getString("mindep"));
                        editor.putString("maxdep", json.getString("maxdep"));
                        editor.putString("minbid", json.getString("minbid"));
                        editor.putString("wlink", json.getString("wlink"));
                        // commit stores the values before the main-thread update runs. The
                        // floating button reads "wlink" from the preferences at click time.
                        editor.commit();

                        JSONArray msg1Array = json.getJSONArray("msg");
                        JSONArray msg2Array = json.getJSONArray("msg2");

                        for (int i = 0; i < msg1Array.length(); i++) {
                            points = json.getString("point");
                            final String gameTime = json.getString("gettime");
                            JSONObject msg1Object = msg1Array.getJSONObject(i);
                            String id = msg1Object.getString("id");
                            String name = msg1Object.getString("name");
                            String res = msg1Object.getString("res");
                            String res2 = msg1Object.getString("res2");
                            String chartUrl = msg1Object.getString("charturl");
                            String openTimeField = msg1Object.getString("opentime");
                            String closeTimeField = msg1Object.getString("closetime");
                            String closeAtField = msg1Object.getString("closed");
                            String open2 = msg1Object.getString("open2");
                            // First-list rows carry no image URL. Only rows from "msg2" pass one,
                            // in the eleventh argument.
                            ResultItem item = new ResultItem(id, name, res, chartUrl, openTimeField, closeTimeField, closeAtField, gameTime, open2, res2, "", "");
                            firstRows.add(item);
                        }

                        for (int i = 0; i < msg2Array.length(); i++) {
                            points = json.getString("point");
                            final String gameTime = json.getString("gettime");
                            JSONObject msg2Object = msg2Array.getJSONObject(i);
                            String id2 = msg2Object.getString("id");
                            String name2 = msg2Object.getString("name");
                            String imgurl = msg2Object.getString("imgurl");
                            String res = msg2Object.getString("res");
                            String res2 = msg2Object.getString("res2");
                            String chartUrl = msg2Object.getString("charturl");
                            String openTimeField = msg2Object.getString("opentime");
                            String closeTimeField = msg2Object.getString("closetime");
                            String closeAtField = msg2Object.getString("closed");
                            String open2 = msg2Object.getString("open2");
                            ResultItem item = new ResultItem(id2, name2, res, chartUrl, openTimeField, closeTimeField, closeAtField, gameTime, open2, res2, imgurl, "");
                            secondRows.add(item);
                        }
                        // Set only after both arrays parsed without error.
                        loaded = true;

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // All UI updates depend on the dialog still showing; if it is not, none of
                    // them happen.
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();

                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }

                        // An image URL of 32 or more characters starts the image load, which later
                        // shows the slot box. An empty or shorter value hides the box.
                        if (imageUrl.length() > 31) {
                            new FetchImageTask(imageUrl).start();
                        } else {
                            LinearLayout ln = findViewById(R.id.slotbox1);
                            ln.setVisibility(View.GONE);
                        }

                        if (creditText != null) {
                            creditText.setText(points);
                        }

                        // When loaded is false the old rows stay, but the adapters are still
                        // refreshed below.
                        if (loaded) {
                            firstList_game.clear();
                            firstList_game.addAll(firstRows);
                            secondList_mn.clear();
                            secondList_mn.addAll(secondRows);
                        }
                        firstAdapter.refresh();
                        secondAdapter.refresh();

                    }
                }
            });

        }
    }


    /**
     * Downloads the banner image, then on the main thread shows it with the slot box and starts
     * both digit animations.
     */
    public final class FetchImageTask extends Thread {

        public String imageUrl;
        public Bitmap bitmap;

        public FetchImageTask(String url) {
            imageUrl = url;
        }

        @Override
        public final void run() {

            try {
                InputStream in = new java.net.URL(imageUrl).openStream();
                // If the request fails, bitmap stays null and setImageBitmap(null) leaves the
                // image view empty. The slot box and animations still run.
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }

            imageHandler.post(new Runnable() {
                @Override
                public void run() {

                    ImageView imageView = findViewById(R.id.smrimg);

                    imageView.setImageBitmap(bitmap);

                    LinearLayout ln = findViewById(R.id.slotbox1);
                    ln.setVisibility(View.VISIBLE);

                    // firstResult and secondResult come from "r1" and "r2" of the same load that
                    // supplied the image URL. They must be integer strings, or parseInt throws
                    // NumberFormatException.
                    image1View.animateToDigit(Integer.parseInt(firstResult), 10);
                    image2View.animateToDigit(Integer.parseInt(secondResult), 10);

                }
            });

        }
    }

}
