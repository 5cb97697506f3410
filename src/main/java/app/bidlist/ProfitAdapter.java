/*
 * Lists ProfitRow entries, one profit_list_item row each, with date, games played, wins and profit
 * amount. The amount turns green when resultType is exactly "profit" and red for any other value.
 */
package app.bidlist;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.matka777.R;

import java.util.ArrayList;
import java.util.List;

public final class ProfitAdapter
extends RecyclerView.Adapter {
    public List<ProfitRow> items;
    public Context context;
    public ProfitAdapter(Context context, ArrayList arrayList) {
        this.context = context;
        this.items = arrayList;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int n) {
        return new ProfitViewHolder(LayoutInflater.from(this.context).inflate(R.layout.profit_list_item, recyclerView, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int n) {
        ProfitViewHolder profitViewHolder = (ProfitViewHolder)viewHolder;
        // A null or empty list leaves the recycled row unchanged.
        if (this.items == null || this.items.size() <= 0) return;
        ProfitRow profitRow = this.items.get(n);
        profitViewHolder.dateView.setText(profitRow.date);
        profitViewHolder.playedView.setText(profitRow.totalGames);
        profitViewHolder.winView.setText(profitRow.totalWin);
        profitViewHolder.profitView.setText(profitRow.profitAmount);
        // Both branches set a colour, because a recycled row that was red would otherwise stay red
        // when it shows a profit.
        if (profitRow.resultType.equals("profit")) {
            profitViewHolder.profitView.setTextColor(Color.parseColor("#4CAF50"));
        } else {
            profitViewHolder.profitView.setTextColor(Color.parseColor("#FF0000"));
        }
    }

    @Override
    public final int getItemCount() {
        // Requires items to be non-null, unlike the guarded bind.
        return  this.items.size();
    }

    public final class ProfitViewHolder extends RecyclerView.ViewHolder {
        public TextView dateView;
        public TextView playedView;
        public TextView winView;
        public TextView profitView;

        public ProfitViewHolder(View view) {
            super(view);
            this.dateView = view.findViewById(R.id.gamedate1);
            this.playedView = view.findViewById(R.id.totgame1);
            this.winView = view.findViewById(R.id.totwin1);
            this.profitView = view.findViewById(R.id.proftxt1);
        }
    }
}
