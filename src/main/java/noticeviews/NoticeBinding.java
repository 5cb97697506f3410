/*
 * Holds the notice fragment's root, game box and text view as given to its constructor, with no
 * checks.
 */
package noticeviews;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Plain holder of the views of fragment_notice.
 */
public final class NoticeBinding {
    public LinearLayout root;
    public LinearLayout gameBox;
    public TextView singleText;


    public NoticeBinding(LinearLayout root, LinearLayout gameBox, TextView singleText) {
        this.root = root;
        this.gameBox = gameBox;
        this.singleText = singleText;
    }
}
