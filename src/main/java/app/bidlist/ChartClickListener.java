/*
 * Opens ChartView for one market row of PlayListAdapter, passing the market name with " CHART"
 * appended under "mrname" and its chart URL under "charturl", started from the adapter's context.
 */
package app.bidlist;

import android.content.Intent;
import android.view.View;

import com.lorvono.matka777.ChartView;

public final class ChartClickListener
implements View.OnClickListener {
    public final PlayListAdapter adapter;
    public final ResultItem item;

    public ChartClickListener(PlayListAdapter playListAdapter, ResultItem playItem) {
        this.adapter = playListAdapter;
        this.item = playItem;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.adapter.context, ChartView.class);
        intent.putExtra("mrname", this.item.marketName + " CHART");
        intent.putExtra("charturl", this.item.chartUrl);
        this.adapter.context.startActivity(intent);
    }
}
