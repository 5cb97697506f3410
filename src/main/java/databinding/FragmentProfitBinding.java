/*
 * Carries the nine views of the profit fragment exactly as its constructor receives them, with no
 * lookup or null checks, in public fields that callers may reassign.
 */
package databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Plain holder of the views of fragment_profit.
 */
public final class FragmentProfitBinding {
    public LinearLayout rootView;
    public TextView endate1;
    public TextView pamt1;
    public LinearLayout pointtablebox1;
    public RecyclerView recyclerviewpoint1;
    public TextView stdate1;
    public TextView sub1;
    public TextView totg1;
    public TextView totw1;


    /**
     * Several TextView parameters sit side by side, so passing two of them in the wrong order
     * compiles and silently swaps them.
     */
    public FragmentProfitBinding(LinearLayout rootView, TextView endate1, TextView pamt1, LinearLayout pointtablebox1,
                                 RecyclerView recyclerviewpoint1, TextView stdate1, TextView sub1, TextView totg1, TextView totw1) {
        this.rootView = rootView;
        this.endate1 = endate1;
        this.pamt1 = pamt1;
        this.pointtablebox1 = pointtablebox1;
        this.recyclerviewpoint1 = recyclerviewpoint1;
        this.stdate1 = stdate1;
        this.sub1 = sub1;
        this.totg1 = totg1;
        this.totw1 = totw1;
    }
}
