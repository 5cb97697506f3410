/*
 * Loads a notice text from the server and shows it in a panel that stays hidden until a usable
 * reply arrives. onCreateView binds the two required views, opens the preferences holding the
 * saved user id, hides the panel and starts FetchNoticeThread. That thread posts a progress dialog
 * to the main thread through the shared handler, does a blocking JSON POST on its own thread and
 * parses the reply into note. It then posts a second task that dismisses the dialog and shows
 * either the note or a "Server Problem" toast. Both tasks go through the same handler in order, so
 * the dialog exists before the closing task checks it.
 */
package com.lorvono.matka777.ui.notice;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.lorvono.matka777.R;

import noticeviews.NoticeBinding;
import notices.NoticeViewModel;
import views.ViewFinder;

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

public class NoticeFragment extends Fragment {

    public NoticeBinding binding;
    public SharedPreferences preferences;
    public ProgressDialog progressDialog;
    public LinearLayout contentLayout;
    /**
     * Bound to the looper of the thread that creates the fragment; the posted tasks touch views,
     * so that must be the main thread.
     */
    public Handler handler = new Handler();
    public TextView noticeText;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        NoticeViewModel viewModel = new ViewModelProvider(this).get(NoticeViewModel.class);

        View view = inflater.inflate(R.layout.fragment_notice, container, false);
        // missingId follows the lookups, so the exception at the end names the first id not found:
        // it stays gamebox1 if that view is absent, and becomes single1 if only that one is
        // missing.
        int missingId = R.id.gamebox1;
        LinearLayout gameBox = (LinearLayout) ViewFinder.findChildViewById(view, R.id.gamebox1);
        if (gameBox != null) {
            missingId = R.id.single1;
            TextView singleText = (TextView) ViewFinder.findChildViewById(view, R.id.single1);
            if (singleText != null) {
                binding = new NoticeBinding((LinearLayout) view, gameBox, singleText);
                // Must be set before the thread starts, because run() reads the user id from it.
                preferences = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                LinearLayout root = binding.root;

                contentLayout = binding.gameBox;
                noticeText = binding.singleText;
                // Hidden until a reply with a note arrives; after any failure it stays hidden.
                contentLayout.setVisibility(View.GONE);


                // Started on every view creation, so coming back to this screen fetches the notice
                // again.
                new FetchNoticeThread().start();

                return root;
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
    public final class FetchNoticeThread extends Thread {
        /**
         * The reply lines are appended here; it starts empty, so an empty body skips parsing.
         */
        public String response = "";
        /** The text of a reply with status "1"; shown on the UI thread. */
        public CharSequence note;
        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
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
                URL url = new URL("https://app-server.example/ion3/get_noticetxt.php");
                JSONObject postDataParams = new JSONObject();
                // With no stored id, "0" is sent.
                postDataParams.put("user_id", preferences.getString("usrid", "0"));
                postDataParams.put("type", "user");
                postDataParams.put("authCode", "YOUR_AUTH_CODE");
                HttpURLConnection conn;
                conn= (HttpURLConnection) url.openConnection();

                conn.setRequestMethod("POST");
                conn.setRequestProperty("Access-Control-Allow-Origin", "*");
                conn.setRequestProperty("Access-Control-Allow-Methods", "POST, GET, OPTIONS, PUT");
                conn.setRequestProperty("Accept","application/json");
                conn.setRequestProperty("Content-Type","application/json");

                // Together with POST, this makes the JSON below go out as the request body.
                conn.setDoOutput(true);

                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                // writeBytes sends only the low byte of each char, one byte per character of the
                // JSON text.
                wr.writeBytes(postDataParams.toString());



                wr.flush();
                wr.close();

                // For an error status this throws an IOException, which is caught below and leaves
                // note null.
                InputStream is = conn.getInputStream();
                BufferedReader bf = new BufferedReader(new InputStreamReader(is));

                String line;
                // readLine drops the line breaks, so the lines are joined with nothing between
                // them; a JSON body spread over several lines still parses.
                while ((line = bf.readLine()) != null) {
                    response += line;
                }
                bf.close();
                conn.disconnect();

                // An empty body, a call_status other than "1" or a missing key (JSONException)
                // leaves note null.
                if(!response.isEmpty()) {
                    JSONObject jsonObject = new JSONObject(response);

                    if(jsonObject.getString("call_status").equals("1")){

                        // With status "1", "showi" chooses between the server's HTML note and a
                        // fixed message; a missing "showi" or "note" throws JSONException.
                        if(jsonObject.getString("showi").equals("yes")){
                            // From API level N on, the HTML is converted with FROM_HTML_MODE_LEGACY; older
                            // levels use the single-argument Html.fromHtml.
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                note = Html.fromHtml(jsonObject.getString("note"), Html.FROM_HTML_MODE_LEGACY);
                            }else{
                                note = Html.fromHtml(jsonObject.getString("note"));
                            }
                        }else{
                            note = "No Notice Available";
                        }
                    }
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            // Runs after success and after failure alike, so the dialog is always dismissed; the
            // content is revealed with the note, or a failure is shown.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // If the first task returned early because the view was gone, no new dialog is
                    // showing, so nothing here touches the views.
                    if(progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        if (note == null) {
                            Toast.makeText(contentLayout.getContext(), "Server Problem", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // setText takes the CharSequence as is, so the spans from Html.fromHtml
                        // keep their formatting.
                        noticeText.setText(note);
                        contentLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
}
