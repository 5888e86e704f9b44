package com.alterix.fmx.common.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

/**
 * The loading dialog: a spinner on a frameless window that Back does not close.
 */
public class CstDialogLoading extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, 0);
        setCancelable(false);
    }

    /** A view of its own, so isVisible() tells whether the dialog is on screen. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ProgressBar progress = new ProgressBar(requireContext());
        progress.setIndeterminate(true);
        return progress;
    }
}
