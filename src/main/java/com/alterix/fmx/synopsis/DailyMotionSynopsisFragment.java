/*
 * Shows the synopsis page for one Dailymotion item and starts the remote-control flow from it.
 * onCreateView reads a ContentItem and an optional header from the arguments, fills the text views
 * through setLabeledText, and hands the item to the child DailyMotionVideoViewFragment, resetting
 * that fragment's play button and poster when the item differs. The remote-control button first
 * checks the network, then opens either RcuDialog or RcuConnectDialog. RcuConnectDialog's result
 * comes back through onActivityResult with request code 0, which picks one of three
 * MessageDialogs. View fields are filled by ButterKnife.bind and released in onDestroyView, so
 * they are only usable between those two calls.
 */
package com.alterix.fmx.synopsis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bestv.fmgomobile.R;
import com.alterix.fmx.rcu.view.RcuConnectDialog;
import com.alterix.fmx.rcu.view.RcuDialog;

import app.mobile.ui.common.MessageDialog;
import app.media.mobile.common.analytics.AnalyticsTracker;
import app.media.mobile.common.util.ImageUtils;
import app.media.mobile.common.util.NetworkChecker;
import app.media.mobile.common.util.TimeUtils;
import app.media.mobile.remote.control.RcuManager;
import app.video.player.VideoPresenterHolder;
import app.viewmodel.SynopsisViewModel;
import app.media.data.api.model.content.ContentItem;
import mvp.BaseFragment;
import mvp.Presenter;
import mvp.PresenterProvider;

public class DailyMotionSynopsisFragment extends BaseFragment implements PresenterProvider {
    /**
     * Argument keys read in onCreateView: BUNDLE_CONTENT holds the ContentItem and
     * BUNDLE_TOP_TITLE an optional header string.
     */
    private static final String BUNDLE_CONTENT = "BUNDLE_CONTENT";
    private static final String BUNDLE_TOP_TITLE = "BUNDLE_TOP_TITLE";

    /**
     * Set from the arguments in onCreateView and passed to the child player and to analytics in
     * onStart; stays null if no item was supplied.
     */
    public ContentItem content;

    /**
     * Scoped to the activity, so it is the same SynopsisViewModel instance that other fragments of
     * the activity get for that class.
     */
    public SynopsisViewModel viewModel;

    @BindView(R.id.textview_synopsis_title)
    public TextView mTitle;
    @BindView(R.id.textview_synopsis_duration)
    public TextView mDuration;
    @BindView(R.id.textview_synopsis_director_label)
    public TextView mDirectorLabel;
    @BindView(R.id.textview_synopsis_director)
    public TextView mDirector;
    @BindView(R.id.textview_synopsis_cast_label)
    public TextView mCastLabel;
    @BindView(R.id.textview_synopsis_cast)
    public TextView mCast;
    @BindView(R.id.textview_synopsis_desc_label)
    public TextView mDescriptionLabel;
    @BindView(R.id.textview_synopsis_desc)
    public TextView mDescription;
    @BindView(R.id.textview_synopsis_top_title)
    public TextView mTopTitle;
    @BindView(R.id.textview_synopsis_period)
    public TextView mPeriod;
    @BindView(R.id.imageview_divider)
    public ImageView mDivider;
    @BindView(R.id.btn_share)
    public Button mShare;
    @BindView(R.id.top_search)
    public ImageButton mTopSearch;
    @BindView(R.id.top_throw)
    public ImageView mThrowButton;

    /**
     * Starts as Unbinder.EMPTY so onDestroyView can call unbind even if binding never happened;
     * onCreateView replaces it with the real binding.
     */
    public Unbinder unbinder = Unbinder.EMPTY;

    public void initViews() {
    }

