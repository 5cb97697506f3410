/*
 * Carries the ten views of the history fragment as its constructor receives them; it does no
 * lookup and no null checks, and its fields stay public and reassignable.
 */
package historybinding;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Plain holder of the views of fragment_history.
 */
public final class HistoryBinding {
    public LinearLayout root;
    public TextView endDate;
    public LinearLayout historyBox;
    public RecyclerView recyclerView;
    public ImageButton hideSearch;
    public ImageButton showSearch;
    public EditText searchText;
    public TextView startDate;
    public TextView submit;
    public TextView totalGames;


    /**
     * Parameters of the same type, the two ImageButtons and the TextViews, are told apart only by
     * position, so a reordered call compiles and silently swaps them.
     */
    public HistoryBinding(LinearLayout root, TextView endDate, LinearLayout historyBox, RecyclerView recyclerView,
                          ImageButton hideSearch, ImageButton showSearch, EditText searchText, TextView startDate,
                          TextView submit, TextView totalGames) {
        this.root = root;
        this.endDate = endDate;
        this.historyBox = historyBox;
        this.recyclerView = recyclerView;
        this.hideSearch = hideSearch;
        this.showSearch = showSearch;
        this.searchText = searchText;
        this.startDate = startDate;
        this.submit = submit;
        this.totalGames = totalGames;
    }
}
