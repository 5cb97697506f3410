package viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * View model the home screen obtains; it holds no state of its own.
 */
public class HomeViewModel extends ViewModel {
}
