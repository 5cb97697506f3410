package com.lorvono.matka777;

import android.content.Intent;
import android.os.Bundle;

import app.bidlist.BidAdapter;

/**
 * Bids on an open gali market (opened by ResultOpenListener and OpenGameListener): jodi games, no
 * session.
 */
public class PlayGame2 extends PlayScreen {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Same extras as PlayGame; only the layout, the game codes, the row adapter and the "gali"
        // type sent with the bids differ.
        fillScreen(R.layout.activity_play_game2, R.array.gali_codes, new BidAdapter(this, bids), "gali",
                intent.getStringExtra("id"), intent.getStringExtra("mrname"), intent.getStringExtra("mrname"));
    }

    /** Called by BidEditClickListener and DeleteClickListener after a bid is edited or removed. */
    public final void updateTotalPoints() {
        // Recounts the whole list, so the total matches after a row is edited or removed.
        showTotal();
    }
}
