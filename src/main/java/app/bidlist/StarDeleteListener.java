/*
 * Removes the tapped row's bid from the star adapter's list, calls onBidsChanged on the PlayStar
 * context, then animates the row out.
 */
package app.bidlist;

import android.view.View;

import com.lorvono.matka777.PlayStar;

public final class StarDeleteListener implements View.OnClickListener {
    public final StarAdapter adapter;
    public final StarAdapter.StarViewHolder holder;

    public StarDeleteListener(StarAdapter adapter, StarAdapter.StarViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // On an empty list, or a row with no position, remove throws and the catch turns the tap
        // into a no-op. The second position read comes before notifyItemRemoved, so it still gives
        // the removed row.
        try {
            adapter.items.remove(holder.getAdapterPosition());
            ((PlayStar) adapter.context).onBidsChanged();
            adapter.notifyItemRemoved(holder.getAdapterPosition());
        } catch (Exception e) {
        }
    }
}
