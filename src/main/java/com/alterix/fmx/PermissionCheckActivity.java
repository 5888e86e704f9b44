/*
 * Entry screen that either forwards a deeplink passed in the launch extras, or shows the intro
 * layout and asks for the phone-state permission. onCreate calls loadDeeplink first, and when that
 * starts a link the activity finishes before any layout or permission request is made. Otherwise a
 * PermissionRequest reports back through the three PermissionCallbacks methods. A grant opens
 * IntroActivity. A denial or a rationale shows a MessageDialog whose buttons either ask again,
 * open settings, or close every activity in the task through finishAffinity.
 */
package com.alterix.fmx;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.bestv.fmgomobile.R;
import com.player.ui.common.util.ActivityStarter;

import androidx.appcompat.app.AppCompatActivity;

import androidx.fragment.app.FragmentManager;

import app.support.core.common.internal.util.FragmentUtils;
import app.mobile.ui.common.MessageDialog;
import app.mobile.ui.permission.PermissionCallbacks;
import app.mobile.ui.permission.PermissionRequest;

import java.util.Collections;
import java.util.List;

public class PermissionCheckActivity extends AppCompatActivity implements PermissionCallbacks {

    public static final String TAG = PermissionCheckActivity.class.getSimpleName();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Support Deeplink.
        boolean handled = loadDeeplink();
        // A handled deeplink has already called finishAffinity, so returning here skips
        // setContentView and the permission request entirely.
        if (handled) {
            return;
        }

        setContentView(R.layout.activity_intro);
        // The intro fragment fills the screen while the permission prompt is pending, so the
        // activity is not blank behind it.
        FragmentUtils.replaceFragment(getSupportFragmentManager(), new IntroActivity.IntroFragment(), R.id.intro_fragment_container, false);

        // Only READ_PHONE_STATE is requested, and this activity is passed both as the host and as
        // the callback that receives the outcome.
        PermissionRequest permissionRequest = new PermissionRequest(this, Collections.singletonList(Manifest.permission.READ_PHONE_STATE), this);
        permissionRequest.request();
    }

    @Override
    public void onPermissionGranted(PermissionRequest permissionRequest) {
        // finishAffinity closes this activity and those below it in the task, so backing out of
        // the intro does not return here.
        startActivity(new Intent(this, IntroActivity.class));
        overridePendingTransition(0, R.anim.fade_out);
        finishAffinity();
    }

    @Override
    public void onPermissionDenied(List<String> permissions, final PermissionRequest permissionRequest) {
        String logMessage = "onPermissionDenied = " + permissions;
        String title = "Permission Request";
        String message = "'Phone' permission is needed for DRM service.\nPlease allow it in Settings - Permissions menu.";
        String hintCancel = "CLOSE";
        String hintSettings = "SETTINGS";

        // The message asks the user to allow the permission in Settings, so the positive button
        // opens settings rather than asking again. Close and the back key quit the task instead.
        View.OnClickListener onSettingsClick = v -> permissionRequest.openSettings();
        View.OnClickListener onCancelClick = v -> finishAffinity();
        DialogInterface.OnKeyListener onKeyListener = (dialog, keyCode, event) -> {
            // Only the key-up of back is acted on, so one press quits once. Returning true
            // consumes it, and false leaves every other key to the dialog's default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                finishAffinity();
                return true;
            }
            return false;
        };
        if (TextUtils.isEmpty(title)) {
            throw new IllegalArgumentException("title must be not null");
        }
        if (TextUtils.isEmpty(message)) {
            throw new IllegalArgumentException("message must be not null");
        }
        MessageDialog messageDialog = new MessageDialog();
        messageDialog.title = title;
        messageDialog.message = message;
        messageDialog.positiveText = hintSettings;
        messageDialog.negativeText = hintCancel;
        messageDialog.positiveListener = onSettingsClick;
        messageDialog.negativeListener = onCancelClick;
        messageDialog.onKeyListener = onKeyListener;
        messageDialog.onDismissListener = null;
        FragmentManager fm = getSupportFragmentManager();
        // Both permission dialogs in this class share the REQUEST_PERMISSION tag.
        messageDialog.show(fm, "REQUEST_PERMISSION");
    }

    /**
     * Unlike onPermissionDenied, OK here calls request() on the same PermissionRequest, so the
     * prompt is shown again and its result comes back through these same callbacks.
     */
    @Override
    public void onPermissionRationaleShouldBeShown(List<String> permissions, final PermissionRequest permissionRequest) {
        String logMessage = "onPermissionRationaleShouldBeShown = " + permissions;
        String title = "Permission Request";
        String message = "'Phone' permission is needed for DRM service.";
        String hintCancel = "CLOSE";
        String hintOk = "OK";

        View.OnClickListener onOkClick = v -> permissionRequest.request(); // Request again
        View.OnClickListener onCancelClick = v -> finishAffinity();
        DialogInterface.OnKeyListener onKeyListener = (dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                finishAffinity();
                return true;
            }
            return false;
        };
        if (TextUtils.isEmpty(title)) {
            throw new IllegalArgumentException("title must be not null");
        }
        if (TextUtils.isEmpty(message)) {
            throw new IllegalArgumentException("message must be not null");
        }
        MessageDialog messageDialog = new MessageDialog();
        messageDialog.title = title;
        messageDialog.message = message;
        messageDialog.positiveText = hintOk;
        messageDialog.negativeText = hintCancel;
        messageDialog.positiveListener = onOkClick;
        messageDialog.negativeListener = onCancelClick;
        messageDialog.onKeyListener = onKeyListener;
        messageDialog.onDismissListener = null;
        FragmentManager fm = getSupportFragmentManager();
        messageDialog.show(fm, "REQUEST_PERMISSION");
    }

    /**
     * Returns true only when the launch intent carries a non-empty "deeplink" extra. In that case
     * the link has already been started and the task finished, so the caller must not touch the
     * activity further.
     */
    private boolean loadDeeplink() {
        boolean start = false;

        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String deeplink = extras.getString("deeplink");
                if (deeplink != null && !TextUtils.isEmpty(deeplink)) {
                    Intent deeplinkIntent = new Intent(Intent.ACTION_VIEW);
                    // NEW_TASK together with CLEAR_TASK starts the target in a fresh task,
                    // clearing whatever that task held.
                    deeplinkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    deeplinkIntent.setData(Uri.parse(deeplink));

                    // Links with the store-details prefix are pinned to the store app package, so
                    // they open there rather than in any handler of the URL.
                    if(deeplink.startsWith("https://play.google.com/store/apps/details?id=")) {
                        deeplinkIntent.setPackage("com.android.vending");
                    }

                    // No result from startSafely is checked, so the activity finishes and reports
                    // true whether or not the link opened.
                    ActivityStarter.startSafely(this, deeplinkIntent);
                    overridePendingTransition(0, R.anim.fade_out);
                    finishAffinity();
                    start = true;
                }
            }
        }

        return start;
    }
}
