/*
 * Opens the Kalyan OTC page from the home box and checks its title, the URL its WebView loads, and
 * that its loading dialog stays up until the WebView client reports the page finished.
 */
package com.lorvono.matka777;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class KalyanOtcTest extends AppTest {

    @Test
    public void homeBoxOpensThePageAndItsLoadingEndsWithThePage() throws Exception {
        logIn("kiran");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View box = main.findViewById(R.id.kalotc1);
        // The box is clicked only after its parent container has turned visible.
        await(() -> ((View) box.getParent()).getVisibility() == View.VISIBLE);
        box.performClick();
        KalyanOtc otc = Robolectric.buildActivity(KalyanOtc.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Kalyan OTC", otc.getTitle().toString());
        WebView web = otc.findViewById(R.id.chartweb1);
        assertEquals("https://gameserver.example/ion3/kalyanotc.php", shadowOf(web).getLastLoadedUrl());
        assertTrue(otc.progressDialog.isShowing());
        // Robolectric's WebView never finishes a load by itself, so the test calls onPageFinished
        // on the client the activity installed.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertFalse(otc.progressDialog.isShowing());
    }
}
