/*
 * On a click, starts the GameDetails screen for one played entry. It passes the entry's market
 * name, time, points, ticket id and paid flag as intent extras under the keys shown.
 */
package app.bidlist;

import android.content.Intent;
import android.view.View;

import com.lorvono.matka777.GameDetails;

public final class OpenGameDetailsListener implements View.OnClickListener {

    public final HistoryAdapter adapter;
    public final PlayedPoint item;

    public OpenGameDetailsListener(HistoryAdapter adapter,PlayedPoint item){
        this.adapter=adapter;
        this.item=item;
    }

    @Override
    public void onClick(View v) {
        // The context is read from the adapter when the click happens, not when the listener is
        // made.
        Intent intent=new Intent(adapter.context, GameDetails.class);
        intent.putExtra("mrname",item.marketName);
        intent.putExtra("datetime",item.dateTime);
        intent.putExtra("points",item.points);
        intent.putExtra("tickid",item.ticketId);
        intent.putExtra("paid",item.paid);

        adapter.context.startActivity(intent);
    }
}
