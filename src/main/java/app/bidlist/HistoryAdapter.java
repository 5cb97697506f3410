/*
 * Shows a list of played entries in a RecyclerView, one history_list_item row each.
 * onCreateViewHolder inflates a row and wraps it in a HistoryViewHolder, which finds the row's
 * views once. onBindViewHolder then copies one PlayedPoint into those views and sets a click
 * listener that opens that entry's details. The adapter holds the caller's own list object, and
 * getItemCount reads that list's size.
 */
package app.bidlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.matka777.R;

import java.util.ArrayList;
import java.util.List;

public final class HistoryAdapter extends RecyclerView.Adapter {
    /**
     * Used to inflate rows, and read by OpenGameDetailsListener to start the details screen.
     */
    public Context context;
    public List<PlayedPoint> items;

    // Define nested ViewHolder class
    public final class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;
        public TextView marketText;
        public TextView pointText;
        public TextView slipNoText;
        public TextView paidText;

        public TextView wonText;
        public CardView cardView;

        /**
         * Looks up each row view once, so a reused row can be bound again without new searches.
         */
        public HistoryViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.gamedate1);
            marketText = itemView.findViewById(R.id.gamemarket1);
            pointText = itemView.findViewById(R.id.gamepoint1);
            slipNoText = itemView.findViewById(R.id.slipno1);
            paidText=itemView.findViewById(R.id.paytxt1);
            wonText=itemView.findViewById(R.id.wontxt1);
            cardView=itemView.findViewById(R.id.hislistid1);
        }
    }

    // Constructor
    public HistoryAdapter(Context context, ArrayList<PlayedPoint> items) {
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
                .inflate(R.layout.history_list_item, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        HistoryViewHolder HistoryViewHolder = (HistoryViewHolder) holder;

        // Binding runs only for a non-empty list; otherwise a recycled row keeps what it showed
        // before.
        if (items != null && items.size() > 0) {
            final PlayedPoint currentItem = items.get(position);
            // Bind data to the views in the ViewHolder
            HistoryViewHolder.dateText.setText(currentItem.dateTime);
            HistoryViewHolder.marketText.setText(currentItem.marketName);
            HistoryViewHolder.pointText.setText(currentItem.points);
            HistoryViewHolder.slipNoText.setText("Slip No. " + currentItem.slipNo);

            // Both branches set visibility because rows are recycled: a row that last showed a
            // paid entry must hide the label for an unpaid one. Only the exact value "paid" shows
            // it.
            if(currentItem.paid.equals("paid")){
                HistoryViewHolder.paidText.setText("Paid");
                HistoryViewHolder.paidText.setVisibility(View.VISIBLE);
            }
            else{
                HistoryViewHolder.paidText.setVisibility(View.GONE);
            }

            // An empty wonAmount hides the label; any other value, such as 50, shows "Won : 50".
            if(currentItem.wonAmount.equals("")){
                HistoryViewHolder.wonText.setVisibility(View.GONE);
            }
            else{
                HistoryViewHolder.wonText.setText("Won : " + currentItem.wonAmount);
                HistoryViewHolder.wonText.setVisibility(View.VISIBLE);
            }

            // A new listener on each bind captures this row's item, so a click on a reused card
            // opens the entry it shows now.
            HistoryViewHolder.cardView.setOnClickListener(new OpenGameDetailsListener(this,currentItem));


        }
    }



}
