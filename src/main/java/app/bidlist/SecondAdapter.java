/*
 * Shows result rows in a RecyclerView from list_item_view3. Each ResultItem fills two braced
 * result texts, a time, an image and a play button. onCreateViewHolder inflates and wraps a row,
 * and onBindViewHolder fills it, animates the title and styles the button as open or closed. The
 * adapter holds the caller's own list object, so after that list is refilled in place, refresh
 * must be called for the rows to redraw.
 */
package app.bidlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.matka777.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds ResultItem rows from list_item_view3. items must be non-null, because getItemCount reads its
 * size directly.
 */
public final class SecondAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<ResultItem> items ;

    // Define nested ViewHolder class
    public final class GameViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView subtitleText;
        public ImageView image;
        public TextView playButton;


        public TextView timeText;

        /**
         * Views are found once here and reused on every later bind of this row.
         */
        public GameViewHolder(View itemView) {
            super(itemView);
            image=itemView.findViewById(R.id.smrimg1);
            titleText = itemView.findViewById(R.id.resultankid);
            subtitleText = itemView.findViewById(R.id.resultankid2);
            playButton = itemView.findViewById(R.id.playgamebt1);
            TextView chartButton=itemView.findViewById(R.id.chartbt1);

            timeText=itemView.findViewById(R.id.ltime1);
        }
    }

    // Constructor
    public SecondAdapter(Context context, ArrayList<ResultItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Redraws every row after the shared list was refilled.
     */
    public final void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.list_item_view3, parent, false);
        return new GameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        GameViewHolder gameHolder = (GameViewHolder) holder;

        // Nothing is bound for an empty list, so a reused row keeps its old content.
        if (items != null && items.size() > 0) {
            final ResultItem currentItem = items.get(position);
            // Bind data to the views in the ViewHolder
            gameHolder.titleText.setText("{" + currentItem.result + "}");
            gameHolder.subtitleText.setText("{" + currentItem.secondResult + "}");
            gameHolder.timeText.setText(currentItem.time);

            // The animation is loaded and started on every bind, so the title animates again each
            // time a row is bound.
            Animation anim= AnimationUtils.loadAnimation(context,R.anim.hart);
            gameHolder.titleText.startAnimation(anim);

            // Load the item image, applying the view's scale type as an optional transformation
            String imageUrl = "https://app.example/ion3/mrimg/" + currentItem.imageName;
            // Builds the image address from the item's imageName and has Glide fetch it into the
            // row's image view.
            com.bumptech.glide.Glide.with(context).load(imageUrl).into(gameHolder.image);

            // Only the exact text "false" counts as open; any other value, "true" included, shows
            // the closed style and "Bet Closed". Both branches set the background and the text,
            // which a recycled row needs.
            if(currentItem.closed.equals("false")){
                gameHolder.playButton.setBackground(ContextCompat.getDrawable(context,R.drawable.play_bt3));
                gameHolder.playButton.setText("Play Now");
            }
            else{
                gameHolder.playButton.setBackground(ContextCompat.getDrawable(context,R.drawable.playbt4));
                gameHolder.playButton.setText("Bet Closed");
            }



            // A fresh OpenGameListener on each bind ties the button to this row's current item.
            gameHolder.playButton.setOnClickListener(new OpenGameListener(this,currentItem));



        }
    }



}
