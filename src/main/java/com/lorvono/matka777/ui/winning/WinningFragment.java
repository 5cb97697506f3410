/*
 * Shows a user's winnings for a date range. onCreateView checks that every needed view exists,
 * wires the two date pickers and the search button, attaches an adapter over `results`, and starts
 * a first load. Each ResultLoadTask runs on its own thread. It posts a progress dialog to the
 * handler, POSTs a JSON request built from the stored user id and the two date texts, and parses
 * the reply into rows. A final posted step then swaps those rows into `results` and refreshes the
 * list and total. `binding` being null marks the view as gone, and both posted steps check it.
 */
package com.lorvono.matka777.ui.winning;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bidlist.PlayedPointItem;
import app.bidlist.WinningAdapter;
import databinding.FragmentWinningBinding;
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

import app.bidlist.WinningOkListener;

public class WinningFragment extends Fragment {

    public FragmentWinningBinding binding;

    // Global object declarations
    public SharedPreferences prefs;
    public LinearLayout historyBox;
    public RecyclerView recyclerView;
    public WinningAdapter adapter;
    public ProgressDialog progressDialog;
    /**
     * These are set by the date click listeners just before a picker opens.
     */
    public int selectedDay, selectedMonth, selectedYear;
    /**
     * The search handler treats the exact texts "Start Date" and "End Date" as no date picked.
     * Otherwise the texts are sent unchanged as the request's dates.
     */
    public TextView startDateView, endDateView;
    public TextView searchButton, totalWinView;
    /**
     * The no-argument constructor binds to the looper of the thread that builds the fragment.
     * Every dialog and view update from a load goes through it.
     */
    public Handler handler = new Handler();

    // Result arraylist
    public ArrayList<PlayedPointItem> results = new ArrayList<>();

    // Total winnings text, shown once the data has loaded
    public String totalWinText = "0";

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(com.lorvono.matka777.R.layout.fragment_winning, container, false);

