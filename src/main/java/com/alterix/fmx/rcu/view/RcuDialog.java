/*
 * Builds a keypad dialog whose buttons each send one key name through RcuManager.sendKey. KEY_IDS
 * and KEYS are parallel arrays: the view at KEY_IDS[i] sends KEYS[i]. Each send's subscription
 * goes into disposables, which are disposed when the fragment is destroyed. Send failures are only
 * logged, together with the key name.
 */
package com.alterix.fmx.rcu.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.bestv.fmgomobile.R;

import app.media.mobile.remote.control.RcuManager;
import app.mobile.log.Logger;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The remote control: each key goes to the paired set-top box.
 */
public class RcuDialog extends DialogFragment {

    public static final int[] KEY_IDS = {R.id.rcu_power, R.id.rcu_channel_up, R.id.rcu_channel_down,
            R.id.rcu_volume_up, R.id.rcu_volume_down, R.id.rcu_ok};
    /**
     * Must have at least as many entries as KEY_IDS, in the same order, since the loop indexes
     * both up to KEY_IDS.length. Example: index 2 binds rcu_channel_down to CHANNEL_DOWN.
     */
    public static final String[] KEYS = {"POWER", "CHANNEL_UP", "CHANNEL_DOWN", "VOLUME_UP", "VOLUME_DOWN", "OK"};

    public final CompositeDisposable disposables = new CompositeDisposable();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent because the AlertDialog takes the view through setView.
        View keypad = requireActivity().getLayoutInflater().inflate(R.layout.dialog_rcu, null);
        for (int i = 0; i < KEY_IDS.length; i++) {
            // Copied to a local so each listener captures its own key rather than the loop index.
            String key = KEYS[i];
            // Every tap adds a new subscription, and finished sends stay in the composite until it
            // is disposed.
            keypad.findViewById(KEY_IDS[i]).setOnClickListener(v -> disposables.add(RcuManager.INSTANCE.sendKey(key)
                    .subscribe(() -> { }, error -> Logger.error("RcuDialog", error, key))));
        }
        return new AlertDialog.Builder(requireContext()).setView(keypad).create();
    }

    @Override
    public void onDestroy() {
        // Uses dispose, not clear, because the composite ends with the fragment; any send still
        // running is cancelled.
        disposables.dispose();
        super.onDestroy();
    }
}
