/*
 * Asks for runtime permissions through the activity's result registry. request asks only for the
 * permissions not yet granted. onResult then checks their state again and reports granted,
 * rationale or denied to the callbacks. openSettings is the way out after a refusal for good.
 */
package app.mobile.ui.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Asks the platform for runtime permissions and reports the outcome to its callbacks.
 */
public class PermissionRequest {

    public final Activity activity;
    public final List<String> permissions;
    public final PermissionCallbacks callbacks;
    public final ActivityResultLauncher<String[]> launcher;

    public PermissionRequest(Activity activity, List<String> permissions, PermissionCallbacks callbacks) {
        this.activity = activity;
        this.permissions = permissions;
        this.callbacks = callbacks;
        // Registered directly on the registry with a fixed key and no lifecycle owner. This works
        // at any time, which registerForActivityResult does not allow after the activity has
        // started.
        launcher = ((ComponentActivity) activity).getActivityResultRegistry().register("PermissionRequest",
                new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);
    }

    public void request() {
        // Only the permissions still missing are asked for. If none are missing, no prompt
        // appears.
        List<String> missing = missing();
        if (missing.isEmpty()) {
            callbacks.onPermissionGranted(this);
        } else {
            launcher.launch(missing.toArray(new String[0]));
        }
    }

    public List<String> missing() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Checked one by one in list order, so the missing list keeps the caller's order.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /** The answer is empty when the prompt was interrupted, so the permissions' real state decides. */
    public void onResult(Map<String, Boolean> results) {
        // The answer map is ignored. A permission is refused if it is still not granted now.
        List<String> refused = missing();
        boolean rationale = false;
        for (String permission : refused) {
            // Any one refused permission that still allows a rationale picks the rationale path
            // for the whole set.
            rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        if (refused.isEmpty()) {
            callbacks.onPermissionGranted(this);
        } else if (rationale) {
            callbacks.onPermissionRationaleShouldBeShown(refused, this);
        } else {
            callbacks.onPermissionDenied(refused, this);
        }
    }

    /** This app's page in the system settings. */
    public void openSettings() {
        // Opens the app's details page in system settings, the only place a permission refused for
        // good can be granted.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }
}
