package points;

import androidx.lifecycle.ViewModel;

/**
 * View model the point table screen obtains; it holds no state of its own.
 */
public class PointtableViewModel extends ViewModel {
}
