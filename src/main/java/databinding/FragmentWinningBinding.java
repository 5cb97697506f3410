/*
 * Carries the eight views of the winning fragment as its constructor receives them; there is no
 * lookup or null check, and every field stays public and reassignable.
 */
package databinding;

import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Plain holder of the views of fragment_winning.
 */
public final class FragmentWinningBinding {
    public LinearLayout root;
    public TextView endDate;
    public LinearLayout historyBox;
    public TableLayout playTable;
    public RecyclerView recyclerView;
    public TextView startDate;
    public TextView submit;
    public TextView totalWin;


    /**
     * The TextView parameters endDate, startDate, submit and totalWin share a type, so only their
     * position tells them apart.
     */
    public FragmentWinningBinding(LinearLayout root, TextView endDate, LinearLayout historyBox, TableLayout playTable,
                                  RecyclerView recyclerView, TextView startDate, TextView submit, TextView totalWin) {
        this.root = root;
        this.endDate = endDate;
        this.historyBox = historyBox;
        this.playTable = playTable;
        this.recyclerView = recyclerView;
        this.startDate = startDate;
        this.submit = submit;
        this.totalWin = totalWin;
    }
}
