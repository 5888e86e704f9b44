/*
 * Binds MainFragment's views and click handlers. The constructor puts the category menu and
 * indicator views into the fragment's fields and attaches debounced click listeners to the top
 * launcher and remote-control buttons; unbind undoes all of this. The remote-control button checks
 * the network and the remote's connection state, then opens the remote dialog, the connect dialog
 * or a network error message.
 */
package com.alterix.fmx;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bestv.fmgomobile.R;
import com.alterix.fmx.common.view.CategoryMenuView;
import com.alterix.fmx.common.view.MenuIndicator;
import com.alterix.fmx.rcu.view.RcuDialog;

import app.mobile.ui.common.MessageDialog;
import app.media.mobile.common.util.NetworkChecker;
import app.media.mobile.remote.control.RcuManager;

public final class MainFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind. A second unbind then throws.
     */
    public MainFragment target;
    public View topLauncherView;
    public View rcuView;

    public MainFragment_ViewBinding(final MainFragment mainFragment, View source) {
        this.target = mainFragment;
        // Fails at once if the view is missing from the layout or has a different type.
        mainFragment.mCategoryMenuLayout = Utils.findRequiredViewAsType(source, R.id.categoryMenuContainer, "field 'mCategoryMenuLayout'",
            CategoryMenuView.class);
        mainFragment.menuIndicator = Utils.findRequiredViewAsType(source, R.id.tabmenu_indicator, "field 'menuIndicator'", MenuIndicator.class);
        View view = Utils.findRequiredView(source, R.id.top_lancher, "method 'onClickOverlayMenu'");
        topLauncherView = view;
        // The debouncing listener drops a click that follows another too quickly, so one tap opens
        // a single overlay.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                mainFragment.onClickOverlayMenu();
            }
        });
        view = Utils.findRequiredView(source, R.id.top_rcu, "method 'onClickRcuButton'");
        this.rcuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                MainFragment _mainFragment = mainFragment;

                if (_mainFragment == null) {
                    throw new NullPointerException();
                } else {
                    // With no network, a network error message is shown instead. Otherwise an
                    // existing connection opens the remote dialog, and no connection opens the
                    // connect flow.
                    if (NetworkChecker.isNetworkAvailable()) {
                        if (RcuManager.INSTANCE.isConnected()) {
                            RcuDialog localRcuDialog = new RcuDialog();
                            localRcuDialog.show(_mainFragment.getFragmentManager(), "RcuDialog");
                        } else {
                            // Goes through the fragment so the connect dialog reports back to
                            // MainFragment.onActivityResult.
                            _mainFragment.showRcuConnectDialog();
                        }
                    } else {
                        FragmentManager _ftm = _mainFragment.getFragmentManager();
                        // Skipped when the fragment has no manager, for example when it is
                        // detached.
                        if (_ftm != null) {
                            String title = _mainFragment.getResources().getString(R.string.th_002_network_error);
                            String message = _mainFragment.getResources().getString(R.string.tp_002_msg_check_network_try_again);
                            String positiveText = _mainFragment.getResources().getString(R.string.tb_010_ok);
                            // An empty title or message resource fails at once instead of showing
                            // a blank dialog.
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
                            dialog.negativeText = null;
                            dialog.positiveListener = null;
                            dialog.negativeListener = null;
                            dialog.neutralText = null;
                            dialog.neutralListener = null;
                            dialog.show(_ftm, MessageDialog.DialogType.NETWORK_ERROR.name());
                        }
                    }
                }

            }
        });
    }

    @Override
    public void unbind() {
        MainFragment mainFragment = this.target;
        if (mainFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clears the target first, so a repeat call hits the exception above.
            this.target = null;
            mainFragment.mCategoryMenuLayout = null;
            mainFragment.menuIndicator = null;
            // Removes both click listeners so the views no longer call back into the fragment.
            topLauncherView.setOnClickListener(null);
            topLauncherView = null;
            rcuView.setOnClickListener(null);
            rcuView = null;
        }
    }
}
