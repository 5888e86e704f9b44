/*
 * Gates the signed-in screens. When AppConfig has no session, isAppStateValid restarts the app at
 * PermissionCheckActivity and closes this activity.
 */
package app;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.alterix.fmx.PermissionCheckActivity;

import java.util.ArrayList;
import java.util.List;

import app.mobile.MobileApplication;

/**
 * Activity of the signed-in part of the app. Embedded players register in the listener lists
 * while they are resumed.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Final, so the list object is never replaced. Entries are plain Objects, so no listener type
     * is enforced.
     */
    public final List<Object> configurationListeners = new ArrayList<>();
    public final List<Object> lifecycleListeners = new ArrayList<>();

    /** Without a signed-in session the app starts over from its launcher, and this closes. */
    public boolean isAppStateValid() {
        if (MobileApplication.instance.component.appConfig.isSignedIn()) {
            return true;
        }
        Intent intent = new Intent(this, PermissionCheckActivity.class);
        // Clearing the task removes every activity behind this one, so Back cannot lead into
        // signed-in screens. A false return tells the caller to stop its own setup.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        return false;
    }
}
