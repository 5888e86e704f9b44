/*
 * Exercises the top bar's remote button and a synopsis's throw button against StbServer. Before
 * each test, RcuManager's process-wide pairing code and the server's pairing code, refusal flag,
 * paired devices, keys and thrown items are reset, because both outlive single tests. The pairing
 * code is cleared again after each test. dialog waits for a tagged dialog fragment in the
 * activity's manager whose dialog exists, and press taps its positive button and waits for the
 * fragment to be removed. Pairing ends at REMOTE_CONTROL_CONNECTED, whose OK leads on to the
 * remote or the throw.
 */
package com.alterix.fmx.rcu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.alterix.fmx.MainActivity;
import com.alterix.fmx.rcu.view.RcuConnectDialog;
import com.alterix.fmx.synopsis.SynopsisFragment;
import com.bestv.fmgomobile.R;

import java.util.Arrays;

import app.media.data.api.model.content.ContentItem;
import app.media.mobile.remote.control.RcuManager;
import app.support.core.common.internal.util.FragmentUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import stb.StbServer;
import testsupport.AppTestRunner;
import testsupport.TestApp;

/** The remote button and the throw button against the set-top box stand-in. */
@RunWith(AppTestRunner.class)
public class RcuTest {
    StbServer stb;
    MainActivity activity;
    FragmentManager fm;

    @Before
    public void setUp() throws Exception {
        // With no pairing code, the app starts unpaired, so the first remote tap goes through
        // pairing.
        RcuManager.INSTANCE.pairingCode = null;
        // startOnce reuses a running server, so its recorded state is cleared by hand below.
        stb = StbServer.startOnce();
        stb.refusePairing = false;
        stb.pairingCode = null;
        stb.pairedDevices.clear();
        stb.keys.clear();
        stb.thrown.clear();
        activity = TestApp.mainActivity();
        fm = activity.getSupportFragmentManager();
    }

    @After
    public void unpair() {
        RcuManager.INSTANCE.pairingCode = null;
    }

    /** Waits for the dialog shown under this tag. */
    DialogFragment dialog(String tag) {
        // Requiring getDialog to be non-null lets press call requireDialog without throwing.
        TestApp.await(tag, () -> fm.findFragmentByTag(tag) != null && ((DialogFragment) fm.findFragmentByTag(tag)).getDialog() != null);
        return (DialogFragment) fm.findFragmentByTag(tag);
    }

    /** Taps OK (or Retry) in the dialog shown under this tag. */
    void press(String tag) {
        ((AlertDialog) dialog(tag).requireDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waiting for removal keeps the next step from finding the closing dialog.
        TestApp.await(tag + " closed", () -> fm.findFragmentByTag(tag) == null);
    }

    void remote() {
        activity.findViewById(R.id.top_rcu).performClick();
    }

    @Test
    public void pairsThenKeysReachTheBox() {
        remote();
        press("REMOTE_CONTROL_CONNECTED");
        assertNull(fm.findFragmentByTag(RcuConnectDialog.class.getName()));
        assertTrue(RcuManager.INSTANCE.isConnected());
        // The app's package name is what the box records as the paired device.
        assertEquals(activity.getPackageName(), stb.pairedDevices.get(0));
        // quick taps reach the box in their order
        for (int key : new int[]{R.id.rcu_power, R.id.rcu_volume_up, R.id.rcu_channel_up, R.id.rcu_ok}) {
            // Each key is looked up in the remote's own dialog view, fetched again per tap.
            dialog("RcuDialog").requireDialog().findViewById(key).performClick();
        }
        // Waiting for all four keys first lets the next line check their order.
        TestApp.await("keys", () -> stb.keys.size() == 4);
        assertEquals(Arrays.asList("POWER", "VOLUME_UP", "CHANNEL_UP", "OK"), stb.keys);
        dialog("RcuDialog").dismiss();
        TestApp.await("remote closed", () -> fm.findFragmentByTag("RcuDialog") == null);

        // paired: the button opens the remote at once
        remote();
        dialog("RcuDialog");
        assertNull(fm.findFragmentByTag(RcuConnectDialog.class.getName()));
    }

    @Test
    public void noBoxOffersRetryAndRefusedPairingSaysSo() throws Exception {
        // With the server stopped, no box is found and pairing never starts.
        StbServer.stopInstance();
        remote();
        dialog("REMOTE_CONTROL_NO_DETECTED_STB");
        assertNull(fm.findFragmentByTag(RcuConnectDialog.class.getName()));
        stb = StbServer.startOnce();
        stb.refusePairing = true;
        // Retry now reaches the box, but it refuses pairing, which brings up
        // REMOTE_CONTROL_NOT_CONNECTED.
        press("REMOTE_CONTROL_NO_DETECTED_STB");
        dialog("REMOTE_CONTROL_NOT_CONNECTED");
        assertFalse(RcuManager.INSTANCE.isConnected());
        assertTrue(stb.pairedDevices.isEmpty());
    }

    @Test
    public void throwSendsTheItemAndPairsFirstWhenNeeded() {
        ContentItem item = TestApp.component().service.getItems("movies", 0, 0).blockingGet().get(0);
        // Puts the synopsis in the main container on the back stack, so its top bar offers the
        // throw button.
        FragmentUtils.showFragment(fm, SynopsisFragment.newInstance(item, "Movies"), R.id.main_fragment_container, true);
        TestApp.await("synopsis", () -> activity.findViewById(R.id.top_throw) != null);
        activity.findViewById(R.id.top_throw).performClick();
        // not paired: pairing first, the throw follows the paired dialog's OK
        press("REMOTE_CONTROL_CONNECTED");
        TestApp.await("thrown", () -> stb.thrown.size() == 1);
        // The box receives the item's id and type joined by a space.
        assertEquals(item.id + " " + item.type, stb.thrown.get(0));
        // paired: the throw goes at once
        activity.findViewById(R.id.top_throw).performClick();
        TestApp.await("thrown again", () -> stb.thrown.size() == 2);
        // Once paired, no pairing dialog appears before the second throw.
        assertNull(fm.findFragmentByTag("REMOTE_CONTROL_CONNECTED"));
    }

    @Test
    public void offlineShowsTheNetworkDialogInsteadOfPairing() {
        // With no active network, the remote tap ends at NETWORK_ERROR and the box is never
        // contacted.
        shadowOf((ConnectivityManager) activity.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        remote();
        dialog("NETWORK_ERROR");
        assertNull(fm.findFragmentByTag(RcuConnectDialog.class.getName()));
        assertTrue(stb.pairedDevices.isEmpty());
    }
}
