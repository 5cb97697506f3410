/*
 * Shows the user's transactions between two chosen dates as a list. onCreateView checks six
 * required views and wires each date field to a click listener whose picker writes dd-MM-yyyy text
 * into it. It also sets the submit button to check both fields, and starts one fetch at once. Each
 * FetchTransactionsThread posts its own progress dialog, then POSTs the user id and both date
 * texts as JSON and parses "rows" into WalletItems. Finally it posts a task that refills
 * transactions and refreshes the adapter. transactions is the list given to the adapter and is
 * changed only in that main-thread task.
 */
package com.lorvono.matka777.ui.pointtable;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.matka777.R;

import app.bidlist.PointtableOkListener;
import points.PointtableViewModel;
import tableviews.PointtableBinding;
import views.ViewFinder;
import app.bidlist.WalletAdapter;
import wallet.WalletItem;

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

public class PointtableFragment extends Fragment {
    /**
     * Handed to the adapter at creation; each successful fetch empties and refills this same
     * object.
     */
    public ArrayList<WalletItem> transactions = new ArrayList<>();
    /**
     * The dialog of the most recent fetch; each fetch also keeps its own reference to the dialog
     * it opened.
     */
    public ProgressDialog progressDialog;
    /**
     * Created with the fragment and bound to that thread's looper; all posted tasks touch views,
     * so it must be the main thread.
     */
    public Handler handler = new Handler();
    public WalletAdapter adapter;
    public RecyclerView recyclerView;
    public LinearLayout contentLayout;
    public TextView startDateText,endDateText,submitButton;
    /**
     * Written by the date click listeners just before a picker opens, to hold the date it opens
     * on.
     */
    public int day, month, year;
    public PointtableBinding binding;
    public SharedPreferences preferences;
    /**
     * Static and given the fragment explicitly; the submit listener uses it to show a cancelable
     * message with a single OK button.
     */
    public static void showAlert(PointtableFragment fragment, String message) {

        AlertDialog.Builder alert = new AlertDialog.Builder(fragment.requireContext());
        alert.setMessage(message);
        alert.setCancelable(true);
        alert.setNeutralButton("OK", new PointtableOkListener());
        alert.create().show();

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        PointtableViewModel viewModel = new ViewModelProvider(this).get(PointtableViewModel.class);

        View view = inflater.inflate(R.layout.fragment_pointtable, container, false);
        // Same scheme as in the other screens: for example, if endate1 and pointtablebox1 are
        // found but pointtablelay1 is not, missingId is pointtablelay1 when the exception is
        // built.
        int missingId = R.id.endate1;
        TextView endDate = (TextView) ViewFinder.findChildViewById(view, R.id.endate1);
        if (endDate != null) {
            missingId = R.id.pointtablebox1;
            LinearLayout pointTableBox = (LinearLayout) ViewFinder.findChildViewById(view, R.id.pointtablebox1);
            if (pointTableBox != null) {
                missingId = R.id.pointtablelay1;
                // This layout is only checked for presence; it is not stored in the binding.
                if (ViewFinder.findChildViewById(view, R.id.pointtablelay1) != null) {
                    missingId = R.id.recyclerviewpoint1;
                    RecyclerView recyclerViewPoint = (RecyclerView) ViewFinder.findChildViewById(view, R.id.recyclerviewpoint1);
                    if (recyclerViewPoint != null) {
                        missingId = R.id.stdate1;
                        TextView startDate = (TextView) ViewFinder.findChildViewById(view, R.id.stdate1);
                        if (startDate != null) {
                            missingId = R.id.sub1;
                            TextView submit = (TextView) ViewFinder.findChildViewById(view, R.id.sub1);
                            if (submit != null) {
                                binding = new PointtableBinding((LinearLayout) view, endDate, pointTableBox, recyclerViewPoint, startDate, submit);

                                // Must be ready before the first fetch below, which reads the user
                                // id from it.
                                preferences = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

                                LinearLayout root;

                                // every variant uses the same root layout
                                switch (binding.variant){
                                    // default shares case 0's branch, so root is assigned for
                                    // every value of variant.
                                    default:
                                    case 0:
                                        root = binding.root;
                                        break;

                                }

                                contentLayout = binding.pointTableBox;
                                recyclerView = binding.recyclerViewPoint;
                                startDateText = binding.startDate;
                                endDateText = binding.endDate;
                                submitButton = binding.submit;

                                // Initialize Calendar
                                Calendar startCalendar = Calendar.getInstance();
                                startDateText.setOnClickListener(new StartDateClickListener(PointtableFragment.this, startCalendar));

                                // Initialize Calendar
                                Calendar endCalendar = Calendar.getInstance();
                                endDateText.setOnClickListener(new EndDateClickListener(PointtableFragment.this, endCalendar));


                                submitButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The texts "Start Date" and "End Date" mean no date has
                                        // been picked yet; the match is exact, so the check relies
                                        // on the fields starting with exactly these strings.
                                        if (startDateText.getText().toString().equals("Start Date"))
                                            showAlert(PointtableFragment.this, "Please Select Start Date");
                                        else if (endDateText.getText().toString().equals("End Date"))
                                            showAlert(PointtableFragment.this, "Please Select End Date");
                                        else {
                                            // Each tap starts a new thread, so fetches can
                                            // overlap, each with its own dialog.
                                            new FetchTransactionsThread().start();
                                        }
                                    }
                                });

                                // Tells the RecyclerView that adapter changes do not change its
                                // own size, so it need not re-measure itself on each refresh.
                                recyclerView.setHasFixedSize(true);
                                // The context constructor lays the list out vertically.
                                recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
                                // The list and adapter are set before the first fetch starts,
                                // because the closing task calls adapter.notifyDataSetChanged.
                                adapter = new WalletAdapter(requireContext(), transactions);
                                recyclerView.setAdapter(adapter);

                                // This first fetch runs before any date is picked, so it sends the
                                // fields' starting texts as stdate and endate.
                                new FetchTransactionsThread().start();

                                return root;
                            }
                        }
                    }
                }
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    public final class FetchTransactionsThread extends Thread {
        public String response = "";
        // This fetch's own rows (null until a reply with call_status "1" is read) and dialog
        ArrayList<WalletItem> rows;
        ProgressDialog dialog;
        /**
         * Set only for an IOException or JSONException; it decides whether the toast appears.
         */
        boolean failed;
        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A screen left before this runs gets no dialog
                    if (binding == null) return;
                    // Stored both in the shared field and in this thread's own field, so the
                    // closing task dismisses the dialog this fetch opened even if a later fetch
                    // has replaced progressDialog.
                    progressDialog = dialog = new ProgressDialog(requireContext());
                    progressDialog.setMessage("Loading...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            });

            try {
                URL url = new URL("https://app-server.example/ion3/get_transactions.php");
                JSONObject postDataParams = new JSONObject();
                // With no stored id, "0" is sent.
                postDataParams.put("user_id", preferences.getString("usrid", "0"));
                postDataParams.put("data_for", "get_home_results");
                postDataParams.put("ver", "1.0.4");
                postDataParams.put("authCode", "YOUR_AUTH_CODE");

                // The dates are read from the TextViews on this worker thread and sent exactly as
                // shown: dd-MM-yyyy text or the placeholder.
                postDataParams.put("stdate", startDateText.getText().toString());
                postDataParams.put("endate", endDateText.getText().toString());
                HttpURLConnection conn;
                conn= (HttpURLConnection) url.openConnection();

                conn.setRequestMethod("POST");
                conn.setRequestProperty("Access-Control-Allow-Origin", "*");
                conn.setRequestProperty("Access-Control-Allow-Methods", "POST, GET, OPTIONS, PUT");
                conn.setRequestProperty("Accept","application/json");
                conn.setRequestProperty("Content-Type","application/json");

                conn.setDoOutput(true);

                OutputStream out = conn.getOutputStream();

                DataOutputStream wr = new DataOutputStream(out);
                // writeBytes sends the low byte of each char, one byte per character.
                wr.writeBytes(postDataParams.toString());



                wr.flush();
                wr.close();

                // An error status throws an IOException here, which sets failed below.
                InputStream is = conn.getInputStream();
                InputStreamReader isReader = new InputStreamReader(is);
                BufferedReader bf = new BufferedReader(isReader);

                String line;
                // The lines are joined without separators, which leaves a JSON body intact.
                while ((line = bf.readLine()) != null) {
                    response += line;
                }
                bf.close();
                conn.disconnect();

                if(!response.isEmpty()) {
                    JSONObject jsonObject = new JSONObject(response);

                    // A status other than "1" leaves rows null and failed false, so the list is
                    // kept and no toast appears, yet the panel is still shown.
                    if(jsonObject.getString("call_status").equals("1")){
                        JSONArray dataArray = jsonObject.getJSONArray("rows");


                        // Only a successful reply gives rows, so a failed request keeps the
                        // previous ones. The shown list is replaced on the main thread below.
                        rows = new ArrayList<>();
                        // A missing key in any element throws JSONException mid-loop; rows then
                        // holds the elements read before it, and the closing task shows those
                        // together with the toast.
                        for (int i = 0;i<dataArray.length();i++) {
                            JSONObject dataObject = dataArray.getJSONObject(i);

                            // "id" and "pmethodtype" must be present but are not shown
                            dataObject.getString("id");
                            String requestDate = dataObject.getString("request_date");
                            String requestPoint = dataObject.getString("request_point");
                            String transactionType = dataObject.getString("transaction_type");
                            String status = dataObject.getString("status");
                            String method = dataObject.getString("method");
                            dataObject.getString("pmethodtype");
                            rows.add(new WalletItem(
                                    requestDate,
                                    requestPoint,
                                    transactionType,
                                    status,
                                    method

                            ));
                        }

                    }
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                failed = true;
            }
            // Runs after success and after failure alike, so this fetch's dialog is always
            // dismissed; the views are left alone once the screen is gone.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // When the first task returned early because the view was gone, dialog is null
                    // and this task does nothing.
                    if(dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        // The dismissal comes before this check, so a dialog opened just before
                        // the view was destroyed is still closed.
                        if (binding == null) return;
                        if (rows != null) {
                            // Cleared and refilled in place, so the list object the adapter was
                            // given stays the same.
                            transactions.clear();
                            transactions.addAll(rows);
                        }
                        if (failed) Toast.makeText(requireContext(), "Server Problem", Toast.LENGTH_SHORT).show();
                        // Called even when rows is null; the adapter then just redraws the
                        // unchanged list.
                        adapter.notifyDataSetChanged();
                        contentLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
}
