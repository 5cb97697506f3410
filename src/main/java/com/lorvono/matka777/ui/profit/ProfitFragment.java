/*
 * Shows a profit summary for a chosen date range. After checking that the layout holds every
 * expected view, it wires two date pickers and a submit button, then starts a fetch at once and
 * again on each valid submit. Each FetchProfitTask posts a progress dialog to the main thread and
 * sends the stored user id and both date texts as a JSON POST. It parses the reply into rows and
 * running totals. A second main-thread post dismisses that task's dialog, copies the rows into the
 * adapter's list and fills the total, win and profit views, skipping view work once binding has
 * been cleared in onDestroyView.
 */
package com.lorvono.matka777.ui.profit;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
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

import app.bidlist.ProfitAdapter;
import app.bidlist.ProfitRow;

import com.lorvono.matka777.R;

import views.ViewFinder;

import databinding.FragmentProfitBinding;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

import app.bidlist.ProfitOkListener;
import common.ProfitViewModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfitFragment extends Fragment {

    public FragmentProfitBinding binding;
    public LinearLayout pointTableBox;
    public RecyclerView recyclerView;
    public ProgressDialog progressDialog;
    public TextView submitButton;
    public TextView startDateView;
    public TextView endDateView;
    public SharedPreferences preferences;
    public ProfitAdapter adapter;
    public TextView totalGameView,totalWinView,profitView;
    /**
     * Written by either date click listener just before it opens a picker and used only as that
     * picker's starting date.
     */
    public int year;
    public int month;
    public int day;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment, normally the main thread; the fetch relies on this for its dialog and view
     * updates.
     */
    public Handler handler = new Handler();

    /**
     * The adapter keeps this same list, so each fetch clears and refills it in place; assigning a
     * new list here would leave the adapter showing the old one.
     */
    public ArrayList<ProfitRow> results = new ArrayList<>();
    /**
     * Kept as fields, so they persist across fetches. A fetch whose status is not "1" leaves them
     * as the last successful fetch set them, and its finishing post shows those values again.
     */
    public double totalGame = 0,totalWin = 0, profit= 0;

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        new ViewModelProvider(this).get(ProfitViewModel.class);

        View root = inflater.inflate(R.layout.fragment_profit, container, false);
        // Every view of the layout has to be present, otherwise the first missing one is reported
        int id = R.id.endate1;
        // Each id is assigned before its lookup, so when a lookup returns null the exception at
        // the end names exactly that view. Some views are only checked for presence and not kept.
        TextView endate1 = (TextView) ViewFinder.findChildViewById(root, R.id.endate1);
        if (endate1 != null) {
            id = R.id.gamedate1;
            if (ViewFinder.findChildViewById(root, R.id.gamedate1) != null) {
                id = R.id.hislistid1;
                if (ViewFinder.findChildViewById(root, R.id.hislistid1) != null) {
                    id = R.id.pamt1;
                    TextView pamt1 = (TextView) ViewFinder.findChildViewById(root, R.id.pamt1);
                    if (pamt1 != null) {
                        id = R.id.pointtablebox1;
                        LinearLayout pointtablebox1 = (LinearLayout) ViewFinder.findChildViewById(root, R.id.pointtablebox1);
                        if (pointtablebox1 != null) {
                            id = R.id.pointtablelay1;
                            if (ViewFinder.findChildViewById(root, R.id.pointtablelay1) != null) {
                                id = R.id.proftxt1;
                                if (ViewFinder.findChildViewById(root, R.id.proftxt1) != null) {
                                    id = R.id.recyclerviewpoint1;
                                    RecyclerView recyclerviewpoint1 = (RecyclerView) ViewFinder.findChildViewById(root, R.id.recyclerviewpoint1);
                                    if (recyclerviewpoint1 != null) {
                                        id = R.id.stdate1;
                                        TextView stdate1 = (TextView) ViewFinder.findChildViewById(root, R.id.stdate1);
                                        if (stdate1 != null) {
                                            id = R.id.sub1;
                                            TextView sub1 = (TextView) ViewFinder.findChildViewById(root, R.id.sub1);
                                            if (sub1 != null) {
                                                id = R.id.totg1;
                                                TextView totg1 = (TextView) ViewFinder.findChildViewById(root, R.id.totg1);
                                                if (totg1 != null) {
                                                    id = R.id.totgame1;
                                                    if (ViewFinder.findChildViewById(root, R.id.totgame1) != null) {
                                                        id = R.id.totw1;
                                                        TextView totw1 = (TextView) ViewFinder.findChildViewById(root, R.id.totw1);
                                                        if (totw1 != null) {
                                                            id = R.id.totwin1;
                                                            if (ViewFinder.findChildViewById(root, R.id.totwin1) != null) {
                                                                // Reached only when all fourteen lookups succeeded;
                                                                // only the views the binding keeps are passed in.
                                                                binding = new FragmentProfitBinding((LinearLayout) root, endate1, pamt1,
                                                                        pointtablebox1, recyclerviewpoint1, stdate1, sub1, totg1, totw1);

                                                                // The fetch reads the user id from this file under
                                                                // "usrid" and sends "0" when it is absent.
                                                                preferences = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

                                                                pointTableBox = binding.pointtablebox1;
                                                                recyclerView = binding.recyclerviewpoint1;
                                                                startDateView = binding.stdate1;
                                                                endDateView = binding.endate1;
                                                                submitButton = binding.sub1;
                                                                totalGameView = binding.totg1;
                                                                totalWinView = binding.totw1;
                                                                profitView = binding.pamt1;

                                                                // Each date view gets its own calendar starting at
                                                                // the current time. Its picker listener updates that
                                                                // calendar, so a reopened picker starts at the last
                                                                // chosen date.
                                                                Calendar startCalendar = Calendar.getInstance();
                                                                startDateView.setOnClickListener(new StartDateClickListener(this, startCalendar));

                                                                Calendar endCalendar = Calendar.getInstance();
                                                                endDateView.setOnClickListener(new EndDateClickListener(this,endCalendar));
                                                                // The check compares the views against their
                                                                // placeholder text, so a fetch starts only once both
                                                                // views show a picked date; otherwise an alert names
                                                                // the missing one.
                                                                submitButton.setOnClickListener(view -> {
                                                                    if (startDateView.getText().toString().equals("Start Date")) {
                                                                        showAlert(this,"Please Select Start Date");
                                                                    } else if (endDateView.getText().toString().equals("End Date")) {
                                                                        showAlert(this,"Please Select End Date");
                                                                    } else {
                                                                        // Each submit starts a new thread with its own
                                                                        // dialog, and earlier fetches are not cancelled.
                                                                        new FetchProfitTask().start();
                                                                    }
                                                                });

                                                                // One adapter over the shared results list. The
                                                                // fetch thread collects its own rows, and the
                                                                // main-thread post puts them in the list.
                                                                recyclerView.setHasFixedSize(true);
                                                                recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
                                                                adapter = new ProfitAdapter(requireContext(), results);
                                                                recyclerView.setAdapter(adapter);

                                                                // This first fetch runs before any date is picked,
                                                                // so it sends whatever text the date views hold at
                                                                // that moment.
                                                                new FetchProfitTask().start();
                                                                return root;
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
                    }
                }
            }
        }
        // Reached only when a lookup returned null, and id then holds that view's id. For example,
        // if sub1 is missing, the message names sub1.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cleared so that queued posts from a fetch that is still running see the view is gone and
        // skip their view work.
        binding = null;
    }

    /**
     * Runs one profit request off the main thread. Each instance is used once, and its response,
     * rows, dialog and failed fields belong to that fetch alone, although overlapping fetches
     * still share the fragment's totals and list.
     */
    public final class FetchProfitTask extends Thread {
        /**
         * Reply lines are joined without separators, which JSON parsing tolerates.
         */
        public String response = "";
        // This fetch's own rows (null until a reply with call_status "1" is read) and dialog
        ArrayList<ProfitRow> rows;
        ProgressDialog dialog;
        /**
         * Set for I/O, JSON and number errors. A malformed URL is only logged and shows no
         * message.
         */
        boolean failed;

        @Override
        public final void run() {
            // The dialog must be created on the main thread. The post only queues it, so the
            // request below may start before the dialog is visible. A screen left before the
            // post runs gets no dialog.
            handler.post(() -> {
                if (binding == null) return;
                progressDialog = dialog = new ProgressDialog(requireContext());
                progressDialog.setMessage("Loading...");
                progressDialog.setCancelable(false);
                progressDialog.show();

            });
            try{
                final URL url = new URL("https://service.example/ion3/get_profit.php");
                JSONObject postDataParams = new JSONObject();
                postDataParams.put("user_id", preferences.getString("usrid",  "0"));
                postDataParams.put("data_for", "get_home_results");
                postDataParams.put("ver", "1.0.4");
                postDataParams.put("authCode", "YOUR_AUTH_CODE");
                postDataParams.put("stdate", startDateView.getText().toString());
                postDataParams.put("endate", endDateView.getText().toString());

                // Writing the body through getOutputStream sends the request, and the stream is
                // closed before the reply is read.
                final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Access-Control-Allow-Origin", "*");
                conn.setRequestProperty("Access-Control-Allow-Methods", "POST, GET, OPTIONS, PUT");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setDoOutput(true);
                final DataOutputStream oos = new DataOutputStream(conn.getOutputStream());
                oos.writeBytes(postDataParams.toString());
                oos.flush();
                oos.close();

                // For an HTTP error status this throws IOException, which marks the fetch as
                // failed.
                final InputStream in = conn.getInputStream();
                InputStreamReader isw = new InputStreamReader(in);
                BufferedReader br = new BufferedReader(isw);

                String line;
                while ((line = br.readLine()) != null) {
                    response = response + line;
                }
                br.close();
                conn.disconnect();
                if (!response.isEmpty()){
                    final JSONObject output = new JSONObject(response);

                    // A reply without call_status throws JSONException and so counts as a failed
                    // fetch.
                    if (output.getString("call_status").equals("1")) {
                        JSONArray array = output.getJSONArray("rows");

                        // The totals and the list are replaced only when call_status is "1". Any
                        // other status, or an empty response, shows the previous ones again.
                        totalGame = 0;
                        totalWin = 0;
                        profit = 0;
                        // A non-null rows is what tells the finishing post to replace the shown
                        // list.
                        rows = new ArrayList<>();

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            // The totals are summed from the row strings. A non-numeric value
                            // throws NumberFormatException, caught below as a failed fetch.
                            totalGame += Double.parseDouble(jsonObject.getString("totalgame"));
                            totalWin += Double.parseDouble(jsonObject.getString("totalwin"));
                            // The value is not kept, but the call still throws JSONException for a
                            // row without sr_no, which fails the fetch.
                            jsonObject.getString("sr_no");
                            // The rows receive the raw strings, so the list shows the server's
                            // text while the totals use the parsed numbers.
                            rows.add(new ProfitRow(
                                    jsonObject.getString("datet"),
                                    jsonObject.getString("totalgame"),
                                    jsonObject.getString("totalwin"),
                                    jsonObject.getString("ptxt"),
                                    jsonObject.getString("pamt")
                            ));
                        }
                    }
                }
            }catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException | JSONException | NumberFormatException e) {
                e.printStackTrace();
                failed = true;
            }

            // Each fetch dismisses its own dialog; the views are left alone once the screen is
            // gone.
            handler.post(() -> {
                // Handler posts run in order, so the dialog post has already run by now. If the
                // view was gone then, no dialog exists and this whole update is skipped, including
                // the toast and totals.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    if (binding == null) return;
                    if (rows != null) {
                        results.clear();
                        results.addAll(rows);
                    }
                    if (failed) Toast.makeText(requireContext(), "Server Problem", Toast.LENGTH_SHORT).show();

                    // Profit holds the size of the difference, and its sign is shown only by
                    // colour. Game 100 and win 150 give 50 in green, game 150 and win 100 give 50
                    // in red, and equal totals give 0 in red.
                    if(totalWin > totalGame){
                        profit = totalWin - totalGame;
                        profitView.setTextColor(Color.parseColor("#4CAF50"));
                    }else{
                        profit = totalGame - totalWin;
                        profitView.setTextColor(Color.parseColor("#FF0000"));
                    }
                    // String.valueOf on a double always adds a decimal part, so 100 shows as
                    // "100.0", and values from ten million up appear in exponent form.
                    totalGameView.setText(String.valueOf(totalGame));
                    totalWinView.setText(String.valueOf(totalWin));
                    profitView.setText(String.valueOf(profit));
                    adapter.notifyDataSetChanged();

                    // The table box is made visible after every fetch that reaches this point,
                    // including failed ones, showing the totals last held.
                    pointTableBox.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Builds a dismissable alert with one OK button. The fragment is needed only for its context,
     * and requireContext throws if the fragment is detached.
     */
    public static void showAlert(ProfitFragment fragment, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
        builder.setMessage(msg);
        builder.setCancelable(true);

        builder.setNeutralButton("OK", new ProfitOkListener());

        AlertDialog alert11 = builder.create();
        alert11.show();
    }
}
