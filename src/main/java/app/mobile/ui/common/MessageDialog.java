/*
 * Shows a message dialog built from plain fields that newInstance fills in. The buttons and
 * listeners are wired when the dialog is created. The fields are not saved in a Bundle, so a
 * system-recreated instance has none of them and closes itself in onCreate. A dismiss listener can
 * be set to learn when the dialog closes by any route.
 */
package app.mobile.ui.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A message with up to three buttons. Each button runs its listener with the button's view and
 * closes the dialog.
 */
public class MessageDialog extends DialogFragment {

    /** The tags the dialogs are shown under. */
    public enum DialogType {
        /**
         * The enum names serve as fragment tags, so each kind of dialog is found or replaced by
         * its name.
         */
        NETWORK_ERROR,
        SIGN_IN_ERROR,
        CONTENT_LOCKED,
        REMOTE_CONTROL_CONNECTED,
        REMOTE_CONTROL_NO_DETECTED_STB,
        REMOTE_CONTROL_NOT_CONNECTED
    }

    /**
     * Everything below lives only in memory, so it is lost when the system recreates the fragment.
     */
    public String title;
    public String message;
    public String positiveText;
    public String negativeText;
    public String neutralText;
    public View.OnClickListener positiveListener;
    public View.OnClickListener negativeListener;
    public View.OnClickListener neutralListener;
    public DialogInterface.OnKeyListener onKeyListener;
    public DialogInterface.OnDismissListener onDismissListener;

    /**
     * Gives a single positive button that only closes the dialog.
     */
    public static MessageDialog newInstance(String title, String message, String positiveText) {
        return newInstance(title, message, positiveText, null, null);
    }

    public static MessageDialog newInstance(String title, String message, String positiveText,
                                            View.OnClickListener positiveListener) {
        return newInstance(title, message, positiveText, positiveListener, null);
    }

    /**
     * Rejects a null or empty title or message, for example message "" throws
     * IllegalArgumentException. neutralText and the other listeners stay null unless set on the
     * fields.
     */
    public static MessageDialog newInstance(String title, String message, String positiveText,
                                            View.OnClickListener positiveListener, String negativeText) {
        if (TextUtils.isEmpty(title)) {
            throw new IllegalArgumentException("title must be not null");
        }
        if (TextUtils.isEmpty(message)) {
            throw new IllegalArgumentException("message must be not null");
        }
        MessageDialog dialog = new MessageDialog();
        dialog.title = title;
        dialog.message = message;
        dialog.positiveText = positiveText;
        dialog.positiveListener = positiveListener;
        dialog.negativeText = negativeText;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system (rotation): its text and listeners are gone, so it closes; the
        // screen that showed it asks again where it still needs to.
        if (message == null) {
            // Stops a dialog window from being made for this instance. dismissAllowingStateLoss
            // then removes it without throwing even if the state is already saved.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMessage(message);
        // A button appears only when its text is set. A null listener still leaves a working
        // button, because AlertDialog closes on any button click.
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, (dialog, which) -> click(dialog, which, positiveListener));
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, (dialog, which) -> click(dialog, which, negativeListener));
        }
        if (neutralText != null) {
            builder.setNeutralButton(neutralText, (dialog, which) -> click(dialog, which, neutralListener));
        }
        // A key listener set on the field before showing can take keys such as Back before the
        // dialog handles them.
        if (onKeyListener != null) {
            builder.setOnKeyListener(onKeyListener);
        }
        return builder.create();
    }

    /**
     * which is the button constant AlertDialog passes, so getButton returns the view that was
     * tapped. The cast holds because onCreateDialog always builds an AlertDialog.
     */
    public static void click(DialogInterface dialog, int which, View.OnClickListener listener) {
        if (listener != null) {
            listener.onClick(((AlertDialog) dialog).getButton(which));
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after the fragment's own dismiss handling, whether a button, Back or a tap outside
        // closed the dialog.
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
