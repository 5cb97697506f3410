package androidx.appcompat.widget;

import android.webkit.WebView;
import android.widget.LinearLayout;

/**
 * Plain holder of the views of fragment_howtoplay: a is the root, b the page view.
 */
public final class m {
    public LinearLayout a;
    public WebView b;


    public m(LinearLayout a, WebView b) {
        this.a = a;
        this.b = b;
    }
}
