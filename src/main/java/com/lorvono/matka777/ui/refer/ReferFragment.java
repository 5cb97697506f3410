/*
 * Shows the user's referral screen: the view is inflated and each required child is checked, then
 * the stored user id from the "MyPref" preferences is shown. A background thread posts that id to
 * a backend as JSON. Its reply fills topMsg, shareLink and the list behind the RecyclerView
 * adapter, and every UI change goes through the shared Handler. The share button opens shareLink
 * in whatever app handles ACTION_VIEW. onDestroyView clears the binding so that late results can
 * tell the view is gone.
 */
package com.lorvono.matka777.ui.refer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.matka777.R;

import views.ViewFinder;

import app.bidlist.ReferAdapter;
import app.bidlist.ReferItem;

import databinding.ReferBinding;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferFragment extends Fragment {

    /**
     * Bound to the Looper of the thread that constructs the fragment; the fetch thread posts both
     * its dialog step and its result step here, so they run in the order posted.
     */
    public Handler handler = new Handler();

    /**
     * Created by the fetch thread's first post and checked by its last; it stays null until a
     * dialog has been shown.
     */
    public ProgressDialog progressDialog;

    public SharedPreferences prefs;

    /**
     * Written by the fetch thread and read on the UI thread.
     */
    public String topMsg,shareLink;

    public TextView topMessage;

    public ReferBinding binding;

    public RecyclerView recyclerView;

    public ReferAdapter adapter;

    /**
     * Shared by reference with the adapter, so it is only changed in place and each change is
     * followed by notifyDataSetChanged.
     */
    public ArrayList<ReferItem> referList = new ArrayList<>();

    public LinearLayout pointTableBox;

    public ImageView shareButton;

    @Override
    public final View onCreateView(

            LayoutInflater inflater,

            ViewGroup container,

            Bundle savedInstanceState

    ) {

        View view = inflater.inflate(R.layout.fragment_refer, container, false);

        // id tracks the view being looked up, so the exception at the end names the first missing
        // one; e.g. if refid1 is absent, the lookups stop with id equal to R.id.refid1.
        int id = R.id.pointtablebox1;

        LinearLayout box = (LinearLayout) ViewFinder.findChildViewById(view, R.id.pointtablebox1);

        if (box != null) {

            id = R.id.pointtablelay1;

            // The table layout is only checked for presence and is not passed to the binding.
            if ((TableLayout) ViewFinder.findChildViewById(view, R.id.pointtablelay1) != null) {

                id = R.id.recyclerviewpoint1;

                RecyclerView list = (RecyclerView) ViewFinder.findChildViewById(view, R.id.recyclerviewpoint1);

                if (list != null) {

                    id = R.id.refid1;

                    TextView refIdView = (TextView) ViewFinder.findChildViewById(view, R.id.refid1);

                    if (refIdView != null) {

                        id = R.id.sharebt;

                        ImageView shareView = (ImageView) ViewFinder.findChildViewById(view, R.id.sharebt);

                        if (shareView != null) {

                            id = R.id.topmsg1;

                            TextView topMsgView = (TextView) ViewFinder.findChildViewById(view, R.id.topmsg1);

                            if (topMsgView != null) {

                                binding = new ReferBinding(

                                        (LinearLayout) view,

                                        box,

                                        list,

                                        refIdView,

                                        shareView,

                                        topMsgView

                                );

                                // getActivity() is used without a null check, which holds here
                                // because onCreateView runs while the fragment is attached.
                                prefs = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

                                LinearLayout root = binding.getRoot();

                                pointTableBox = binding.pointTableBox;

                                shareButton = binding.shareButton;

                                topMessage = binding.topMessage;

                                // A missing "usrid" shows "0", the same default the request sends.
                                binding.refId.setText("REFFERAL ID  :  "+prefs.getString("usrid","0"));

                                // shareLink is set only by a successful fetch, so a tap before
                                // then opens nothing.
                                shareButton.setOnClickListener(new View.OnClickListener(){
                                    public void onClick(View view) {
                                        if (shareLink == null) {
                                            return;
                                        }
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(shareLink));
                                        startActivity(intent);
                                    }
                                });

                                recyclerView = binding.recyclerView;

                                recyclerView.setHasFixedSize(true);

                                recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

                                adapter = new ReferAdapter(requireContext(), referList);

                                recyclerView.setAdapter(adapter);

                                // Fetch starts on each view creation; its rows replace referList's
                                // entries, so a recreated view shows no duplicated rows.
                                new ReferFetchThread().start();

                                return root;

                            }

                        }

                    }

                }

            }

        }

        // Reached when any lookup returns null; getResourceName turns the int id into its resource
        // name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));

    }

    @Override
    public final void onDestroyView() {

        super.onDestroyView();

        // Cleared so that posted runnables see the view is gone; the other view fields still hold
        // the old views.
        binding = null;

    }

    /**
     * Each instance sends one POST, keeping network and parsing off the UI thread; results reach
     * the UI only through the two handler posts.
     */
    public final class ReferFetchThread extends Thread {

        /**
         * Accumulates the reply body; a new thread per fetch keeps it from mixing with an earlier
         * reply.
         */
        public String response = "";

        // Filled by a reply with status "1"; it replaces the adapter's list on the UI thread.
        public ArrayList<ReferItem> rows;

        public final void run() {

            // Posted before the request starts, so on the UI queue it runs ahead of the result
            // post below.
            handler.post(new Runnable() {
                public final void run() {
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

                URL url;

                url = new URL("https://app-backend.example/ion3/get_refer.php");

                // The body is a JSON object holding the stored user id, default "0", and fixed
                // fields naming the request and a version.
                JSONObject jsonParam;
                jsonParam = new JSONObject();
                jsonParam.put("user_id", prefs.getString("usrid", "0"));
                jsonParam.put("data_for", "get_home_results");
                jsonParam.put("ver", "1.0.4");
                jsonParam.put("authCode", "AUTH_CODE_PLACEHOLDER");
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Access-Control-Allow-Origin", "*");
                httpURLConnection.setRequestProperty("Access-Control-Allow-Methods", "POST, GET, OPTIONS, PUT");
                httpURLConnection.setRequestProperty("Accept", "application/json");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                // setDoOutput lets getOutputStream send the body; getInputStream then waits for
                // the reply and throws IOException on an error status.
                httpURLConnection.setDoOutput(true);
                OutputStream os = httpURLConnection.getOutputStream();
                DataOutputStream wr = new DataOutputStream(os);
                wr.writeBytes(jsonParam.toString());
                wr.flush();
                wr.close();

                InputStream responseStream = httpURLConnection.getInputStream();
                BufferedReader br;
                br = new BufferedReader(new InputStreamReader(responseStream));

                String strCurrentLine;
                // Lines are joined without separators, which suits JSON since line breaks there
                // are only whitespace between tokens.
                while ((strCurrentLine = br.readLine()) != null) {
                    response += strCurrentLine;
                }
                br.close();
                httpURLConnection.disconnect();

                // An empty body leaves rows null, the same as a status other than "1".
                if (!response.isEmpty()) {
                    Log.d("D", response);
                    JSONObject jObject = new JSONObject(response);
                    // getString throws JSONException for a missing key, which is caught below.
                    String status = jObject.getString("call_status");
                    if (status.equals("1")) {
                        topMsg = jObject.getString("topmsg");

                        shareLink = jObject.getString("wlink");

                        JSONArray jArray;
                        jArray = jObject.getJSONArray("refer");
                        rows = new ArrayList<>();

                        // Each entry needs id, title, datetime and point; only title and datetime
                        // go into the ReferItem.
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject oneObject = jArray.getJSONObject(i);
                            // "id" and "point" are read only so that a missing key fails like the other fields
                            oneObject.getString("id");
                            String title = oneObject.getString("title");
                            String dateTime = oneObject.getString("datetime");
                            oneObject.getString("point");
                            rows.add(new ReferItem(title, dateTime));
                        }
                    }
                }
            } catch (MalformedURLException e) {

                // Errors are only printed; the thread still makes the final post below, so a shown
                // dialog is dismissed.
                e.printStackTrace();

            } catch (IOException | JSONException e) {

                e.printStackTrace();

            }

            handler.post(new Runnable() {
                public final void run() {
                    // UI is updated only while the dialog is showing, which skips the update if it
                    // was never shown or already dismissed, and only while the view is there.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        if (binding == null) {
                            return;
                        }

                        // rows is null when the fetch failed or status was not "1"; else this
                        // fetch has set topMsg.
                        if (rows == null) {
                            Toast.makeText(requireContext(), "Server Problem", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Html.fromHtml renders markup in the server's message.
                        topMessage.setText(Html.fromHtml(topMsg));

                        // Clear then addAll keeps the same list object the adapter holds.
                        referList.clear();
                        referList.addAll(rows);
                        adapter.notifyDataSetChanged();

                        // The table box is made visible here only after a reply whose rows were
                        // set.
                        pointTableBox.setVisibility(View.VISIBLE);
                    }
                }
            });

        }

    }

}
