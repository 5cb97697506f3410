/*
 * Shows a list of GameBid entries in a RecyclerView, one list_item_rec row per bid with its game
 * type, digit and points. The public items list is shared with the listeners attached during
 * binding. DeleteClickListener removes entries from it, and BidEditClickListener rewrites a bid's
 * points through the bound holder. Both cast the context to PlayGame2 to call updateTotalPoints,
 * so the adapter must be built with that screen as its context.
 */
package app.bidlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.matka777.R;

import java.util.ArrayList;
import java.util.List;

public final class BidAdapter
extends RecyclerView.Adapter {
    public Context context;

    public List<GameBid> items;
    public BidAdapter(Context context, ArrayList arrayList) {
        this.context = context;
        this.items = arrayList;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int n) {
        return new BidViewHolder(LayoutInflater.from(this.context).inflate(R.layout.list_item_rec, recyclerView, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int n) {
        BidViewHolder bidViewHolder = (BidViewHolder)viewHolder;
        // A null or empty list leaves the recycled row showing whatever it held before.
        if (this.items != null && this.items.size() > 0) {
            GameBid gameBid = this.items.get(n);
            bidViewHolder.typeView.setText(gameBid.gameType);
            bidViewHolder.digitView.setText(gameBid.digit);
            bidViewHolder.pointView.setText(gameBid.points);
            // New listeners are attached on every bind, so each one captures the holder and bid
            // that the row shows now.
            bidViewHolder.deleteView.setOnClickListener(new DeleteClickListener(this, bidViewHolder));
            bidViewHolder.pointView.setOnClickListener(new BidEditClickListener(this, bidViewHolder, gameBid));
        }

    }

    @Override
    public final int getItemCount() {
        // Unlike binding, this has no null check, so items must be non-null once the adapter is
        // attached.
        return  this.items.size();
    }

    public final class BidViewHolder extends RecyclerView.ViewHolder {
        public TextView typeView;
        public TextView digitView;
        public TextView pointView;
        public ImageView deleteView;

        public BidViewHolder(View view) {
            super(view);
            this.typeView = view.findViewById(R.id.gametype1);
            this.digitView = view.findViewById(R.id.gamedigit1);
            this.pointView = view.findViewById(R.id.gamepoint1);
            this.deleteView = view.findViewById(R.id.gamedel1);
        }

    }

}
