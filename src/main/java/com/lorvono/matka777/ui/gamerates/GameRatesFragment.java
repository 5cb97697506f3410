/*
 * Fetches seven rate values from the server and shows them in a box that stays hidden until they
 * arrive. onCreateView inflates the layout, checks that every required child view exists, keeps
 * the rate TextViews in fields, hides the box and starts a FetchRatesThread. That thread posts a
 * loading dialog to the main thread through the fragment's Handler, then sends a JSON POST with
 * the stored user id and reads seven strings from a reply whose call_status is "1". A second post
 * dismisses the dialog and either fills the TextViews and reveals the box or shows a "Server
 * Problem" toast. The binding field is the shared signal: onDestroyView clears it, and the first
 * post skips the dialog when it is null.
 */
package com.lorvono.matka777.ui.gamerates;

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

import com.lorvono.matka777.R;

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

import ratesbinding.GameRatesBinding;
import ratesmodel.GameRatesViewModel;
import views.ViewFinder;

public class GameRatesFragment extends Fragment {

    /**
     * Set only after every lookup below succeeds, and cleared in onDestroyView; the worker
     * thread's first post reads it to tell whether the view still exists.
     */
    public GameRatesBinding binding;

    public ProgressDialog progressDialog;
    /**
     * A Handler built without a Looper argument posts to the looper of the thread that creates the
     * fragment, and both posts from the worker go to it in order, so the dialog is created before
     * the dismiss step checks it.
     */
    public Handler handler = new Handler();

    public SharedPreferences preferences;

