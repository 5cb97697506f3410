package notices;

import androidx.lifecycle.ViewModel;

/**
 * View model the notice screen obtains; it holds no state of its own.
 */
public class NoticeViewModel extends ViewModel {
}
