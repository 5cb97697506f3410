/*
 * Removes a bid row when its delete icon is tapped, then has the PlayGame2 context recompute the
 * total and tells the adapter which row went.
 */
package app.bidlist;

import android.view.View;

import com.lorvono.matka777.PlayGame2;

public final class DeleteClickListener
implements View.OnClickListener {
    public final BidAdapter.BidViewHolder holder;
    public final BidAdapter adapter;

    public DeleteClickListener(BidAdapter bidAdapter, BidAdapter.BidViewHolder bidViewHolder) {
        this.adapter = bidAdapter;
        this.holder = bidViewHolder;
    }

    @Override
    public final void onClick(View view) {
        if (this.adapter.items.size() > 0) {
            try {
                // The holder's current position is used rather than the position at bind time,
                // since earlier deletions shift rows; any exception is swallowed.
                this.adapter.items.remove(this.holder.getAdapterPosition());
                ((PlayGame2)this.adapter.context).updateTotalPoints();
                this.adapter.notifyItemRemoved(this.holder.getAdapterPosition());
            } catch (Exception exception) {
                // empty catch block
            }
        }
    }
}
