/*
 * Builds an AlertDialog list from the string keys of a map argument, checks one row and reports a
 * tap with its title and position before closing.
 */
package com.alterix.fmx.guide.view;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Map;

/**
 * A single-choice list of names. Arguments: TITLE, ITEM_LIST (a map whose keys are listed in its
 * order), SELECTED_INDEX (checked row), NEGATIVE_BUTTON and POSITIVE_BUTTON (none when null).
 * A pick goes to listener and closes the dialog.
 */
public class CategoryListDialog extends DialogFragment {

    public interface Listener {
        void onItemSelected(String title, int index);
    }

    public Listener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        Map<?, ?> items = (Map<?, ?>) args.getSerializable("ITEM_LIST");
        // The keys must be Strings or toArray throws. Their order is the map's iteration order,
        // such as insertion order for a LinkedHashMap. A missing map gives an empty list.
        String[] titles = items == null ? new String[0] : items.keySet().toArray(new String[0]);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(args.getString("TITLE"))
                .setSingleChoiceItems(titles, args.getInt("SELECTED_INDEX", -1), (dialog, which) -> {
                    if (listener != null) {
                        // which indexes titles, so the reported index matches the row order shown.
                        listener.onItemSelected(titles[which], which);
                    }
                    // A tap both picks and closes, so the list needs no confirm button.
                    dismiss();
                })
                .setNegativeButton(args.getString("NEGATIVE_BUTTON"), null);
        String positive = args.getString("POSITIVE_BUTTON");
        if (positive != null) {
            builder.setPositiveButton(positive, null);
        }
        return builder.create();
    }
}
