/*
 * Shows winning-history rows in a RecyclerView from winning_list_item, one per PlayedPointItem,
 * with date, market name, points and slip number. onCreateViewHolder inflates and wraps a row, and
 * onBindViewHolder fills it and colours the points by the entry's status. The adapter holds the
 * caller's own list object, and getItemCount reads its size.
 */
package app.bidlist;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.matka777.R;

import java.util.ArrayList;
import java.util.List;

public final class WinningAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<PlayedPointItem> items;

    // Define nested ViewHolder class
    public final class WinningViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;
        public TextView marketText;
        public TextView pointText;
        public TextView slipText;

        public WinningViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.gamedate1);
            marketText = itemView.findViewById(R.id.gamemarket1);
            pointText = itemView.findViewById(R.id.gamepoint1);
            slipText = itemView.findViewById(R.id.slipn3);
            CardView cardView=itemView.findViewById(R.id.hislistid1);
        }
    }

    // Constructor
    public WinningAdapter(Context context, ArrayList<PlayedPointItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.winning_list_item, parent, false);
        return new WinningViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        WinningViewHolder WinningViewHolder = (WinningViewHolder) holder;

        // Binding runs only for a non-empty list.
        if (items != null && items.size() > 0) {
            final PlayedPointItem currentItem = items.get(position);
            // Bind data to the views in the ViewHolder
            WinningViewHolder.dateText.setText(currentItem.date);
            WinningViewHolder.marketText.setText(currentItem.marketName);
            WinningViewHolder.pointText.setText(currentItem.points);
            // A slipNo of 42 shows as "Slip No. 42".
            WinningViewHolder.slipText.setText("Slip No. " + currentItem.slipNo);

            // Only the exact, upper-case status "WON" gives green points; any other status gives
            // red. Setting the colour in both branches stops a recycled row from keeping the
            // previous row's colour.
            if(currentItem.status.equals("WON")){
                WinningViewHolder.pointText.setTextColor(Color.parseColor("#4CAF50"));
            }
            else{
                WinningViewHolder.pointText.setTextColor(Color.parseColor("#ED2819"));
            }

        }
    }



}
