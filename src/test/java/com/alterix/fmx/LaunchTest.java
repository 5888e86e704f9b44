package com.alterix.fmx;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.bestv.fmgomobile.R;

import testsupport.AppTestRunner;
import testsupport.TestApp;

@RunWith(AppTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherShowsIntroAndGoesOnOnceGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PermissionCheckActivity activity = Robolectric.buildActivity(PermissionCheckActivity.class).setup().get();
        TestApp.await("intro fragment", () -> activity.getSupportFragmentManager()
                .findFragmentById(R.id.intro_fragment_container) instanceof IntroActivity.IntroFragment);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertTrue(next.getComponent().getClassName().endsWith("IntroActivity"));
        assertTrue(activity.isFinishing());
    }
}