        // Looking up the layout's views; a missing one ends in the exception below
        int id = com.lorvono.matka777.R.id.endate1;
        // `id` is set before each lookup, so the exception at the end names the first view that
        // was missing.
        TextView endDateText = (TextView) ViewFinder.findChildViewById(view, com.lorvono.matka777.R.id.endate1);
        if (endDateText != null) {
            id = com.lorvono.matka777.R.id.historybox1;
            LinearLayout historyLayout = (LinearLayout) ViewFinder.findChildViewById(view, com.lorvono.matka777.R.id.historybox1);
            if (historyLayout != null) {
                id = com.lorvono.matka777.R.id.playtbl2;
                TableLayout playTable = (TableLayout) ViewFinder.findChildViewById(view, com.lorvono.matka777.R.id.playtbl2);
                if (playTable != null) {
                    id = com.lorvono.matka777.R.id.recyclerview2;
                    RecyclerView recycler = (RecyclerView) ViewFinder.findChildViewById(view, com.lorvono.matka777.R.id.recyclerview2);
                    if (recycler != null) {
                        id = com.lorvono.matka777.R.id.stdate1;
                        TextView startDateText = (TextView) ViewFinder.findChildViewById(view, com.lorvono.matka777.R.id.stdate1);
                        if (startDateText != null) {
                            id = com.lorvono.matka777.R.id.sub1;
                            TextView submitText = (TextView) ViewFinder.findChildViewById(view, com.lorvono.matka777.R.id.sub1);
                            if (submitText != null) {
                                id = com.lorvono.matka777.R.id.totg1;
                                TextView totalText = (TextView) ViewFinder.findChildViewById(view, com.lorvono.matka777.R.id.totg1);
                                if (totalText != null) {
                                    // The cast requires the layout's root element to be a
                                    // LinearLayout.
                                    LinearLayout rootLayout = (LinearLayout) view;
                                    binding = new FragmentWinningBinding(rootLayout, endDateText,
                                            historyLayout, playTable, recycler, startDateText, submitText, totalText);

                                    // A load thread later reads "usrid" from these preferences and
                                    // sends "0" when it is absent.
                                    prefs = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

                                    LinearLayout root = binding.root;
                                    historyBox = binding.historyBox;
                                    startDateView = binding.startDate;
                                    endDateView = binding.endDate;
                                    searchButton = binding.submit;
                                    totalWinView = binding.totalWin;
                                    recyclerView = binding.recyclerView;

                                    // Each Calendar starts at the current date and lives as long
                                    // as its listener, so a pick persists across reopenings of
                                    // that picker.
                                    Calendar startDate = Calendar.getInstance();
                                    // Creating a listener for Start Date selection
                                    startDateView.setOnClickListener(new StartDateClickListener(WinningFragment.this, startDate));

                                    Calendar endDate = Calendar.getInstance();
                                    // Creating a listener for End Date selection
                                    endDateView.setOnClickListener(new EndDateClickListener(WinningFragment.this, endDate));

                                    searchButton.setOnClickListener(new View.OnClickListener(){
                                        @Override
                                        public final void onClick(View view){
                                            String startDate = startDateView.getText().toString();
                                            String endDate = endDateView.getText().toString();
                                            // Start is checked first, so with neither date picked
                                            // only the start-date message appears.
                                            if(startDate.equals("Start Date")){
                                                showMessageDialog(WinningFragment.this, "Please Select Start Date");
                                                return;
                                            }
                                            else if(endDate.equals("End Date")){
                                                showMessageDialog(WinningFragment.this, "Please Select End Date");
                                                return;
                                            }

                                            // Each search starts a new thread. Overlapping loads
                                            // keep separate rows and dialogs, and the last final
                                            // step to run sets the list.
                                            new ResultLoadTask().start(); // Starting the result fetch thread
                                        }
                                    });

                                    // The item count can still change; fixed size only means the
                                    // adapter's content doesn't change the RecyclerView's own
                                    // dimensions.
                                    recyclerView.setHasFixedSize(true);
                                    // The context constructor lays the list out vertically.
                                    recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
                                    // The adapter keeps `results`, which is why later loads refill
                                    // that list rather than replacing it.
                                    adapter = new WinningAdapter(requireContext(), results);
                                    recyclerView.setAdapter(adapter);

                                    // Starting the result fetch thread
                                    new ResultLoadTask().start();
                                    return root;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName renders the id in the form
        // package:type/name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The posted load steps test this null to avoid touching views after the screen is
        // destroyed.
        binding = null;
    }

    // Thread to load data from the server
    public final class ResultLoadTask extends Thread{

        // Variable to store response body
        public String responseBody = "";
        // This load's own rows (null until a reply with call_status "1" is read) and dialog
        ArrayList<PlayedPointItem> rows;
        /**
         * The dialog is kept per task so that one load never dismisses another's dialog.
         */
        ProgressDialog dialog;
        /**
         * This is set only for network and JSON errors; it produces the "Server Problem" toast.
         */
        boolean failed;

        @Override
        public final void run() {
            // Show progress dialog on the UI thread
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    // The dialog is created in a posted task. The final posted step checks it, and
                    // that step runs after this one. A screen left before this runs gets none.
                    if (binding == null) return;
                    // This assigns both the shared field and this task's own dialog, and the final
                    // step checks only the latter.
                    progressDialog = dialog = new ProgressDialog(requireContext());
                    progressDialog.setMessage("Loading...");
                    // Not cancelable, so the dialog stays until the final step dismisses it.
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            });

            // Setting URL and POST parameters then sending request to the server
            try{
                URL url = new URL("https://service.example/ion3/get_winning.php");
                JSONObject object = new JSONObject();
                // The user id defaults to "0" when none is stored.
                object.put("user_id", prefs.getString("usrid", "0"));
                object.put("data_for", "get_home_results");
                object.put("ver", "1.0.4");
                object.put("authCode", "AUTH_CODE_PLACEHOLDER");
                // The set listeners write dates as dd-MM-yyyy, for example 05-03-2024, and that
                // text is sent unchanged.
                object.put("stdate", startDateView.getText().toString());
                object.put("endate", endDateView.getText().toString());

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Access-Control-Allow-Origin","*");
                conn.setRequestProperty("Access-Control-Allow-Methods", "POST, GET, OPTIONS, PUT");
                conn.setRequestProperty("Accept","application/json");
                conn.setRequestProperty("Content-Type", "application/json");

                // Output must be enabled before getOutputStream, or the body can't be written.
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                DataOutputStream writer = new DataOutputStream(os);
                writer.writeBytes(object.toString());
                writer.flush();
                writer.close();

                // HttpURLConnection throws an IOException here for error statuses such as 404 or
                // 500. That reaches the catch below, which sets failed.
                InputStream responseStream = conn.getInputStream();
                InputStreamReader inReader = new InputStreamReader(responseStream);
                BufferedReader bReader = new BufferedReader(inReader);
                String line;
                while((line = bReader.readLine()) != null) responseBody += line;
                bReader.close();
                conn.disconnect();

                // On an empty body, rows stays null and failed stays false. The dialog closes and
                // the old list and total stay in place.
                if(!responseBody.isEmpty()){
                    // The response body isn't empty, so we can start processing the data
                    JSONObject resObjc = new JSONObject(responseBody);

                    // A reply without "call_status" throws JSONException here, which sets failed.
                    String returnResult = resObjc.getString("call_status");
                    // With any other status, rows stays null. The list is kept, but the history
                    // box is still shown.
                    if(returnResult.equals("1")){
                        // We can now process the individual results

                        JSONArray resData = resObjc.getJSONArray("played_points");

                        // Updating global variables
                        totalWinText = resObjc.getString("totalwin");

                        // Collecting this load's results; the posted step below puts them in the
                        // list the adapter holds.
                        rows = new ArrayList<>();
                        // If item 2 of 3 fails to parse, rows keeps one item and failed is true.
                        // The final step shows that one row along with the toast.
                        for(int i=0; i<resData.length(); i++){
                            JSONObject data = resData.getJSONObject(i);
                            // The status is read again for each item; the value is not used
                            resObjc.getString("call_status");
                            // The constructor takes tickid, market, datetime, point and part, in
                            // that order.
                            rows.add(new PlayedPointItem(data.getString("tickid"), data.getString("market"), data.getString("datetime"), data.getString("point"), data.getString("part")));
                        }
                    }
                }

            } catch (MalformedURLException e) {
                // Only logged; failed stays false, so no toast appears.
                e.printStackTrace();
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                failed = true;
            }

            // After sending and receiving data from server, hiding the progress dialog and
            // showing the result data on the screen
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    // Each load dismisses its own dialog; the views are left alone once the
                    // screen is gone.
                    if(dialog != null && dialog.isShowing()) {
                        // The dialog is dismissed before the binding check, so it closes even when
                        // the screen is already gone.
                        dialog.dismiss();
                        if (binding == null) return;
                        // This is the only place `results` changes, and it runs on the handler's
                        // thread.
                        if (rows != null) {
                            results.clear();
                            results.addAll(rows);
                        }
                        if (failed) Toast.makeText(requireContext(), "Server Problem", Toast.LENGTH_SHORT).show();
                        // The whole list is rebound, because its contents may have been fully
                        // replaced.
                        adapter.notifyDataSetChanged();
                        // Once a load's dialog has closed, the history box becomes visible whether
                        // or not rows arrived.
                        historyBox.setVisibility(LinearLayout.VISIBLE);
                        totalWinView.setText(totalWinText);
                    }
                }
            });
        }
    }

    // Function to display a simple alert dialog
    public static void showMessageDialog(WinningFragment fragment, String message){
        // The dialog is built from the fragment's requireContext() context, so the fragment must still be
        // attached.
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
        // Cancelable, so back or a tap outside also closes the message.
        builder.setMessage(message);
        builder.setCancelable(true);

        // The single neutral button is labelled "OK" and handled by WinningOkListener.
        builder.setNeutralButton(
                "OK",
                new WinningOkListener());

        AlertDialog alert11 = builder.create();
        alert11.show();
    }
}
