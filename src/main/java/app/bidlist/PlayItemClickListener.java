/*
 * Handles the play button of a market row only while the market's closed field is exactly "false";
 * taps on closed markets do nothing. Markets whose type is "test" open ChartView with the chart
 * name and URL. Every other type opens PlayGame with the market id, open time, game time and name
 * under the extra keys below.
 */
package app.bidlist;

import android.content.Intent;
import android.view.View;

import com.lorvono.matka777.ChartView;
import com.lorvono.matka777.PlayGame;

public final class PlayItemClickListener
implements View.OnClickListener {
    public final PlayListAdapter adapter;
    public final ResultItem item;

    public PlayItemClickListener(PlayListAdapter playListAdapter, ResultItem playItem) {
        this.adapter = playListAdapter;
        this.item = playItem;
    }

    @Override
    public final void onClick(View view) {
        if (this.item.closed.equals("false")) {
            Intent intent;
            if (!this.item.type.equals("test")) {
                intent = new Intent(this.adapter.context, PlayGame.class);
                intent.putExtra("id", this.item.marketId);
                intent.putExtra("opentime", this.item.openTime);
                intent.putExtra("gtime", this.item.gameTime);
                intent.putExtra("mrname", this.item.marketName);
            } else {
                intent = new Intent(this.adapter.context, ChartView.class);
                intent.putExtra("mrname", this.item.marketName + " CHART");
                intent.putExtra("charturl", this.item.chartUrl);
            }
            this.adapter.context.startActivity(intent);
        }
    }
}
