/*
 * Shows the star-game bid list. Each GameBid row from list_item_rec gets its game type, digit and
 * points, plus a StarDeleteListener on the delete icon and a StarEditListener on the points text.
 * Those listeners change the same items list the constructor received. They report back to the
 * context cast to PlayStar, so they expect a PlayStar context.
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

public final class StarAdapter extends RecyclerView.Adapter {

    public List<GameBid> items;
    public Context context;

    public StarAdapter(Context context, ArrayList<GameBid> items){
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
        return new StarViewHolder(view);
    }

    /**
     * Listeners are replaced on each bind. The delete listener keeps the holder, so it removes
     * whatever position the row holds when tapped.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,final int i){
        StarViewHolder holder=(StarViewHolder)viewHolder;
        if(items!=null && items.size()>0){
            GameBid item=items.get(i);
            holder.gameTypeView.setText(item.gameType);
            holder.digitView.setText(item.digit);
            holder.pointsView.setText(item.points);
            holder.deleteView.setOnClickListener(new StarDeleteListener(this,holder));
            holder.pointsView.setOnClickListener(new StarEditListener(this,holder,item));
        }
    }
    /**
     * Caches the row's type, digit and points text views and the delete icon.
     */
    public final class StarViewHolder extends RecyclerView.ViewHolder {

        public TextView gameTypeView,digitView,pointsView;
        public ImageView deleteView;

        public StarViewHolder(View itemView) {
            super(itemView);
            gameTypeView=itemView.findViewById(R.id.gametype1);
            digitView=itemView.findViewById(R.id.gamedigit1);
            pointsView=itemView.findViewById(R.id.gamepoint1);
            deleteView=itemView.findViewById(R.id.gamedel1);
        }

    }
}
