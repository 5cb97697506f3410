package app.bidlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.matka777.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds GameItem rows from list_item_view3. items must be non-null, because getItemCount reads its
 * size directly.
 */
public final class SecondAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<GameItem> items ;

    // Define nested ViewHolder class
    public final class GameViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView subtitleText;
        public ImageView image;
        public TextView playButton;


        public TextView timeText;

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
    public SecondAdapter(Context context, ArrayList<GameItem> items) {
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
                .inflate(R.layout.list_item_view3, parent, false);
        return new GameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        GameViewHolder gameHolder = (GameViewHolder) holder;

        if (items != null && items.size() > 0) {
            final GameItem currentItem = items.get(position);
            // Bind data to the views in the ViewHolder
            gameHolder.titleText.setText("{" + currentItem.result + "}");
            // Both results are shown in braces, e.g. result "123" displays as "{123}".
            gameHolder.subtitleText.setText("{" + currentItem.secondResult + "}");
            gameHolder.timeText.setText(currentItem.time);

            // The animation is loaded and started on every bind, so the title animation restarts
            // whenever a row is rebound or recycled.
            Animation anim= AnimationUtils.loadAnimation(context,R.anim.hart);
            gameHolder.titleText.startAnimation(anim);

            // Load the item image, applying the view's scale type as an optional transformation
            com.bumptech.glide.RequestManager requestManager = com.bumptech.glide.Glide.with(context);
            String imageUrl = "https://app.example/ion3/mrimg/" + currentItem.imageName;
            com.bumptech.glide.RequestBuilder request = new com.bumptech.glide.RequestBuilder<>(requestManager.a, requestManager, Drawable.class, requestManager.b).load(imageUrl);
            ImageView imageView = gameHolder.image;
            l2.l_2.a();
            a0.b_2.p(imageView);
            h2.a_2 options;
            // The view's scale type picks the transformation applied to a clone of the request.
            // Any other scale type, or an unmet condition, leaves the request as built.
            if (!h2.a_2.e(request.a, 2048) && request.p && imageView.getScaleType() != null) {
                switch (imageView.getScaleType()) {
                    case CENTER_CROP:
                        options = request.clone().f(z1.l_2.c, new z1.i_2());
                        break;
                    case CENTER_INSIDE:
                    case FIT_XY:
                        options = request.clone().f(z1.l_2.b, new z1.j_2());
                        options.A = true;
                        break;
                    case FIT_CENTER:
                    case FIT_START:
                    case FIT_END:
                        options = request.clone().f(z1.l_2.a, new z1.q_2());
                        options.A = true;
                        break;
                    default:
                        options = request;
                        break;
                }
            } else {
                options = request;
            }
            Class transcodeClass = request.E;
            i2.e_2 target;
            // A Bitmap transcode class gets one target kind and any Drawable type another. Any
            // other class throws IllegalArgumentException before the load starts.
            if (Bitmap.class.equals(transcodeClass)) {
                target = new i2.b_2(imageView);
            } else {
                if (!Drawable.class.isAssignableFrom(transcodeClass)) {
                    throw new IllegalArgumentException("Unhandled class: " + transcodeClass
                            + ", try .as*(Class).transcode(ResourceTranscoder)");
                }
                target = new i2.d(imageView);
            }
            request.t(target, options);

            // Only the exact string "false" counts as open. Any other value shows "Bet Closed",
            // and a null closed throws.
            if(currentItem.closed.equals("false")){
                gameHolder.playButton.setBackground(z.a_2.c_2.b(context,R.drawable.play_bt3));
                gameHolder.playButton.setText("Play Now");
            }
            else{
                gameHolder.playButton.setBackground(z.a_2.c_2.b(context,R.drawable.playbt4));
                gameHolder.playButton.setText("Bet Closed");
            }



            // The listener is replaced on each bind, so a recycled row opens the game it now
            // shows, not an earlier one.
            gameHolder.playButton.setOnClickListener(new OpenGameListener(this,currentItem));



        }
    }



}
