/*
 * Wraps startActivity so that an intent with no handler is logged instead of crashing the caller.
 */
package com.player.ui.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import app.mobile.log.Logger;

/**
 * Starts activities that may have no handler on the device.
 */
public final class ActivityStarter {

    /**
     * Static helper only; the private constructor prevents instances.
     */
    private ActivityStarter() {
    }

    /** Starts the intent; without a handler it only logs. */
    public static void startSafely(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught, and other exceptions from startActivity
            // still propagate. The intent's string form goes to the log.
            Logger.error("ActivityStarter", e, String.valueOf(intent));
        }
    }
}
