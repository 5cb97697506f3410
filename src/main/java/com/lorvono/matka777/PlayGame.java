package com.lorvono.matka777;

import android.content.Intent;
import android.os.Bundle;

import app.bidlist.BidAdapter2;

/**
 * Bids on an open market (opened by PlayItemClickListener): the market games, each with a session.
 */
public class PlayGame extends PlayScreen {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The market id comes from the "id" extra, and "mrname" serves both as the market name
        // sent with the bids and as the title.
        fillScreen(R.layout.activity_play_game, R.array.market_codes, new BidAdapter2(this, bids), "market",
                intent.getStringExtra("id"), intent.getStringExtra("mrname"), intent.getStringExtra("mrname"));
    }

    /** Called by BidEditListener and BidDeleteListener after a bid is edited or removed. */
    public final void onBidsChanged() {
        // Recounts the whole list, so the total stays right after any edit or removal made from
        // the list rows.
        showTotal();
    }
}
