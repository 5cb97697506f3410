/*
 * Holds the root layout and WebView handed to its constructor, with no lookup or null checks.
 */
package databinding;

import android.webkit.WebView;
import android.widget.LinearLayout;

/**
 * Plain holder of the views of fragment_howtoplay.
 */
public final class FragmentHowtoplayBinding {
    public LinearLayout root;
    public WebView webView;


    public FragmentHowtoplayBinding(LinearLayout root, WebView webView) {
        this.root = root;
        this.webView = webView;
    }
}
