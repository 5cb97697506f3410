/*
 * WebViewClient that keeps every link inside the WebView and makes the given print button visible
 * each time a page finishes loading.
 */
package com.lorvono.matka777;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class PrintPageClient extends WebViewClient {

    private final FloatingActionButton button;

    public PrintPageClient(FloatingActionButton button) {
        this.button = button;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        button.setVisibility(View.VISIBLE);
    }
}
