/*
 * Removes the tapped bid from the adapter's shared list, calls onBidsChanged on the context cast
 * to PlayGame, then animates the row out.
 */
package app.bidlist;

import android.view.View;

import com.lorvono.matka777.PlayGame;

public final class BidDeleteListener implements View.OnClickListener {
    public final BidAdapter2 adapter;
    public final BidAdapter2.BidViewHolder holder;

    public BidDeleteListener(BidAdapter2 adapter, BidAdapter2.BidViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (adapter.items.size() > 0) {
            try {
                // The second getAdapterPosition call runs before notifyItemRemoved, so it still
                // gives the removed row's index. Any exception, such as remove(-1) for a row with
                // no position, is caught and the tap does nothing more.
                adapter.items.remove(holder.getAdapterPosition());
                ((PlayGame) adapter.context).onBidsChanged();
                adapter.notifyItemRemoved(holder.getAdapterPosition());
            } catch (Exception e) {
            }
        }
    }
}
