/*
 * Shows a chart page in a WebView, taking its address from the "charturl" intent extra and its
 * title from "mrname". A loading dialog stays up until the page finishes. PlaySline opens it for
 * the result charts.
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

public class SResChart extends AppCompatActivity {

    public ProgressDialog loadingDialog;

    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_sres_chart);

        // Support Action Bar
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().show();

        Intent intent = this.getIntent();
        String url = intent.getStringExtra("charturl");
        this.setTitle(intent.getStringExtra("mrname"));
        WebView mywebview = (WebView) this.findViewById(R.id.chartweb1);

        // Shown before loading starts and not cancellable, so the screen stays blocked until
        // onPageFinished dismisses it; if the page never finishes, the dialog stays up.
        this.loadingDialog = new ProgressDialog(this);
        this.loadingDialog.setMessage("Loading...");
        this.loadingDialog.setCancelable(false);
        this.loadingDialog.show();

        mywebview.setWebChromeClient(new WebChromeClient());
        mywebview.getSettings().setJavaScriptEnabled(true);
        mywebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished can run more than once, for example after redirects or link taps;
                // dismissing a dialog that is no longer showing does nothing.
                SResChart.this.loadingDialog.dismiss();
            }
        });
        mywebview.loadUrl(url);
    }



    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow finishes this screen.
            case android.R.id.home:
                // app icon in action bar clicked; go home
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }







}
