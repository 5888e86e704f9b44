/*
 * Lists the three outcomes a PermissionRequest reports once the platform has answered.
 */
package app.mobile.ui.permission;

import java.util.List;

/**
 * The outcome of a PermissionRequest.
 */
public interface PermissionCallbacks {

    /**
     * Also called straight away when every permission was already granted and no prompt was shown.
     */
    void onPermissionGranted(PermissionRequest permissionRequest);

    /** Refused for good: only the app's settings page can grant it now. */
    void onPermissionDenied(List<String> permissions, PermissionRequest permissionRequest);

    /** Refused once: the user should be told why before the next request. */
    void onPermissionRationaleShouldBeShown(List<String> permissions, PermissionRequest permissionRequest);
}