    @OnClick
    public void onClickTopBackButton() {
        // getFragmentManager returns null once the fragment is detached, so a late click does
        // nothing.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            fragmentManager.popBackStack();
        }
    }

    @OnClick
    public void onClickShareButton() {
    }

    @OnClick
    public void onClickRcuButton() {
        // Without a network the user gets an error dialog, and neither remote-control dialog is
        // opened.
        if (!NetworkChecker.isNetworkAvailable()) {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                String title = getResources().getString(R.string.th_002_network_error);
                String message = getResources().getString(R.string.tp_002_msg_check_network_try_again);
                String positiveText = getResources().getString(R.string.tb_010_ok);
                // These checks throw if a string resource resolves to empty, so the click ends
                // with an exception instead of showing a blank dialog.
                if (TextUtils.isEmpty(title)) {
                    throw new IllegalArgumentException("title must be not null");
                }
                if (TextUtils.isEmpty(message)) {
                    throw new IllegalArgumentException("message must be not null");
                }
                // Only an OK button with no listener is set, so the dialog can only be dismissed.
                MessageDialog dialog = new MessageDialog();
                dialog.title = title;
                dialog.message = message;
                dialog.positiveText = positiveText;
                dialog.negativeText = null;
                dialog.positiveListener = null;
                dialog.negativeListener = null;
                dialog.neutralText = null;
                dialog.neutralListener = null;
                dialog.show(fragmentManager, "NETWORK_ERROR");
            }
            return;
        }

        // An existing connection goes straight to the control dialog; otherwise the pairing dialog
        // runs first and reports back through onActivityResult.
        if (RcuManager.INSTANCE.isConnected()) {
            showRcuDialog();
        } else {
            showRcuConnectDialog();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // content is already set here because onCreateView runs before onStart; it is null if the
        // arguments held no item.
        AnalyticsTracker.trackContentMenu("Synopsis Dailymotion", content);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (getActivity() != null) {
            // No factory is passed, so the default provider factory creates SynopsisViewModel; if
            // the activity is absent, viewModel stays null and onResume depends on it.
            viewModel = ViewModelProviders.of(getActivity(), null).get(SynopsisViewModel.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daily_motion_synopsis, container, false);

        initViews();

        // Fills every annotated view field and wires the three click handlers; all view access
        // below depends on this having run.
        unbinder = ButterKnife.bind(this, view);

        Bundle b = getArguments();
        if(b != null) {
            content = (ContentItem) b.get(BUNDLE_CONTENT);
        }

        // The header prefers BUNDLE_TOP_TITLE and falls back to the item title; if both are null
        // or empty, the layout keeps its own text. Example: no top title and an item titled "News"
        // give the header "News".
        if (getArguments() != null) {
            String topTitle = getArguments().getString(BUNDLE_TOP_TITLE);
            if (topTitle == null && content != null) {
                topTitle = content.title;
            }
            if (topTitle != null && !topTitle.isEmpty()) {
                mTopTitle.setText(topTitle);
            }
        }

            // Detail fields are filled only when an item exists; otherwise the layout keeps its
            // initial state.
            if (getArguments() != null && content != null) {

                String title = content.title;
                String durationText = TimeUtils.formatDuration(content.duration);
                // Html.fromHtml strips the markup so the description shows as plain text.
                String descriptionText = Html.fromHtml(content.description).toString();

                // An empty or null title shows "-" instead of a blank line.
                mTitle.setText(TextUtils.isEmpty(title) ? "-" : title);
                setLabeledText(mDescriptionLabel, mDescription, descriptionText);
                setLabeledText(null, mDuration, durationText);
                // Director, cast and period are always passed null, so whenever an item is shown
                // those rows and their labels are hidden.
                setLabeledText(mDirectorLabel, mDirector, null);
                setLabeledText(mCastLabel, mCast, null);
                setLabeledText(null, mPeriod, null);
                mDivider.setVisibility(View.GONE);
            }

        // hand the current content over to the embedded player, resetting it if the content changed
        DailyMotionVideoViewFragment videoFragment =
                (DailyMotionVideoViewFragment) getChildFragmentManager().findFragmentById(R.id.fragment_videoview);
        if (videoFragment != null && content != null) {
            // This is a reference comparison, so the player is reset only when it holds a
            // different ContentItem object; recreating this view with the same object keeps the
            // player as it is.
            if (videoFragment.content != content) {
                // false marks the pause as not started by the user, so pauseVideo reports the old
                // item to the activity's VideoListener when the player view is attached.
                videoFragment.pauseVideo(false);
                videoFragment.content = null;
                videoFragment.content = content;
                // Restores the play overlay, so the next tap in the player builds a new
                // PlayerWebView for the new item.
                videoFragment.mButtonPlay.setImageResource(R.drawable.btn_player_overlay_play);
                videoFragment.mButtonPlay.setClickable(true);
                videoFragment.mButtonPlay.setVisibility(View.VISIBLE);

                ImageUtils.setPosterImage(
                        videoFragment.content.posterUrl,
                        -1,
                        videoFragment.mPoster);
            }

        }

        return view;
    }

    /**
     * Hides the body, and the label if one is given, when text is null or empty, and shows them
     * otherwise; the text is set either way. Example: an empty description hides both description
     * views, while duration has no label, so only its body is toggled.
     */
    public final void setLabeledText(TextView label, TextView body, String text) {
        if (label != null) {
            label.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
        body.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        body.setText(text);
    }

    @Override
    public Presenter createPresenter() {
        // Each call returns a new VideoPresenterHolder.
        return new VideoPresenterHolder();
    }

    @Override
    public void onDestroyView() {
        // Unbinding before super clears the view fields and click listeners while the view still
        // exists; a second unbind on the same binding throws.
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Needs the fragment to be attached, since the dialog is shown through getFragmentManager.
     */
    public final void showRcuDialog() {
        new RcuDialog().show(getFragmentManager(), "RcuDialog");
    }

    public final void showRcuConnectDialog() {

        FragmentManager fm = getFragmentManager();
        if(fm == null) return;

        RcuConnectDialog rcuConnectDialog = new RcuConnectDialog();

        // Request code 0 with this fragment as target sends the dialog's result to case 0 of
        // onActivityResult.
        rcuConnectDialog.setTargetFragment(DailyMotionSynopsisFragment.this, 0);
        rcuConnectDialog.show(fm, RcuConnectDialog.class.getName());

    }

    @Override
    public void onResume() {
        super.onResume();

        // load() runs on every resume and relies on onAttach having found an activity.
        viewModel.load();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 (the pairing dialog) is handled; other request codes, and result
        // codes other than 1, -1 and -2, do nothing.
        switch (requestCode) {
            case 0: {
                if (resultCode == 1) {
                    // paired with the set-top box
                    FragmentManager fragmentManager = getFragmentManager();
                    if (fragmentManager != null) {
                        String title = getResources().getString(R.string.th_008_pairing);
                        String message = getResources().getString(R.string.tp_013_msg_paired);
                        String positiveText = getResources().getString(R.string.tb_010_ok);
                        // OK opens the control dialog right after pairing succeeds.
                        View.OnClickListener positiveListener = view -> {
                            showRcuDialog();
                        };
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
                        dialog.positiveListener = positiveListener;
                        dialog.negativeListener = null;
                        dialog.neutralText = null;
                        dialog.neutralListener = null;
                        dialog.show(fragmentManager, "REMOTE_CONTROL_CONNECTED");
                    }

                } else if (resultCode == -1) {
                    // no set-top box detected, offer a retry
                    FragmentManager fragmentManager = getFragmentManager();
                    if (fragmentManager != null) {
                        String title = getResources().getString(R.string.th_008_pairing);
                        String message = getResources().getString(R.string.tp_014_ask_no_stb_detected);
                        String positiveText = getResources().getString(R.string.tb_011_retry);
                        // Retry restarts pairing with a new RcuConnectDialog, which reports to
                        // this method again; cancel only dismisses.
                        View.OnClickListener positiveListener = view -> {

                            showRcuConnectDialog();
                        };
                        String negativeText = getResources().getString(R.string.tb_012_cancel);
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
                        dialog.negativeText = negativeText;
                        dialog.positiveListener = positiveListener;
                        dialog.negativeListener = null;
                        dialog.neutralText = null;
                        dialog.neutralListener = null;
                        dialog.show(fragmentManager, "REMOTE_CONTROL_NO_DETECTED_STB");
                    }
                } else if (resultCode == -2) {
                    // pairing failed
                    FragmentManager fragmentManager = getFragmentManager();
                    if (fragmentManager != null) {
                        // No listeners are set on failure, so the user has to tap the
                        // remote-control button again to retry.
                        String title = getResources().getString(R.string.th_009_select_stb);
                        String message = getResources().getString(R.string.tp_016_msg_cannot_paired);
                        String positiveText = getResources().getString(R.string.tb_010_ok);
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
                        dialog.show(fragmentManager, "REMOTE_CONTROL_NOT_CONNECTED");
                    }
                   }
                break;
            }
        }
    }
}
