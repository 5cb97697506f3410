/*
 * Carries six views of the point table fragment as its constructor receives them, plus a variant
 * number, with no lookup or null check.
 */
package tableviews;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Plain holder of the views of fragment_pointtable. The layout has a single variant, 0.
 */
public final class PointtableBinding {
    /**
     * Not a constructor parameter, so it stays at Java's default of 0 unless a caller assigns it.
     */
    public int variant;
    public LinearLayout root;
    public TextView endDate;
    public LinearLayout pointTableBox;
    public RecyclerView recyclerViewPoint;
    public TextView startDate;
    public TextView submit;


    /**
     * endDate, startDate and submit share a type and are matched only by position.
     */
    public PointtableBinding(LinearLayout root, TextView endDate, LinearLayout pointTableBox, RecyclerView recyclerViewPoint,
                             TextView startDate, TextView submit) {
        this.root = root;
        this.endDate = endDate;
        this.pointTableBox = pointTableBox;
        this.recyclerViewPoint = recyclerViewPoint;
        this.startDate = startDate;
        this.submit = submit;
    }
}
