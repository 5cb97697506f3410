package com.lorvono.matka777;

import android.content.Intent;
import android.os.Bundle;

import app.bidlist.StarAdapter;

/**
 * Bids on a running starline slot (opened by LineAdapter): "mrname" is the slot's time, "mname" the
 * market's name.
 */
public class PlayStar extends PlayScreen {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The slot time goes out as the market name, while the title joins the market's name and
        // the slot time with a space.
        fillScreen(R.layout.activity_play_star, R.array.star_codes, new StarAdapter(this, bids), "starline",
                intent.getStringExtra("mid"), intent.getStringExtra("mrname"),
                intent.getStringExtra("mname") + " " + intent.getStringExtra("mrname"));
    }

    /** Called by StarEditListener and StarDeleteListener after a bid is edited or removed. */
    public final void onBidsChanged() {
        // Recounts the whole list, so the total matches after a row is edited or removed.
        showTotal();
    }
}