    public LinearLayout gameBoxLayout;
    /**
     * Each field shows one slot of the rates array: rateOne single (r1), rateTwo jodi (r2),
     * rateThree singlePatti (r3), rateFour doublePatti (r4), rateFive triplePatti (r5), rateEight
     * halfSangam (r8), rateNine fullSangam (r9).
     */
    public TextView rateOne, rateTwo, rateThree, rateFour, rateFive, rateEight, rateNine;


    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle _bundle) {

        GameRatesViewModel viewModel =
                new ViewModelProvider(this).get(GameRatesViewModel.class);

        View view = layoutInflater.inflate(R.layout.fragment_game_rates, viewGroup, false);
        // each required child view is looked up; the first missing one is reported below
        int missingId = R.id.doublepatti1;
        TextView doublePatti = (TextView) ViewFinder.findChildViewById(view, R.id.doublepatti1);
        if (doublePatti != null) {
            missingId = R.id.fullsangam1;
            TextView fullSangam = (TextView) ViewFinder.findChildViewById(view, R.id.fullsangam1);
            if (fullSangam != null) {
                missingId = R.id.gamebox1;
                LinearLayout gameBox = (LinearLayout) ViewFinder.findChildViewById(view, R.id.gamebox1);
                if (gameBox != null) {
                    missingId = R.id.halfsangam1;
                    TextView halfSangam = (TextView) ViewFinder.findChildViewById(view, R.id.halfsangam1);
                    if (halfSangam != null) {
                        missingId = R.id.jodi1;
                        TextView jodi = (TextView) ViewFinder.findChildViewById(view, R.id.jodi1);
                        if (jodi != null) {
                            missingId = R.id.single1;
                            TextView single = (TextView) ViewFinder.findChildViewById(view, R.id.single1);
                            if (single != null) {
                                missingId = R.id.singlepatti1;
                                TextView singlePatti = (TextView) ViewFinder.findChildViewById(view, R.id.singlepatti1);
                                if (singlePatti != null) {
                                    missingId = R.id.triplepatti1;
                                    TextView triplePatti = (TextView) ViewFinder.findChildViewById(view, R.id.triplepatti1);
                                    if (triplePatti != null) {
                                        // The inflated root is cast to LinearLayout, so the
                                        // layout's top element must be one or this line throws
                                        // ClassCastException.
                                        binding = new GameRatesBinding((LinearLayout) view, doublePatti, fullSangam,
                                                gameBox, halfSangam, jodi, single, singlePatti, triplePatti);
                                        final LinearLayout _rootView = binding.root;

                                        // The same "MyPref" file is read by the history screen;
                                        // only the "usrid" key is used here, with "0" sent when no
                                        // id is stored.
                                        preferences = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

                                        gameBoxLayout = binding.gameBox;
                                        rateOne = binding.single;
                                        rateTwo = binding.jodi;
                                        rateThree = binding.singlePatti;
                                        rateFour = binding.doublePatti;
                                        rateFive = binding.triplePatti;
                                        rateEight = binding.halfSangam;
                                        rateNine = binding.fullSangam;

                                        // The box stays gone on any failure; only the final post
                                        // of a successful fetch makes it visible.
                                        gameBoxLayout.setVisibility(View.GONE);
                                        FetchRatesThread fetchRatesThread = new FetchRatesThread();
                                        // A new request starts on every onCreateView, so
                                        // recreating the view fetches the rates again.
                                        fetchRatesThread.start();

                                        return _rootView;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one lookup returned null; getResourceName turns the numeric id into
        // its readable resource name for the exception message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the binding lets a fetch that is still running skip its dialog if it has not
        // yet been shown.
        binding = null;
    }

    public class FetchRatesThread extends Thread {

        /**
         * readLine strips line breaks, so the body's lines are joined with nothing between them;
         * JSON still parses because breaks between tokens are only whitespace.
         */
        public String response = "";
        /** The rates r1 to r5, r8 and r9 of a reply with status "1"; shown on the UI thread. */
        public String[] rates;

        @Override
        public void run() {
            // Posted before the network call so the dialog appears while the request runs; the
            // worker does not wait for it.
            handler.post(new Runnable() {
                public void run() {
                    // No dialog once the view is gone.
                    if (binding == null) {
                        return;
                    }
                    progressDialog = new ProgressDialog(requireContext());
                    progressDialog.setMessage("Loading...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            });

            try {
                URL url = new URL("https://games.example/ion3/get_gamerate.php");
                JSONObject jsonParam = new JSONObject();
                // Sends "0" as the user id when no "usrid" is stored.
                jsonParam.put("user_id", preferences.getString("usrid","0"));
                jsonParam.put("type","user");
                jsonParam.put("authCode","YOUR_AUTH_CODE");

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Access-Control-Allow-Origin", "*");
                conn.setRequestProperty("Access-Control-Allow-Methods", "POST, GET, OPTIONS, PUT");
                conn.setRequestProperty("Accept","application/json");
                conn.setRequestProperty("Content-Type", "application/json");
                // Needed before getOutputStream, which otherwise throws; writing the JSON below
                // becomes the POST body.
                conn.setDoOutput(true);

                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                wr.writeBytes(jsonParam.toString());
                wr.flush();
                wr.close();

                // HttpURLConnection throws an IOException here for error status codes, so those
                // replies land in the catch below with rates still null.
                InputStream in = conn.getInputStream();
                InputStreamReader inputStreamReader = new InputStreamReader(in);
                BufferedReader bufferedreader = new BufferedReader(inputStreamReader);

                String line;
                while ((line = bufferedreader.readLine()) != null){
                    response+=line;
                }
                bufferedreader.close();
                conn.disconnect();

                // An empty body skips parsing and leaves rates null, so the box stays hidden.
                if (!response.isEmpty()){
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws JSONException when call_status is absent, which also leaves
                    // rates null.
                    String call_status = jsonObject.getString("call_status");
                    // Any call_status other than "1", or a missing rate, leaves rates null.
                    if (call_status.equals("1")) {
                        // The array is assigned only after all seven getString calls succeed, so
                        // it is never partly filled; r8 goes to index 5 and r9 to index 6,
                        // skipping r6 and r7.
                        rates = new String[]{jsonObject.getString("r1"), jsonObject.getString("r2"),
                                jsonObject.getString("r3"), jsonObject.getString("r4"), jsonObject.getString("r5"),
                                jsonObject.getString("r8"), jsonObject.getString("r9")};
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            // Placed after the try/catch so it runs after success and failure alike, and always
            // after the first post because both share one handler.
            handler.post(new Runnable() {
                public void run() {
                    // The box only becomes visible if the dialog is still showing, which ties the
                    // reveal to the dialog posted earlier, and only with the server's rates.
                    if (progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                        if (rates == null) {
                            // Uses the box view's context, so this line does not need the fragment
                            // to supply one.
                            Toast.makeText(gameBoxLayout.getContext(), "Server Problem", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Index i of rates goes to the field listed for it above, e.g. rates[5]
                        // (r8) fills rateEight.
                        rateOne.setText(rates[0]);
                        rateTwo.setText(rates[1]);
                        rateThree.setText(rates[2]);
                        rateFour.setText(rates[3]);
                        rateFive.setText(rates[4]);
                        rateEight.setText(rates[5]);
                        rateNine.setText(rates[6]);
                        gameBoxLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
}
