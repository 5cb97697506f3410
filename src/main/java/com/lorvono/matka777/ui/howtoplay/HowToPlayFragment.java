/*
 * Shows a help page from the server in a WebView inside this fragment's layout. onCreateView
 * inflates the layout, requires the WebView to be present and wraps both in a binding. It then
 * opens a blocking progress dialog and starts the page load, and the WebViewClient's
 * onPageFinished closes that dialog. Links tapped in the page load in the same WebView, since URL
 * overriding is declined. onDestroyView drops the binding.
 */
package com.lorvono.matka777.ui.howtoplay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import databinding.FragmentHowtoplayBinding;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.lorvono.matka777.R;

import guide.HowToPlayViewModel;
import views.ViewFinder;

public class HowToPlayFragment extends Fragment {

    public FragmentHowtoplayBinding binding;
    public ProgressDialog progressDialog;

    private final Handler handler = new Handler();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HowToPlayViewModel viewModel = new ViewModelProvider(this).get(HowToPlayViewModel.class);

        View view = inflater.inflate(R.layout.fragment_howtoplay, container, false);
        // If the layout has no view with this id, creation stops here with an exception naming the
        // id's resource name, instead of failing later on a null WebView.
        WebView webView = (WebView) ViewFinder.findChildViewById(view, R.id.howtoplayweb1);
        if (webView == null) {
            String resourceName = view.getResources().getResourceName(R.id.howtoplayweb1);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        binding = new FragmentHowtoplayBinding((LinearLayout) view, webView);

        getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        String url="https://app-server.example/ion3/howtoplay.php";

        LinearLayout root = binding.root;

        WebView browser = binding.webView;
        progressDialog = new ProgressDialog(requireContext());
        progressDialog.setMessage("Loading...");
        // Not cancelable, so back cannot close it; it stays up until onPageFinished dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();


        browser.setWebChromeClient(new WebChromeClient());
        // Scripts on the loaded page run only because JavaScript is switched on here.
        browser.getSettings().setJavaScriptEnabled(true);

        // Set a WebViewClient to handle page loading events
        browser.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false; // Allow the WebView to handle URL loading
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressDialog.dismiss(); // Dismiss the ProgressDialog when the page finishes loading
            }
        });

        browser.loadUrl(url);

        // The inflated root is returned, so the WebView bound above is the one the fragment shows.
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
