/*
 * Displays a read-only RecyclerView list of GameBid records, with the game name, digit, points and
 * win amount on each gamedet_list_item row. No listeners are attached, so rows cannot be edited or
 * removed here. The adapter keeps the caller's list, and rows reflect changes to it only after the
 * adapter is notified.
 */
package app.bidlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.matka777.R;

import java.util.ArrayList;
import java.util.List;

public final class GameDetailAdapter extends RecyclerView.Adapter {

    public List<GameBid> items;
    public Context context;

    public GameDetailAdapter(Context context, ArrayList<GameBid> items) {
        this.context=context;
        this.items=items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(context).inflate(R.layout.gamedet_list_item,viewGroup,false);
        return new GameDetailViewHolder(view);
    }

    /**
     * Uses gameName rather than gameType for the first column. Binds nothing when the list is
     * empty.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,final int i){
        GameDetailViewHolder holder=(GameDetailViewHolder)viewHolder;
        if(items!=null && items.size()>0){
            GameBid item=items.get(i);
            holder.gameTypeView.setText(item.gameName);
            holder.digitView.setText(item.digit);
            holder.pointsView.setText(item.points);
            holder.wonView.setText(item.winAmount);
        }
    }
    /**
     * Holds the four row text views, looked up once per inflated row.
     */
    public final class GameDetailViewHolder extends RecyclerView.ViewHolder {

        public TextView gameTypeView,digitView,pointsView,wonView;

        public GameDetailViewHolder(View itemView) {
            super(itemView);
            gameTypeView=itemView.findViewById(R.id.gametype1);
            digitView=itemView.findViewById(R.id.gamedigit1);
            pointsView=itemView.findViewById(R.id.gamepoint1);
            wonView=itemView.findViewById(R.id.gamewon1);
        }

    }
}
