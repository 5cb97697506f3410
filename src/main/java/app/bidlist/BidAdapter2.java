/*
 * Shows an editable list of GameBid entries in a RecyclerView, one list_item_rec row per bid with
 * its game type, digit and points. Each bind attaches a BidDeleteListener to the row's delete icon
 * and a BidEditListener to the points text. Both listeners work on the same items list the
 * constructor received, so removals and point changes land directly in the caller's list.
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

public final class BidAdapter2 extends RecyclerView.Adapter {

    public List<GameBid> items;
    public Context context;

    public BidAdapter2(Context context, ArrayList<GameBid> items) {
        this.context=context;
        this.items=items;
    }

    @Override
    public int getItemCount() {
       return items.size();
}

@Override
public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
   View view= LayoutInflater.from(context).inflate(R.layout.list_item_rec,viewGroup,false);
   return new BidViewHolder(view);
}

    /**
     * Listeners are rebuilt on every bind, so a recycled row never acts on the bid it showed
     * before. The delete listener keeps the holder rather than i, so it reads the row's current
     * position at tap time.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,final int i){
        BidViewHolder holder=(BidViewHolder)viewHolder;
        if(items!=null && items.size()>0){
            GameBid item=items.get(i);
            holder.gameTypeView.setText(item.gameType);
            holder.digitView.setText(item.digit);
            holder.pointsView.setText(item.points);
            holder.deleteView.setOnClickListener(new BidDeleteListener(this,holder));
            holder.pointsView.setOnClickListener(new BidEditListener(this,holder,item));
        }
    }
    /**
     * Caches the row's three text views and delete icon, looked up once per inflated view, so
     * binding skips repeated findViewById calls.
     */
    public final class BidViewHolder extends RecyclerView.ViewHolder {

        public TextView gameTypeView,digitView,pointsView;
        public ImageView deleteView;

        public BidViewHolder(View itemView) {
            super(itemView);
            gameTypeView=itemView.findViewById(R.id.gametype1);
            digitView=itemView.findViewById(R.id.gamedigit1);
            pointsView=itemView.findViewById(R.id.gamepoint1);
            deleteView=itemView.findViewById(R.id.gamedel1);
        }

    }
}
