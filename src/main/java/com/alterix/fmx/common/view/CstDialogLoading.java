/*
 * Shows an indeterminate spinner as a dialog without a frame. Before showing, any loading dialog
 * already under the same tag is dismissed, so at most one spinner holds a tag.
 */
package com.alterix.fmx.common.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * The loading dialog: a spinner on a frameless window that Back does not close. One per tag:
 * showing a new one closes the one shown before, so spinners never stack.
 */
public class CstDialogLoading extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, 0);
        // Back and outside taps do nothing, so only a dismiss call removes the spinner.
        setCancelable(false);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        Fragment shown = manager.findFragmentByTag(tag);
        // Dismissing with state loss allowed still works when the earlier dialog is closed after
        // state was saved.
        if (shown instanceof CstDialogLoading) {
            ((CstDialogLoading) shown).dismissAllowingStateLoss();
        }
        super.show(manager, tag);
    }

    /** A view of its own, so isVisible() tells whether the dialog is on screen. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The spinner is the whole content view, with no layout file behind it.
        ProgressBar progress = new ProgressBar(requireContext());
        progress.setIndeterminate(true);
        return progress;
    }
}
