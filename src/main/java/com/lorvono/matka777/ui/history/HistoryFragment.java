/*
 * Lists the user's played entries, filtered by a date range or a slip number, together with a
 * total count. onCreateView checks every required child view, wires a search toggle, two date
 * pickers and a submit button, attaches a HistoryAdapter to the entries list and starts a first
 * FetchHistoryThread. Each fetch posts its own loading dialog, POSTs the user id with the current
 * search text and both date texts, and parses played_points into a private list. A second post
 * then copies that list into entries on the main thread, notifies the adapter and shows the box
 * and total. onPause marks a refresh that onResume runs, so coming back reloads with whatever
 * filters are on screen.
 */
package com.lorvono.matka777.ui.history;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.matka777.R;

import app.bidlist.HistoryAdapter;
import app.bidlist.PlayedPoint;

import historybinding.HistoryBinding;
import app.bidlist.NeutralButtonListener;
import historymodel.HistoryViewModel;
import views.ViewFinder;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryFragment extends Fragment {

    /**
     * Set once every lookup succeeds and cleared in onDestroyView; both posts of a fetch read it
     * to tell whether the view still exists.
     */
    public HistoryBinding binding;

    public ProgressDialog progressDialog;
    /**
     * Bound to the looper of the thread that creates the fragment; each fetch posts its dialog
     * step and its result step here, and they run in that order.
     */
    public Handler handler = new Handler();

    public LinearLayout historyBox;
    public RecyclerView recyclerView;
    public HistoryAdapter adapter;

    public SharedPreferences preferences;

    public TextView startDate, endDate, submitButton, totalGamesText;
    public EditText searchText;
    public ImageButton hideSearchButton;

    /**
     * Changed only by the result step of a fetch, which runs on the main thread, and handed once
     * to the adapter.
     */
    public ArrayList<PlayedPoint> entries = new ArrayList<>();

    /**
     * Written by the worker when a reply has call_status "1" and a played_points array; a failed
     * fetch leaves the last value, which is still shown.
     */
    public String totalGames = "0";

    /* date picker
     to select date from menu for history data */
    public int selectedYear, selectedMonth, selectedDay;
    /* pendingRefresh: reload the history when the fragment resumes after a pause;
     searchVisible: the slip number search field is shown */
    public boolean pendingRefresh = false;
    public boolean searchVisible = false;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle _bundle) {

        HistoryViewModel viewModel = new ViewModelProvider(this).get(HistoryViewModel.class);

        View view = layoutInflater.inflate(R.layout.fragment_history, viewGroup, false);
        // each required child view is looked up; the first missing one is reported below
        int missingId = R.id.endate1;
        TextView endDateText = (TextView) ViewFinder.findChildViewById(view, R.id.endate1);
        if (endDateText != null) {
            missingId = R.id.historybox1;
            LinearLayout historyLayout = (LinearLayout) ViewFinder.findChildViewById(view, R.id.historybox1);
            if (historyLayout != null) {
                missingId = R.id.playtbl2;
                // The table is only checked for presence and is not passed to the binding.
                if ((TableLayout) ViewFinder.findChildViewById(view, R.id.playtbl2) != null) {
                    missingId = R.id.recyclerview2;
                    RecyclerView recycler = (RecyclerView) ViewFinder.findChildViewById(view, R.id.recyclerview2);
                    if (recycler != null) {
                        missingId = R.id.srchhide1;
                        ImageButton hideButton = (ImageButton) ViewFinder.findChildViewById(view, R.id.srchhide1);
                        if (hideButton != null) {
                            missingId = R.id.srchshow1;
                            ImageButton showButton = (ImageButton) ViewFinder.findChildViewById(view, R.id.srchshow1);
                            if (showButton != null) {
                                missingId = R.id.srchtxt1;
                                EditText searchEdit = (EditText) ViewFinder.findChildViewById(view, R.id.srchtxt1);
                                if (searchEdit != null) {
                                    missingId = R.id.stdate1;
                                    TextView startDateText = (TextView) ViewFinder.findChildViewById(view, R.id.stdate1);
                                    if (startDateText != null) {
                                        missingId = R.id.sub1;
                                        TextView submitText = (TextView) ViewFinder.findChildViewById(view, R.id.sub1);
                                        if (submitText != null) {
                                            missingId = R.id.totg1;
                                            TextView totalText = (TextView) ViewFinder.findChildViewById(view, R.id.totg1);
                                            if (totalText != null) {
                                                // The inflated root is cast to LinearLayout, so the
                                                // layout's top element must be one.
                                                binding = new HistoryBinding((LinearLayout) view, endDateText,
                                                        historyLayout, recycler, hideButton, showButton, searchEdit,
                                                        startDateText, submitText, totalText);
                                                final LinearLayout _rootView = binding.root;

                                                // The same "MyPref" file holds the "usrid" sent with
                                                // each fetch.
                                                preferences = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

                                                historyBox = binding.historyBox;
                                                recyclerView = binding.recyclerView;
                                                startDate = binding.startDate;
                                                endDate = binding.endDate;
                                                submitButton = binding.submit;
                                                totalGamesText = binding.totalGames;

                                                // First click swaps the date controls for the slip
                                                // search field; later clicks search by slip number,
                                                // or alert when the field is empty, without
                                                // fetching.
                                                binding.showSearch.setOnClickListener(searchView -> {
                                                    if (!searchVisible){
                                                        startDate.setVisibility(View.GONE);
                                                        endDate.setVisibility(View.GONE);
                                                        submitButton.setVisibility(View.GONE);
                                                        searchText.setVisibility(View.VISIBLE);
                                                        hideSearchButton.setVisibility(View.VISIBLE);
                                                        searchVisible = true;
                                                    }else {
                                                        if (searchText.getText().toString().equals("")){
                                                            showAlert("Please enter slip no.");
                                                        }else {
                                                            FetchHistoryThread fetchHistoryThread = new FetchHistoryThread();
                                                            fetchHistoryThread.start();
                                                        }
                                                    }

                                                });
                                                // Assigned after the listener above is set but
                                                // before any click can run it, which is the only
                                                // place the listener reads these fields.
                                                searchText = binding.searchText;
                                                hideSearchButton = binding.hideSearch;

                                                // Clearing the search text makes the next request
                                                // send an empty "srch", so the reload goes by the
                                                // date texts again.
                                                hideSearchButton.setOnClickListener(hideView -> {
                                                    startDate.setVisibility(View.VISIBLE);
                                                    endDate.setVisibility(View.VISIBLE);
                                                    submitButton.setVisibility(View.VISIBLE);
                                                    searchText.setVisibility(View.GONE);
                                                    hideSearchButton.setVisibility(View.GONE);

                                                    searchText.setText("");
                                                    searchVisible = false;
                                                    FetchHistoryThread fetchHistoryThread = new FetchHistoryThread();
                                                    fetchHistoryThread.start();
                                                });

                                                /* Date pickers for start and end date on click */
                                                Calendar startCalendar = Calendar.getInstance();
                                                startDate.setOnClickListener(new StartDateClickListener(this, startCalendar));

                                                Calendar endCalendar = Calendar.getInstance();
                                                endDate.setOnClickListener(new EndDateClickListener(this, endCalendar));

                                                // The date texts are compared with their placeholder
                                                // strings; once a picker has set a day-month-year
                                                // value, the check passes.
                                                submitButton.setOnClickListener(submitView -> {
                                                    if (startDate.getText().toString().equals("Start Date")){
                                                        showAlert("Please Select Start Date");
                                                    }else if (endDate.getText().toString().equals("End Date")){
                                                        showAlert("Please Select End Date");
                                                    }else {
                                                        FetchHistoryThread fetchHistoryThread = new FetchHistoryThread();
                                                        fetchHistoryThread.start();
                                                    }
                                                });

                                                /* recycler view init */
                                                recyclerView.setHasFixedSize(true);
                                                // Each reload refills entries on the main thread, so
                                                // the adapter sees the same instance after it.
                                                recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
                                                // The adapter keeps this list, so later fetches must
                                                // refill entries rather than assign a new list.
                                                adapter = new HistoryAdapter(requireContext(), entries);
                                                recyclerView.setAdapter(adapter);

                                                // This first load runs without the submit checks and
                                                // sends whatever date texts the layout starts with.
                                                FetchHistoryThread fetchHistoryThread = new FetchHistoryThread();
                                                fetchHistoryThread.start();

                                                return _rootView;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; missingId names the view that was absent.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the result step of a running fetch still dismisses its dialog but returns
        // before touching views.
        binding = null;
    }

    public class FetchHistoryThread extends Thread {

        /**
         * Lines are joined without separators because readLine strips line breaks; the JSON still
         * parses.
         */
        public String response = "";
        // This fetch's own rows (null until a reply with call_status "1" is read) and dialog
        ArrayList<PlayedPoint> rows;
        ProgressDialog dialog;
        /**
         * Set only by the IOException/JSONException branch; it adds a toast but does not stop the
         * adapter refresh.
         */
        boolean failed;

        @Override
        public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        // A screen left before this runs gets no dialog
                        if (binding == null) return;
                        // Kept in the per-fetch dialog as well as the shared field, so when two
                        // fetches overlap each dismisses the dialog it showed, even though
                        // progressDialog points at the later one.
                        progressDialog = dialog = new ProgressDialog(requireContext());
                        progressDialog.setMessage("Loading...");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                    }
                });

            try {
                URL url = new URL("https://games.example/ion3/get_history.php");
                JSONObject jsonParam = new JSONObject();
                // Sends "0" when no user id is stored.
                jsonParam.put("user_id", preferences.getString("usrid","0"));
                jsonParam.put("data_for","get_home_results");
                jsonParam.put("ver", "1.0.4");
                jsonParam.put("authCode","YOUR_AUTH_CODE");
                // The search text and both date texts are read on this worker thread straight from
                // the views, so they are the values on screen when the request is built.
                jsonParam.put("srch", searchText.getText().toString());
                jsonParam.put("stdate", startDate.getText().toString());
                jsonParam.put("endate", endDate.getText().toString());

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Access-Control-Allow-Origin", "*");
                conn.setRequestProperty("Access-Control-Allow-Methods", "POST, GET, OPTIONS, PUT");
                conn.setRequestProperty("Accept","application/json");
                conn.setRequestProperty("Content-Type", "application/json");
                // Needed before getOutputStream; the JSON written below becomes the POST body.
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream(); 
                DataOutputStream wr = new DataOutputStream(os);  
                wr.writeBytes(jsonParam.toString());
                wr.flush();  
                wr.close();

                // HttpURLConnection throws an IOException here for error status codes, which sets
                // failed.
                InputStream in = conn.getInputStream();
                InputStreamReader inputStreamReader = new InputStreamReader(in);
                BufferedReader bufferedreader = new BufferedReader(inputStreamReader);

                String line;
                while ((line = bufferedreader.readLine()) != null){
                    response+=line;
                }
                bufferedreader.close();
                conn.disconnect();

                if (!response.isEmpty()) {
                    Log.d("historydata", response);
                    JSONObject jsonObject = new JSONObject(response);
                    String call_status = jsonObject.getString("call_status");
                    if (call_status.equals("1")) {
                        // getJSONArray throws when played_points is missing, before totalGames or
                        // rows are touched.
                        JSONArray jsonArray = jsonObject.getJSONArray("played_points");
                        totalGames = jsonObject.getString("totalgame");
                        // Only a successful status gives rows, so a failed request leaves the
                        // previous list in place.
                        rows = new ArrayList<>();
                        // If a row lacks one of these keys, getString throws and rows keeps only
                        // the rows read before it; the result step still copies those and shows
                        // the toast.
                        for (int i = 0; i< jsonArray.length(); i++){
                            JSONObject playedPointsObj = jsonArray.getJSONObject(i);
                            jsonObject.getString("call_status");
                            rows.add(new PlayedPoint(playedPointsObj.getString("tickid"),
                                    playedPointsObj.getString("market"),
                                    playedPointsObj.getString("datetime"),
                                    playedPointsObj.getString("point"),
                                    playedPointsObj.getString("tickid"),
                                    playedPointsObj.getString("ptxt"),
                                    playedPointsObj.getString("wtxt")));
                        }
                    }
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException | JSONException e) {
                // Marking the failure makes the result step toast while still showing whatever
                // rows were read.
                e.printStackTrace();
                failed = true;
            }
            // entries is replaced and the adapter notified on the main thread; each fetch
            // dismisses its own dialog, and the views are left alone once the screen is gone.
            handler.post(new Runnable() {
                public void run() {
                    // dialog is null when the view was gone at the first post, and then nothing
                    // here runs.
                    if (dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                        if (binding == null) return;
                        // rows stays null for an empty body or any status other than "1", so
                        // entries is unchanged; the adapter is still notified and the box and old
                        // total shown.
                        if (rows != null) {
                            entries.clear();
                            entries.addAll(rows);
                        }
                        if (failed) Toast.makeText(requireContext(), "Server Problem", Toast.LENGTH_SHORT).show();
                        adapter.notifyDataSetChanged();
                            historyBox.setVisibility(View.VISIBLE);
                            totalGamesText.setText(totalGames);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Still false on the first resume after creation, so only the load started in onCreateView
        // runs then.
        if (pendingRefresh) {
            pendingRefresh = false;
            FetchHistoryThread fetchHistoryThread = new FetchHistoryThread();
            fetchHistoryThread.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Next refresh will be triggered on resume
        pendingRefresh = true;
    }

    /**
     * Needs the fragment's context through requireContext(), so it only works while the fragment is attached.
     */
    private void showAlert(String alertMessage){
        // requireContext throws IllegalStateException if the fragment is detached.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireContext());
        alertDialogBuilder.setMessage(alertMessage);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setNeutralButton("OK",new NeutralButtonListener());
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

}
