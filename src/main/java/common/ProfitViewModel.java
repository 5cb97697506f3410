package common;

import androidx.lifecycle.ViewModel;

/**
 * View model the profit screen obtains; it holds no state of its own.
 */
public class ProfitViewModel extends ViewModel {
}
