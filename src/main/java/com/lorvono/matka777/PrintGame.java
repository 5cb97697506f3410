/*
 * Loads a printable page for one game in a WebView and sends it to the system print service when
 * the floating button is tapped. The page address carries the "gameid" intent extra and the stored
 * user id ("0" when none). PrintPageClient makes the button visible once a page finishes loading.
 */
package com.lorvono.matka777;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.appcompat.app.AppCompatActivity;

public class PrintGame extends AppCompatActivity {

    public WebView webView;
    public Intent intent;
    public SharedPreferences prefs;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_game);
        intent = getIntent();
        webView = findViewById(R.id.webView);
        this.prefs = getSharedPreferences("MyPref", MODE_PRIVATE);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createWebPagePrint(webView);
            }
        });


        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new PrintPageClient(fab));
        webView.loadUrl("https://gameserver.example/ion3/print.php?gameid="+intent.getStringExtra("gameid")+"&usrid="+this.prefs.getString("usrid","0"));
    }

    private void createWebPagePrint(WebView webView) {
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();
        String jobName = getString(R.string.app_name) + " Print Test";
        // Default print attributes leave paper size and layout to the print dialog; the job name
        // is the app name plus " Print Test".
        printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
    }
}
