/*
 * Carries six views of the refer fragment as its constructor receives them, with no lookup or null
 * check.
 */
package databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Plain holder of the views of fragment_refer.
 */
public final class ReferBinding {
    /**
     * Unlike the other fields, fixed at construction and read only through getRoot.
     */
    private final LinearLayout root;
    public LinearLayout pointTableBox;
    public RecyclerView recyclerView;
    public TextView refId;
    public ImageView shareButton;
    public TextView topMessage;


    public ReferBinding(LinearLayout root, LinearLayout pointTableBox, RecyclerView recyclerView, TextView refId,
                        ImageView shareButton, TextView topMessage) {
        this.root = root;
        this.pointTableBox = pointTableBox;
        this.recyclerView = recyclerView;
        this.refId = refId;
        this.shareButton = shareButton;
        this.topMessage = topMessage;
    }

    /**
     * Returns the root passed to the constructor, which is never replaced afterwards.
     */
    public LinearLayout getRoot() {
        return root;
    }
}
