/*
 * Shows a pairing dialog and, on start, subscribes once to RcuManager.connect. The first result
 * value dismisses the dialog and is forwarded as the result code to the target fragment. The
 * subscription is kept in connection and disposed when the fragment is destroyed, so a closed
 * dialog stops waiting.
 */
package com.alterix.fmx.rcu.view;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.bestv.fmgomobile.R;

import app.media.mobile.remote.control.RcuManager;

import io.reactivex.disposables.Disposable;

/**
 * Looks for the set-top box and pairs, then reports to its target fragment's onActivityResult
 * with the request code it was given: -1 no box found, -2 pairing failed, 1 paired.
 */
public class RcuConnectDialog extends DialogFragment {

    /**
     * Null until the first onStart; the check there keeps a stop and restart from connecting a
     * second time.
     */
    public Disposable connection;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // No buttons are set; report dismisses the dialog once a result arrives.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.th_008_pairing)
                .setMessage(R.string.rcu_searching)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (connection == null) {
            connection = RcuManager.INSTANCE.connect().subscribe(this::report);
        }
    }

    @SuppressWarnings("deprecation")
    public void report(int result) {
        Fragment target = getTargetFragment();
        // The target is read before dismissing. dismissAllowingStateLoss avoids an exception when
        // the result arrives after the activity has saved its state.
        dismissAllowingStateLoss();
        if (target != null) {
            // The result value itself is passed as resultCode with no Intent, so the target reads
            // -1, -2 or 1 from that argument.
            target.onActivityResult(getTargetRequestCode(), result, null);
        }
    }

    @Override
    public void onDestroy() {
        if (connection != null) {
            connection.dispose();
        }
        super.onDestroy();
    }
}
