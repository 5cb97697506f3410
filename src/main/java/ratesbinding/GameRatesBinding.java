/*
 * Carries the nine views of the game rates fragment as its constructor receives them, with no
 * lookup or null check, in public fields that callers may reassign.
 */
package ratesbinding;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Plain holder of the views of fragment_game_rates.
 */
public final class GameRatesBinding {
    public LinearLayout root;
    public TextView doublePatti;
    public TextView fullSangam;
    public LinearLayout gameBox;
    public TextView halfSangam;
    public TextView jodi;
    public TextView single;
    public TextView singlePatti;
    public TextView triplePatti;


    /**
     * The seven TextView parameters are matched only by position, so a call that orders them
     * differently still compiles and binds them to the wrong fields.
     */
    public GameRatesBinding(LinearLayout root, TextView doublePatti, TextView fullSangam, LinearLayout gameBox,
                            TextView halfSangam, TextView jodi, TextView single, TextView singlePatti, TextView triplePatti) {
        this.root = root;
        this.doublePatti = doublePatti;
        this.fullSangam = fullSangam;
        this.gameBox = gameBox;
        this.halfSangam = halfSangam;
        this.jodi = jodi;
        this.single = single;
        this.singlePatti = singlePatti;
        this.triplePatti = triplePatti;
    }
}
