/*
 * Carries the fifteen views of the home fragment as its constructor receives them, in the order of
 * its fields. It looks nothing up, checks nothing for null and keeps every field public and
 * mutable, so callers must find the views first and may replace them later.
 */
package databinding;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Plain holder of the views of fragment_home; the root is the refresh layout itself.
 */
public final class FragmentHomeBinding {
    public SwipeRefreshLayout rootView;
    public LinearLayout addmoneybox1;
    public RelativeLayout box1;
    public LinearLayout box2;
    public LinearLayout deposit1;
    public TextView hometopnoti1;
    public RelativeLayout hometopnotibox1;
    public LinearLayout kalotc1;
    public LinearLayout mainlay;
    public TextView playgali1;
    public TextView playstr1;
    public RecyclerView recyclerview2;
    /**
     * A separate argument from rootView; both are stored as given, whether or not the caller
     * passes the same object twice.
     */
    public SwipeRefreshLayout swipeRefreshLayout;
    public TextView toptxt1;
    public LinearLayout withdraw1;


    /**
     * Parameter order must match the caller's; views of the same type, such as the many
     * LinearLayouts, would swap silently if passed out of order.
     */
    public FragmentHomeBinding(SwipeRefreshLayout rootView, LinearLayout addmoneybox1, RelativeLayout box1, LinearLayout box2,
                               LinearLayout deposit1, TextView hometopnoti1, RelativeLayout hometopnotibox1, LinearLayout kalotc1,
                               LinearLayout mainlay, TextView playgali1, TextView playstr1, RecyclerView recyclerview2,
                               SwipeRefreshLayout swipeRefreshLayout, TextView toptxt1, LinearLayout withdraw1) {
        this.rootView = rootView;
        this.addmoneybox1 = addmoneybox1;
        this.box1 = box1;
        this.box2 = box2;
        this.deposit1 = deposit1;
        this.hometopnoti1 = hometopnoti1;
        this.hometopnotibox1 = hometopnotibox1;
        this.kalotc1 = kalotc1;
        this.mainlay = mainlay;
        this.playgali1 = playgali1;
        this.playstr1 = playstr1;
        this.recyclerview2 = recyclerview2;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.toptxt1 = toptxt1;
        this.withdraw1 = withdraw1;
    }
}
