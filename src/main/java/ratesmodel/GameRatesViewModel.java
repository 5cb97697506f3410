package ratesmodel;

import androidx.lifecycle.ViewModel;

/**
 * View model the game rates screen obtains; it holds no state of its own.
 */
public class GameRatesViewModel extends ViewModel {
}
