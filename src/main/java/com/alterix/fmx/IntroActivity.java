/*
 * Runs the app's start: a network check, a sign-in keyed by the device's ANDROID_ID, then loading
 * and storing the link table. After that it either adds the first-connection pages once or hands
 * over to WelcomeAdsActivity and finishes. Every failure, offline included, ends in one network
 * dialog whose OK starts the whole sign-in again. The request is held in disposables so onDestroy
 * can cancel it. The splash fragment stays underneath the whole time.
 */
package com.alterix.fmx;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.io.IOException;

import com.alterix.fmx.first.FragmentFirstConnection;
import com.bestv.fmgomobile.R;

import app.media.mobile.common.util.NetworkChecker;
import app.mobile.MobileApplication;
import app.mobile.core.data.repository.AppConfig;
import app.mobile.core.data.repository.ConfigRepository;
import app.mobile.log.Logger;
import app.mobile.ui.common.MessageDialog;
import app.mobile.ui.common.store.SettingsStore;
import app.support.core.common.internal.util.FragmentUtils;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Signs the device in and loads the link table, then shows the first-connection pages on the
 * first run, or the welcome ads.
 */
public class IntroActivity extends AppCompatActivity {

    public static final String TAG = IntroActivity.class.getSimpleName();

    /**
     * appConfig and configRepository are not assigned in this class; signIn and showNext need both
     * set before they run.
     */
    public AppConfig appConfig;
    public ConfigRepository configRepository;
    public final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        FragmentUtils.injectActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        // Only a first creation adds the splash; after a rotation the fragment manager brings it
        // back.
        if (savedInstanceState == null) {
            FragmentUtils.replaceFragment(getSupportFragmentManager(), new IntroFragment(), R.id.intro_fragment_container, false);
        }
        // A rotation keeps the first-connection pages that already show.
        if (getSupportFragmentManager().findFragmentByTag(FragmentFirstConnection.TAG) == null) {
            signIn();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels a sign-in still in flight, so its success or error handler never runs on a
        // destroyed activity.
        disposables.dispose();
        super.onDestroy();
    }

    public void signIn() {
        // Offline skips the request and goes straight to the error dialog.
        if (!NetworkChecker.isNetworkAvailable()) {
            onSignInError(new IOException("offline"));
            return;
        }
        // ANDROID_ID may be null, and a fixed placeholder id is sent then.
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Sign-in result goes to appConfig.onSignedIn, and only then are the links loaded. An
        // error at either step reaches onSignInError.
        disposables.add(configRepository.signIn(deviceId == null ? "unknown-device" : deviceId)
                .doOnSuccess(appConfig::onSignedIn)
                .flatMap(response -> configRepository.loadLinks())
                .subscribe(links -> {
                    SettingsStore.INSTANCE.setLinks(links);
                    showNext();
                }, this::onSignInError));
    }

    /** The first run shows the first-connection pages, later runs the welcome ads. */
    public void showNext() {
        // The flag is saved before the pages are added, so a run left during the first-connection
        // pages opens the welcome ads next time.
        if (!appConfig.preferences.getBoolean("first_connection_done", false)) {
            appConfig.preferences.edit().putBoolean("first_connection_done", true).apply();
            // The answer may come while the app is in the background (Home).
            getSupportFragmentManager().beginTransaction().add(new FragmentFirstConnection(), FragmentFirstConnection.TAG).commitAllowingStateLoss();
        } else {
            // No-enter, fade-out transition, so the intro fades away over the next screen.
            startActivity(new Intent(this, WelcomeAdsActivity.class));
            overridePendingTransition(0, R.anim.fade_out);
            // Finishing removes the intro from the task, so Back from the welcome ads does not
            // return here.
            finish();
        }
    }

    /** Offline or refused: the network dialog, whose OK tries again and whose Back closes the app. */
    public void onSignInError(Throwable error) {
        Logger.error(TAG, error, "sign-in");
        MessageDialog dialog = MessageDialog.newInstance(getString(R.string.th_002_network_error),
                getString(R.string.tp_002_msg_check_network_try_again), getString(R.string.tb_011_retry), v -> signIn());
        dialog.onKeyListener = (d, keyCode, event) -> {
            // Acting on ACTION_UP alone makes one press of Back close the app once, not on both
            // down and up. finishAffinity also ends the activities below this one in the task.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                finishAffinity();
                return true;
            }
            return false;
        };
        // Allowing state loss lets an error that arrives after onSaveInstanceState still show the
        // dialog instead of throwing.
        getSupportFragmentManager().beginTransaction().add(dialog, MessageDialog.DialogType.NETWORK_ERROR.name()).commitAllowingStateLoss();
    }

    /**
     * The splash shown while the app starts.
     */
    public static class IntroFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_intro, container, false);
        }
    }
}
