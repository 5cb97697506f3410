/*
 * Shows the game-rates layout under an action bar whose up arrow is turned on and titled "Game
 * Rates"; tapping that arrow closes the screen.
 */
package com.lorvono.matka777;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Holds GameRatesFragment (placed by activity_game_rates) for PlayGali's game-rates card.
 */
public class GameRates extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_rates);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
        setTitle("Game Rates");
    }
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow only finishes this activity; any other item goes to the default
            // handling.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
