/*
 * Shows the page named by the "charturl" intent extra in a JavaScript-enabled WebView, with the
 * "mrname" extra as the screen title. A loading dialog covers the page and closes when a page
 * finishes loading. The action bar's up button closes the screen.
 */
package com.lorvono.matka777;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class ChartView extends AppCompatActivity {
    /**
     * Kept as a field so the WebViewClient callback below can dismiss it.
     */
    public ProgressDialog progressDialog;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        Intent intent = getIntent();
        String charturl = intent.getStringExtra("charturl");
        setTitle(intent.getStringExtra("mrname"));
        WebView chartweb=(WebView)findViewById(R.id.chartweb1);
        progressDialog = new ProgressDialog(ChartView.this);
        progressDialog.setMessage("Loading...");
        // The dialog can't be cancelled by the user, so it closes only in onPageFinished. If no
        // page ever finishes, it stays on screen.
        progressDialog.setCancelable(false);
        progressDialog.show();
        chartweb.setWebChromeClient(new WebChromeClient());
        chartweb.getSettings().setJavaScriptEnabled(true);
        chartweb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every link inside this WebView instead of handing it to
                // another app.
                return false;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                progressDialog.dismiss();
            }
        });
        chartweb.loadUrl(charturl);
    }
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
