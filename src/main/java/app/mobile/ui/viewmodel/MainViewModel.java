/*
 * Records whether the main screen's selected tab is Preferences, so the choice outlives a
 * configuration change.
 */
package app.mobile.ui.viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * The main screen's tab state: a content tab or Preferences.
 */
public class MainViewModel extends ViewModel {

    /**
     * False means a content tab is selected, which is also the starting state.
     */
    public boolean preferencesSelected;

    public void onContentTabSelected() {
        preferencesSelected = false;
    }

    public void onPreferencesTabSelected() {
        preferencesSelected = true;
    }
}
