package guide;

import androidx.lifecycle.ViewModel;

/**
 * View model the how-to-play screen obtains; it holds no state of its own.
 */
public class HowToPlayViewModel extends ViewModel {
}
