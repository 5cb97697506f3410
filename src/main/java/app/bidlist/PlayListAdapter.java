/*
 * Lists markets from ResultItem entries, one list_item_view row each, showing the name, result and
 * two times, with play and chart buttons. Binding restarts the hart animation on the result text.
 * It picks play_icon_1 for open markets and play_icon_2 otherwise. It attaches a
 * PlayItemClickListener and a ChartClickListener bound to that item. The list is read at bind
 * time, so changes made elsewhere show only after a notify call.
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

import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.matka777.R;

import java.util.ArrayList;
import java.util.List;

public final class PlayListAdapter
extends RecyclerView.Adapter {
    public List<ResultItem> items;
    public Context context;
    public PlayListAdapter(Context context, ArrayList arrayList) {
        this.context = context;
        this.items = arrayList;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int n) {
        return new PlayViewHolder(LayoutInflater.from(this.context).inflate(R.layout.list_item_view, recyclerView, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int n) {
        PlayViewHolder playViewHolder = (PlayViewHolder)viewHolder;
        // A null or empty list leaves the recycled row as it was.
        if (this.items == null || this.items.size() <= 0) return;
        ResultItem playItem = this.items.get(n);
        playViewHolder.marketNameView.setText(playItem.marketName);
        playViewHolder.resultView.setText(playItem.result);
        playViewHolder.leftTimeView.setText(playItem.time);
        playViewHolder.rightTimeView.setText(playItem.rightTime);
        // The animation is loaded and restarted on every bind, including rebinds caused by
        // notifyDataSetChanged.
        Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.hart);
        playViewHolder.resultView.startAnimation(animation);
        // Any value other than exactly "false", such as "true" or a different case, shows the
        // second icon.
        if (playItem.closed.equals("false")) {
            playViewHolder.playButton.setImageResource(R.drawable.play_icon_1);
        } else {
            playViewHolder.playButton.setImageResource(R.drawable.play_icon_2);
        }
        playViewHolder.playButton.setOnClickListener(new PlayItemClickListener(this, playItem));
        playViewHolder.chartButton.setOnClickListener(new ChartClickListener(this, playItem));
    }

    @Override
    public final int getItemCount() {
        // Requires items to be non-null, unlike the guarded bind.
        return this.items.size();
    }

    public final class PlayViewHolder extends RecyclerView.ViewHolder {

        public TextView marketNameView;

        public TextView resultView;

        public TextView leftTimeView;

        public TextView rightTimeView;

        public ImageView playButton;

        public ImageView chartButton;

        public PlayViewHolder(View view) {
            super(view);
            this.marketNameView = view.findViewById(R.id.mrname);
            this.resultView = view.findViewById(R.id.resultankid);
            this.playButton = view.findViewById(R.id.playgamebt1);
            this.chartButton = view.findViewById(R.id.chartbt1);
            this.leftTimeView = view.findViewById(R.id.ltime1);
            this.rightTimeView = view.findViewById(R.id.rtime1);
        }
    }
}
