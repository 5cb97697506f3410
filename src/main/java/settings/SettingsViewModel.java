package settings;

import androidx.lifecycle.ViewModel;

/**
 * View model the settings screen obtains; it holds no state of its own.
 */
public class SettingsViewModel extends ViewModel {
}
