package historymodel;

import androidx.lifecycle.ViewModel;

/**
 * View model the history screen obtains; it holds no state of its own.
 */
public class HistoryViewModel extends ViewModel {
}
