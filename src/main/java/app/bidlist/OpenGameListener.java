/*
 * Starts PlayGame2 for one ResultItem only when its closed field equals "false", passing its
 * market id, open time, game time and market name as the extras id, opentime, gtime and mrname.
 * Taps on any other item do nothing, and only the adapter's context is read.
 */
package app.bidlist;

import android.content.Intent;
import android.view.View;

import com.lorvono.matka777.PlayGame2;

public final class OpenGameListener implements View.OnClickListener {
    public final SecondAdapter adapter;
    public final ResultItem item;

    public OpenGameListener(SecondAdapter adapter, ResultItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (item.closed.equals("false")) {
            Intent intent = new Intent(adapter.context, PlayGame2.class);
            intent.putExtra("id", item.marketId);
            intent.putExtra("opentime", item.openTime);
            intent.putExtra("gtime", item.gameTime);
            intent.putExtra("mrname", item.marketName);
            adapter.context.startActivity(intent);
        }
    }
}
