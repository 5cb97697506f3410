/*
 * Shows a home screen that lists result rows from a server, shows the user's points and an
 * optional scrolling notice, and opens other screens from its buttons. onCreateView looks up every
 * needed view, wires the click listeners and starts the first HomeDataLoader. Each load posts a
 * progress dialog to the handler, POSTs a JSON request on its own thread, and stores most of the
 * reply in SharedPreferences. A second post then updates the views and the adapter's shared list.
 * onPause and onResume use refreshPending so the data is fetched again when the screen comes back.
 */
package com.lorvono.matka777.ui.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.lorvono.matka777.Deposit;
import com.lorvono.matka777.KalyanOtc;
import com.lorvono.matka777.MainActivity;
import com.lorvono.matka777.PlayGali;
import com.lorvono.matka777.PlaySline;
import com.lorvono.matka777.R;
import com.lorvono.matka777.Withdraw;

import views.ViewFinder;

import app.bidlist.ResultItem;
import app.bidlist.PlayListAdapter;

import databinding.FragmentHomeBinding;

import viewmodel.HomeViewModel;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    public FragmentHomeBinding binding;
    public RelativeLayout topNoticeBox, boxLayout;
    public LinearLayout snackbarAnchor, slineBox, addMoneyBox;
    public TextView topTextView, playGaliButton, playSlineButton;
    public RecyclerView recyclerView;
    public ProgressDialog progressDialog;
    public PlayListAdapter adapter;
    /**
     * Backing list owned by the fragment and handed to the adapter; loads replace its contents in
     * place rather than swapping the list, so the adapter keeps seeing the same object.
     */
    public ArrayList<ResultItem> items = new ArrayList<>();
    public String points, topShowFlag, topNotice, topText, userName = "", showGalliFlag = "";
    public SwipeRefreshLayout swipeRefresh;
    public SharedPreferences prefs;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment; every view change in HomeDataLoader goes through it.
     */
    public Handler handler = new Handler();

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        HomeViewModel homeViewModel = new ViewModelProvider(this).get(HomeViewModel.class);
        View rootView = layoutInflater.inflate(R.layout.fragment_home, viewGroup, false);
        int id = R.id.addmoneybox1;
        // Each required view is looked up in turn, and id is reassigned before each lookup, so
        // that when one is missing the throw at the end can name that exact view.
        LinearLayout linearLayout = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
        if (linearLayout != null) {
            id = R.id.box1;
            RelativeLayout relativeLayout = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
            if (relativeLayout != null) {
                id = R.id.box2;
                LinearLayout linearLayout2 = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                if (linearLayout2 != null) {
                    id = R.id.deposit1;
                    LinearLayout linearLayout3 = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                    if (linearLayout3 != null) {
                        id = R.id.hometopnoti1;
                        TextView textView = (TextView) ViewFinder.findChildViewById(rootView, id);
                        if (textView != null) {
                            id = R.id.hometopnotibox1;
                            RelativeLayout relativeLayout2 = (RelativeLayout) ViewFinder.findChildViewById(rootView, id);
                            if (relativeLayout2 != null) {
                                id = R.id.img1;
                                ImageView imageView = (ImageView) ViewFinder.findChildViewById(rootView, id);
                                if (imageView != null) {
                                    id = R.id.kalotc1;
                                    LinearLayout linearLayout4 = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                                    if (linearLayout4 != null) {
                                        id = R.id.mainlay;
                                        LinearLayout linearLayout5 = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                                        if (linearLayout5 != null) {
                                            id = R.id.playgali1;
                                            TextView textView2 = (TextView) ViewFinder.findChildViewById(rootView, id);
                                            if (textView2 != null) {
                                                id = R.id.playstr1;
                                                TextView textView3 = (TextView) ViewFinder.findChildViewById(rootView, id);
                                                if (textView3 != null) {
                                                    id = R.id.recyclerview2;
                                                    RecyclerView recyclerView2 = (RecyclerView) ViewFinder.findChildViewById(rootView, id);
                                                    if (recyclerView2 != null) {
                                                        // The inflated root itself must be a
                                                        // SwipeRefreshLayout; it is passed to the binding
                                                        // both as the first and as the thirteenth
                                                        // constructor argument.
                                                        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView;
                                                        id = R.id.toptxt1;
                                                        TextView textView4 = (TextView) ViewFinder.findChildViewById(rootView, id);
                                                        if (textView4 != null) {
                                                            id = R.id.withdraw1;
                                                            LinearLayout linearLayout6 = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
                                                            if (linearLayout6 != null) {
                                                                binding = new FragmentHomeBinding(swipeRefreshLayout, linearLayout,
                                                                        relativeLayout, linearLayout2, linearLayout3,
                                                                        textView, relativeLayout2, linearLayout4,
                                                                        linearLayout5, textView2, textView3, recyclerView2,
                                                                        swipeRefreshLayout, textView4, linearLayout6
                                                                );
                                                                prefs = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                                                                View root = binding.rootView;
                                                                View deposit = binding.deposit1;
                                                                View kalyanOtc = binding.kalotc1;
                                                                View withdraw = binding.withdraw1;
                                                                snackbarAnchor = binding.mainlay;
                                                                topNoticeBox = binding.hometopnotibox1;
                                                                addMoneyBox = binding.addmoneybox1;
                                                                boxLayout = binding.box1;
                                                                slineBox = binding.box2;
                                                                playGaliButton = binding.playgali1;
                                                                playSlineButton = binding.playstr1;
                                                                recyclerView = binding.recyclerview2;
                                                                topTextView = binding.toptxt1;
                                                                // A TextView set to marquee ellipsizing only scrolls
                                                                // while selected, so this keeps a long notice line
                                                                // moving.
                                                                topTextView.setSelected(true);
                                                                playSlineButton.setOnClickListener(view -> {
                                                                    Intent intent = new Intent(requireContext(), PlaySline.class);
                                                                    startActivity(intent);
                                                                });
                                                                kalyanOtc.setOnClickListener(view -> {
                                                                    Intent intent = new Intent(requireContext(), KalyanOtc.class);
                                                                    startActivity(intent);
                                                                });
                                                                playGaliButton.setOnClickListener(view -> {
                                                                    Intent intent = new Intent(requireContext(), PlayGali.class);
                                                                    startActivity(intent);
                                                                });
                                                                requireActivity().getResources()
                                                                        .getDimension(R.dimen.default_corner_radius);

                                                                // Both values come from SharedPreferences; "showg"
                                                                // was saved by an earlier successful load, so on
                                                                // first launch it defaults to "0" and the extra
                                                                // games box is not shown here. Only the exact user
                                                                // name "test" is excluded, and a missing name
                                                                // defaults to "0".
                                                                userName = prefs.getString("uname", "0");
                                                                showGalliFlag = prefs.getString("showg", "0");
                                                                // The test account gets neither the money boxes nor the extra games box
                                                                if (!userName.equals("test")) {
                                                                    addMoneyBox.setVisibility(View.VISIBLE);
                                                                    boxLayout.setVisibility(View.VISIBLE);
                                                                    if (showGalliFlag.equals("yes")) {
                                                                        slineBox.setVisibility(View.VISIBLE);
                                                                    }
                                                                }
                                                                swipeRefresh = binding.swipeRefreshLayout;
                                                                // Shown balance starts at "0" until a load with
                                                                // call_status "1" replaces it.
                                                                points = "0";
                                                                // Every pull creates a fresh loader thread, so two
                                                                // loads can overlap; each keeps its own dialog and
                                                                // rows, and the later one to finish leaves its data
                                                                // on screen.
                                                                swipeRefresh.setOnRefreshListener(()-> new HomeDataLoader().start());
                                                                    deposit.setOnClickListener(view -> {
                                                                        Intent intent = new Intent(requireContext(), Deposit.class);
                                                                        startActivity(intent);
                                                                    });

                                                                    withdraw.setOnClickListener(view -> {
                                                                        Intent intent = new Intent(requireContext(), Withdraw.class);
                                                                        startActivity(intent);
                                                                    });

                                                                recyclerView.setHasFixedSize(true);
                                                                recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
                                                                // The adapter receives the same items list that
                                                                // HomeDataLoader later clears and refills before
                                                                // calling notifyDataSetChanged.
                                                                adapter = new PlayListAdapter(requireContext(), items);
                                                                recyclerView.setAdapter(adapter);
                                                                // First load; refreshPending is still false here, so
                                                                // the onResume that follows the first onCreateView
                                                                // does not start a second one.
                                                                new HomeDataLoader().start();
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
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }


    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing binding is the signal the loader's posted blocks check to stop touching views
        // after the view is destroyed.
        binding = null;
    }

    /**
     * Set on every pause and cleared by onResume or when a load starts, so at most one reload is
     * queued per return to the screen.
     */
    public boolean refreshPending = false;

    // Remember to reload the home data once the fragment is shown again
    @Override
    public final void onPause() {
        super.onPause();
        refreshPending = true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Example: the user opens Deposit, which pauses this fragment and sets the flag; on
        // returning, onResume clears it and fetches fresh points.
        if (refreshPending) {
            refreshPending = false;
            new HomeDataLoader().start();
        }
    }

    public HomeFragment() {
        // The formatted time is not used
        new SimpleDateFormat("hh:mm:ss a", Locale.getDefault()).format(new Date());
    }

    /**
     * Fetches the home data on a background thread. The dialog and all view changes are posted
     * through the handler, which is bound to the thread that constructed the fragment. Each
     * instance keeps its own response, callStatus, rows and dialog, so every load starts from
     * callStatus "0" and dismisses the dialog it showed.
     */
    public final class HomeDataLoader extends Thread {
        /**
         * response accumulates the reply text; callStatus stays "0" unless a full, successful
         * reply is parsed, and "0" is what makes the final block show the error Snackbar.
         */
        public String response = "", callStatus = "0";
        /**
         * Shadows the fragment's progressDialog so that the final block dismisses only the dialog
         * this load created.
         */
        public ProgressDialog progressDialog;
        final ArrayList<ResultItem> rows = new ArrayList<>();

        @Override
        public final void run() {
            // Posted before the network work starts; because the handler's queue runs in order,
            // this block has always run before the final block posted below.
            handler.post(() -> {
                // No dialog once the view is gone; the screen's field names the latest load's dialog.
                if (binding == null) {
                    return;
                }
                HomeFragment.this.progressDialog = progressDialog = new ProgressDialog(requireContext());
                progressDialog.setMessage("Loading...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            });
            try {
                // A load that is already starting makes any queued reload unnecessary.
                refreshPending = false;
                URL url = new URL("https://backend.example/ion3/action.php");
                JSONObject payload = new JSONObject();
                // A missing stored user id is sent as "0".
                payload.put("user_id", prefs.getString("usrid", "0"));
                payload.put("data_for", "get_home_results");
                payload.put("ver", "1.0.4");
                payload.put("mr", "1");
                payload.put("authCode","YOUR_AUTH_CODE");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Access-Control-Allow-Origin", "*");
                connection.setRequestProperty("Access-Control-Allow-Methods", "POST, GET, OPTIONS, PUT");
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);
                // writeBytes sends only the low eight bits of each char, so the body goes through
                // unchanged only while the payload is plain ASCII.
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                wr.writeBytes(payload.toString());
                wr.flush();
                wr.close();
                // HttpURLConnection throws IOException here for an error status such as 404 or
                // 500; the catch below then leaves callStatus at "0", which shows "Server
                // Problem".
                InputStream inputStream = connection.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                // readLine drops line terminators, so a multi-line reply is joined into one
                // string; JSON parsing does not depend on those breaks.
                while ((line = br.readLine()) != null) {
                    response += line;
                }
                br.close();
                connection.disconnect();

                // An empty body skips parsing entirely and leaves callStatus at "0".
                if (!response.isEmpty()) {
                    JSONObject tempJsonObject = new JSONObject(response);
                    // Any call_status other than "1" skips all storing and leads to the error
                    // Snackbar.
                    String status = tempJsonObject.getString("call_status");
                    // Fields are read with getString, which throws JSONException when a key is
                    // absent. That exception lands in the catch below and skips the remaining
                    // fields, before callStatus is set at the end.
                    if (status.equals("1")) {
                        // points and topText are written to fragment fields from this background
                        // thread before the other keys are checked; if a later key is missing,
                        // these new values stay in the fields but are not shown.
                        points = tempJsonObject.getString("point");
                        topText = tempJsonObject.getString("toptxtg");
                        // All preference values are written together in one commit; a missing key
                        // throws before the commit, so none of this batch is saved.
                        SharedPreferences.Editor sharedPreferencesEditor = prefs.edit();
                        sharedPreferencesEditor.putString("credit", points);
                        sharedPreferencesEditor.putString("mindep", tempJsonObject.getString("mindep"));
                        sharedPreferencesEditor.putString("maxdep", tempJsonObject.getString("maxdep"));
                        sharedPreferencesEditor.putString("minbid", tempJsonObject.getString("minbid"));
                        sharedPreferencesEditor.putString("m1", tempJsonObject.getString("m1"));
                        sharedPreferencesEditor.putString("m2", tempJsonObject.getString("m2"));
                        sharedPreferencesEditor.putString("m3", tempJsonObject.getString("m3"));
                        sharedPreferencesEditor.putString("m4", tempJsonObject.getString("m4"));
                        sharedPreferencesEditor.putString("m5", tempJsonObject.getString("m5"));
                        sharedPreferencesEditor.putString("m6", tempJsonObject.getString("m6"));
                        sharedPreferencesEditor.putString("m7", tempJsonObject.getString("m7"));
                        sharedPreferencesEditor.putString("m8", tempJsonObject.getString("m8"));
                        sharedPreferencesEditor.putString("m9", tempJsonObject.getString("m9"));
                        sharedPreferencesEditor.putString("m10", tempJsonObject.getString("m10"));
                        sharedPreferencesEditor.putString("m11", tempJsonObject.getString("m11"));
                        sharedPreferencesEditor.putString("m12", tempJsonObject.getString("m12"));
                        sharedPreferencesEditor.putString("m13", tempJsonObject.getString("m13"));
                        sharedPreferencesEditor.putString("x1", tempJsonObject.getString("x1"));
                        sharedPreferencesEditor.putString("x2", tempJsonObject.getString("x2"));
                        sharedPreferencesEditor.putString("x3", tempJsonObject.getString("x3"));
                        sharedPreferencesEditor.putString("x4", tempJsonObject.getString("x4"));
                        sharedPreferencesEditor.putString("x5", tempJsonObject.getString("x5"));
                        sharedPreferencesEditor.putString("x6", tempJsonObject.getString("x6"));
                        sharedPreferencesEditor.putString("x7", tempJsonObject.getString("x7"));
                        sharedPreferencesEditor.putString("x8", tempJsonObject.getString("x8"));
                        sharedPreferencesEditor.putString("x9", tempJsonObject.getString("x9"));
                        sharedPreferencesEditor.putString("x10", tempJsonObject.getString("x10"));
                        sharedPreferencesEditor.putString("x11", tempJsonObject.getString("x11"));
                        sharedPreferencesEditor.putString("x12", tempJsonObject.getString("x12"));
                        sharedPreferencesEditor.putString("x13", tempJsonObject.getString("x13"));
                        sharedPreferencesEditor.putString("wlink", tempJsonObject.getString("wlink"));
                        sharedPreferencesEditor.putString("showg", tempJsonObject.getString("showg"));
                        // commit writes synchronously on this background thread, so the stored
                        // values are in place before the UI block runs.
                        sharedPreferencesEditor.commit();
                        topShowFlag = tempJsonObject.getString("topshow");
                        showGalliFlag = tempJsonObject.getString("showg");
                        topNotice = tempJsonObject.getString("topnoti");
                        // Throws JSONException if "msg" is absent or not an array, again leaving
                        // callStatus at "0".
                        JSONArray jsonarray = tempJsonObject.getJSONArray("msg");
                        // The rows replace the list shared with the adapter in the posted UI
                        // block, right before the adapter is notified.
                        for (int i = 0; i < jsonarray.length(); i++) {
                            // Read again for every row with the same result; when "msg" is empty
                            // the loop body never runs, so a missing "gettime" then causes no
                            // failure.
                            String servertime = tempJsonObject.getString("gettime");
                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                            // A row missing any of these keys aborts the whole parse, including
                            // rows already collected, because callStatus is then never set.
                            String id = jsonobject.getString("id");
                            String name = jsonobject.getString("name");
                            String resu = jsonobject.getString("res");
                            String chartUrl = jsonobject.getString("charturl");
                            String openTime = jsonobject.getString("opentime");
                            String closeTime = jsonobject.getString("closetime");
                            String closed = jsonobject.getString("closed");
                            String open2 = jsonobject.getString("open2");
                            String usr = jsonobject.getString("usr");
                            // The two empty strings fill ResultItem slots that this response does
                            // not supply.
                            rows.add(new ResultItem(id, name, resu, chartUrl, openTime, closeTime, closed, servertime, open2, "", "", usr));
                        }
                        // Reaching this line means status was "1", so callStatus becomes "1" here
                        // and nowhere else.
                        callStatus = tempJsonObject.getString("call_status");
                    }
                }
            } catch (MalformedURLException e) {
                // MalformedURLException extends IOException; it gets its own handler only because
                // it is listed first, and both handlers just print the trace.
                e.printStackTrace();
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            // Posted after the network work, so it runs on the handler's thread after the dialog
            // block this load posted.
            handler.post(() -> {
                // The results are applied only while the dialog created by this load is still
                // showing, and only while the view is there.
                if (progressDialog != null && progressDialog.isShowing()) {
                    // The dialog is dismissed before the binding check so that it does not stay on
                    // screen after the view has been destroyed.
                    progressDialog.dismiss();
                    if (binding == null) {
                        return;
                    }
                    // Only a swipe-started refresh leaves the spinner running; a load started from
                    // onCreateView or onResume finds it already stopped.
                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                    // callStatus is set only after the server reported "1" and every field was
                    // read, so the else branch runs only for a complete response.
                    if (!callStatus.equals("1")) {
                        Snackbar.make(snackbarAnchor, "Server Problem", Snackbar.LENGTH_LONG).show();
                    } else {
                        topTextView.setText(topText);
                        // Unlike onCreateView, this also hides the box when the server now says
                        // anything other than "yes".
                        if (showGalliFlag.equals("yes")) {
                            slineBox.setVisibility(View.VISIBLE);
                        } else {
                            slineBox.setVisibility(View.GONE);
                        }
                        TextView topNotiView = binding.hometopnoti1;
                        // The notice box and its text change together; with any value other than
                        // "yes" the box is hidden and its old text is left in place.
                        if (topShowFlag.equals("yes")) {
                            topNoticeBox.setVisibility(View.VISIBLE);
                            topNotiView.setText(topNotice);
                        } else {
                            topNoticeBox.setVisibility(View.GONE);
                        }
                        // The host activity must be a MainActivity, or this cast throws; the two
                        // text views are checked for null because the activity may not have set
                        // them yet.
                        MainActivity mainActivity = (MainActivity) getActivity();
                        TextView navPoints = mainActivity.navPointsText;
                        if (navPoints != null) {
                            // Example: a point value of "250" shows as "250 Points" in the
                            // navigation view and as "250" in the credit view.
                            navPoints.setText(points + " Points");
                        }
                        TextView credit = mainActivity.creditText;
                        if (credit != null) {
                            credit.setText(points);
                        }
                        // Clearing and refilling the shared list, then notifying, swaps in the new
                        // rows; an empty "msg" array leaves the list empty.
                        items.clear();
                        items.addAll(rows);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

}
