/*
 * Shows market results in a RecyclerView, each row carrying the market name, two results wrapped
 * in braces, a time and a play button. The button's background and label follow the item's closed
 * field. Its click goes to a ResultOpenListener, which opens the game only for open markets. The
 * adapter keeps the caller's list, so a refilled list needs refresh before it is redrawn.
 */
package app.bidlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.matka777.R;

import java.util.ArrayList;
import java.util.List;

public final class ResultAdapter extends RecyclerView.Adapter {

    public List<ResultItem> items;
    public Context context;

    public ResultAdapter(Context context, ArrayList<ResultItem> items){
        this.context=context;
        this.items=items;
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
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(context).inflate(R.layout.list_item_view2,viewGroup,false);
        return new ResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,final int i){
        ResultViewHolder holder=(ResultViewHolder)viewHolder;
        if(items!=null && items.size()>0){
            ResultItem item=items.get(i);
            holder.marketNameView.setText(item.marketName);
            // Both results are framed in braces, so a result of "123" shows as "{123}" and an
            // empty one as "{}".
            holder.resultView.setText("{"+item.result+"}");
            holder.resultView2.setText("{"+item.secondResult+"}");
            holder.timeView.setText(item.time);
            // The hart animation is loaded and restarted on the first result view at each bind, so
            // it replays whenever a row is bound again.
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.hart);
            holder.resultView.startAnimation(anim);
            // Only the exact string "false" counts as open. Any other value gets the closed
            // background and "Bet Closed".
            if (item.closed.equals("false")){
                holder.playButton.setBackground(ContextCompat.getDrawable(context,R.drawable.play_bt3));
                holder.playButton.setText("Play Now");
            } else{
                holder.playButton.setBackground(ContextCompat.getDrawable(context,R.drawable.playbt4));
                holder.playButton.setText("Bet Closed");
            }
            holder.playButton.setOnClickListener(new ResultOpenListener(this,item));
        }
    }
    /**
     * Holds the row's text views; the play control is also a TextView.
     */
    public final class ResultViewHolder extends RecyclerView.ViewHolder {

        public TextView marketNameView,resultView,resultView2,timeView,playButton;
        public ResultViewHolder(View itemView) {
            super(itemView);
            marketNameView=itemView.findViewById(R.id.mrname);
            resultView=itemView.findViewById(R.id.resultankid);
            resultView2=itemView.findViewById(R.id.resultankid2);
            playButton=itemView.findViewById(R.id.playgamebt1);
            TextView chartView = itemView.findViewById(R.id.chartbt1);
            timeView=itemView.findViewById(R.id.ltime1);

        }

    }
}
