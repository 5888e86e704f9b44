/*
 * Keeps one flag for every screen that shares this ViewModel. load clears it and play sets it, and
 * the value survives a configuration change.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * Shared by the synopsis screens of one activity: whether the embedded player is playing.
 */
public class SynopsisViewModel extends ViewModel {

    public boolean playing;

    /** A fresh screen: nothing plays. */
    public void load() {
        playing = false;
    }

    public void play() {
        playing = true;
    }
}
