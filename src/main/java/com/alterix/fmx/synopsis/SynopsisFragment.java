/*
 * Shows a details screen for one ContentItem passed in through newInstance's arguments. It fills
 * the title, period, duration, director, cast and description rows, and picks the poster, play and
 * throw-button state from the item's type and schedule status. onAttach gets a SynopsisViewModel
 * scoped to the activity, onCreateView binds the views and fills them once, and onResume loads the
 * view model and records an analytics event. The throw button and the remote-control dialogs go
 * through RcuManager; when it is not connected, a connect dialog opens with this fragment as its
 * target, and onActivityResult turns its result code into the follow-up dialog.
 */
package com.alterix.fmx.synopsis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import androidx.lifecycle.ViewModelProviders;

import com.bestv.fmgomobile.R;
import com.alterix.fmx.rcu.view.RcuConnectDialog;
import com.alterix.fmx.rcu.view.RcuDialog;

import app.support.core.common.internal.util.FragmentUtils;
import mvp.BaseFragment;
import mvp.Presenter;
import mvp.PresenterProvider;
import app.viewmodel.SynopsisViewModel;
import app.mobile.ui.common.MessageDialog;
import app.media.mobile.common.analytics.AnalyticsTracker;
import app.media.mobile.common.util.ImageUtils;
import app.media.mobile.common.util.NetworkChecker;
import app.media.mobile.common.util.TimeUtils;
import app.video.player.VideoPresenterHolder;
import app.media.mobile.remote.control.RcuManager;
import app.mobile.core.data.repository.AppConfig;
import app.media.data.api.model.content.ContentItem;
import app.media.data.api.model.content.schedule.ScheduleStatus;

/**
 * Implements PresenterProvider by handing out a VideoPresenterHolder. The view fields are public
 * so the binding class can assign them directly.
 */
public class SynopsisFragment extends BaseFragment implements PresenterProvider {
    /**
     * Shared with the host activity: it is fetched from the activity's ViewModelProvider in
     * onAttach, so fragments of the same activity get the same instance. onResume calls load on
     * it.
     */
    public SynopsisViewModel viewModel;
    /**
     * Read from the BUNDLE_CONTENT argument in onCreateView. It is what the throw and play clicks
     * send onward, and while it is null the content rows are not filled.
     */
    public ContentItem content;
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
    @BindView(R.id.top_throw)
    public ImageView mThrowButton;
    @BindView(R.id.textview_synopsis_top_title)
    public TextView mTopTitle;
    @BindView(R.id.btn_share)
    public Button mShare;
    @BindView(R.id.textview_synopsis_period)
    public TextView mPeriod;
    @BindView(R.id.top_search)
    public ImageButton mTopSearch;
    @BindView(R.id.imageview_divider)
    public ImageView mDivider;
    @BindView(R.id.iv_video_poster)
    public ImageView mPoster;
    @BindView(R.id.btn_video_play)
    public ImageView mPlay;

    /**
     * Starts as Unbinder.EMPTY so onDestroyView can call unbind even if onCreateView never ran.
     * onCreateView replaces it with the real binding.
     */
    public Unbinder unbinder = Unbinder.EMPTY;
    /**
     * Must be set by the time onAttach reaches the view model lookup, which is why
     * FragmentUtils.inject(this) is called first there.
     */
    public ViewModelProvider.Factory viewModelFactory;
    /**
     * Read only by the play-button handler in the binding class, which takes the link id and key
     * from its PlaybackInfo to build the URL for locked content.
     */
    public AppConfig playbackSource;
    /** 광고 플레이 여부 */
    public boolean adPlayed;

    /**
     * Packs the item and the optional header text under the BUNDLE_CONTENT and BUNDLE_TOP_TITLE
     * keys that onCreateView reads back. The item travels through putSerializable.
     */
    public static SynopsisFragment newInstance(ContentItem content, String topTitle) {
        SynopsisFragment fragment = new SynopsisFragment();
        Bundle args = new Bundle();
        args.putSerializable("BUNDLE_CONTENT", content);
        args.putString("BUNDLE_TOP_TITLE", topTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // Runs before super.onAttach and before the view model lookup below, which reads
        // viewModelFactory.
        FragmentUtils.inject(this);
        super.onAttach(context);

        // Without an activity there is no scope for the shared view model, so viewModel is left
        // unset.
        if (getActivity() == null) {
            return;
        }
        viewModel = ViewModelProviders.of(getActivity(), viewModelFactory).get(SynopsisViewModel.class);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // getLayoutResId and onViewInflated are hooks a subclass can override. The inflated layout
        // must contain every id the binding looks up, because a missing required view makes bind
        // fail.
        View view = inflater.inflate(getLayoutResId(), container, false);
        onViewInflated(view);
        // Binding has to happen here, before any of the m-prefixed view fields is touched below.
        unbinder = ButterKnife.bind(this, view);
        if (getArguments() != null) {
            content = (ContentItem) getArguments().get("BUNDLE_CONTENT");
        }
        if (getArguments() != null) {
            String topTitle = getArguments().getString("BUNDLE_TOP_TITLE");
            // Example: with no BUNDLE_TOP_TITLE and a LIVE or CATCHUP item, the channel name
            // becomes the header. For a VOD item topTitle stays null and the header keeps the
            // layout's own text.
            if (topTitle == null && content != null) {
                if (content.type != ContentItem.Type.VOD) {
                    topTitle = content.getChannelName();
                }
            }

            // An empty title also leaves the header unchanged.
            if (topTitle != null && !topTitle.isEmpty()) {
                mTopTitle.setText(topTitle);
            }
        }

        // Everything below depends on content; with a null item nothing else on the screen is set.
        if (getArguments() != null && content != null) {
            ImageUtils.setPosterImage(content.posterUrl, -1, mPoster);
            if (content.locked) {
                mPlay.setImageResource(R.drawable.btn_player_overlay_lock);
            } else {
                mPlay.setImageResource(R.drawable.btn_player_overlay_play);
            }

            // Times are multiplied by 1000L so the schedule check works in milliseconds with long
            // arithmetic. A LIVE item shows the play button only when its status is neither PAST
            // nor FUTURE, and a CATCHUP item only once it is PAST. Every other type always shows
            // it.
            if (content.type == ContentItem.Type.LIVE) {
                ScheduleStatus contentStatus = FragmentUtils.getScheduleStatus(content.getStartTime() * 1000L, content.getEndTime() * 1000L);
                if (contentStatus == ScheduleStatus.PAST || contentStatus == ScheduleStatus.FUTURE) {
                    mPlay.setVisibility(View.GONE);
                } else {
                    mPlay.setVisibility(View.VISIBLE);
                }
                ImageUtils.setPosterImage(content.posterUrl, -1, mPoster);
            } else if (content.type == ContentItem.Type.CATCHUP) {
                ScheduleStatus contentStatus = FragmentUtils.getScheduleStatus(content.getStartTime() * 1000L, content.getEndTime() * 1000L);
                if (contentStatus == ScheduleStatus.PAST) {
                    mPlay.setVisibility(View.VISIBLE);
                } else {
                    mPlay.setVisibility(View.GONE);
                }
                ImageUtils.setPosterImage(content.posterUrl, -1, mPoster);
            } else {
                mPlay.setVisibility(View.VISIBLE);
                ImageUtils.setPosterImage(content.posterUrl, -1, mPoster);
            }

            // The throw button is offered for LIVE, VOD and CATCHUP items and hidden for any other
            // type.
            if (content != null && (content.type == ContentItem.Type.LIVE || content.type == ContentItem.Type.VOD || content.type == ContentItem.Type.CATCHUP)) {
                mThrowButton.setVisibility(View.VISIBLE);
            } else {
                mThrowButton.setVisibility(View.GONE);
            }

            String period = null;
            String title = null;
            String director = null;
            String cast = null;
            String description = null;
            String duration = null;


            if (content != null) {
                // The period row is built for CATCHUP items, and for LIVE items only when both
                // start and end are non-zero. Example: a start of 1000 and an end of 4600 become
                // 1000000 and 4600000 ms and are joined as "start - end". When the formatted end
                // is empty, only the start is shown.
                if ((content.type == ContentItem.Type.LIVE && content.getStartTime() != 0 && content.getEndTime() != 0)
                        || content.type == ContentItem.Type.CATCHUP) {
                    // start time
                    period = TimeUtils.formatDateTime(content.getStartTime() * 1000L);
                    // end time
                    String endDate = TimeUtils.formatDateTime(content.getEndTime() * 1000L);
                    if (!TextUtils.isEmpty(endDate)) {
                        period += " - " + endDate;
                    }
                }
                // title
                title = content.title;
                // description
                description = content.getDescription();
                // duration
                if (content.duration > 0) {
                    duration = TimeUtils.formatDuration(content.duration);
                }
                // director
                director = TimeUtils.joinNames(content.getDirectors());
                cast = TimeUtils.joinNames(content.getCasts());
            }
            // The title always stays visible and falls back to "-" when empty. The other rows are
            // hidden when empty, and the duration and period rows have no label view.
            mTitle.setText(TextUtils.isEmpty(title) ? "-" : title);
            bindTextRow(mDescriptionLabel, mDescription, description);
            bindTextRow(null, mDuration, duration);
            bindTextRow(mDirectorLabel, mDirector, director);
            bindTextRow(mCastLabel, mCast, cast);
            bindTextRow(null, mPeriod, period);

            // Example: description "x", an empty director and cast "A" show the divider. With an
            // empty description the divider stays hidden whatever director and cast hold.
            boolean isDividerVisible = !TextUtils.isEmpty(description) && (!TextUtils.isEmpty(director) || !TextUtils.isEmpty(cast));
            mDivider.setVisibility(isDividerVisible ? View.VISIBLE : View.GONE);

            if (content != null) {
                // Tags the title with a drawable on its right. A present LIVE item gets the on-air
                // tag, a future one the schedule tag and a past one none; CATCHUP gets the
                // catch-up tag and any other type none. A status outside the three switch cases
                // leaves the drawables as they were.
                if (content.type == ContentItem.Type.LIVE) {
                    ScheduleStatus contentStatus = FragmentUtils.getScheduleStatus(content.getStartTime() * 1000L, content.getEndTime() * 1000L);
                    switch (contentStatus) {
                        case PRESENT:
                            mTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_onair_tag, 0);
                            break;
                        case PAST:
                            mTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            break;
                        case FUTURE:
                            mTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_schedule_tag, 0);
                            break;
                    }
                } else if (content.type == ContentItem.Type.CATCHUP) {
                    mTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_catchup_tag, 0);
                } else {
                    mTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
        }

        return view;
    }

    /**
     * Handle row text changes.
     *
     * @param label view for the row label, can be null for a row without a label
     * @param value view for the row value.
     * @param text text to assign to <code>value</code>.
     */
    public final void bindTextRow(TextView label, TextView value, String text) {
        // Null or empty text hides both views. The value view still receives setText(text), so a
        // hidden row holds the empty or null text rather than an older value.
        if (label != null) {
            label.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }

        value.setVisibility(!TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
        value.setText(text);
    }

    @OnClick
    public void onClickThrowButton() {
        if (!NetworkChecker.isNetworkAvailable()) {
            showNetworkErrorDialog();
            return;
        }

        if (RcuManager.INSTANCE.isConnected()) {
            RcuManager.INSTANCE.sendThrow(content);
        } else {
            showConnectDialog(1);
        }
    }

    /**
     * Each dialog helper here returns silently when the fragment has no FragmentManager, as when
     * it is not attached.
     */
    public final void showNetworkErrorDialog() {
        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            return;
        }

        String title    = getResources().getString(R.string.th_002_network_error);
        String message  = getResources().getString(R.string.tp_002_msg_check_network_try_again);
        String buttonOk = getResources().getString(R.string.tb_010_ok);
        MessageDialog.newInstance(title, message, buttonOk)
                .show(manager, MessageDialog.DialogType.NETWORK_ERROR.name());
    }

    public final void showConnectDialog(int requestCode) {
        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            return;
        }

        RcuConnectDialog rcuConnectDialog = new RcuConnectDialog();
        // Setting this fragment as the target with the request code routes the dialog's result
        // into onActivityResult. The remote-control button uses code 0 and the throw button uses
        // code 1.
        rcuConnectDialog.setTargetFragment(this, requestCode);
        rcuConnectDialog.show(manager, RcuConnectDialog.class.getName());
    }

    /**
     * The listener runs when OK is pressed. It must be non-null, since it is invoked without a
     * check.
     */
    public final void showPairedDialog(Runnable listener) {
        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            return;
        }

        final String title = getResources().getString(R.string.th_008_pairing);
        final String message = getResources().getString(R.string.tp_013_msg_paired);
        final String okButtonTitle = getResources().getString(R.string.tb_010_ok);
        final View.OnClickListener okButtonListener = v -> {
            listener.run();
        };

        MessageDialog.newInstance(title, message, okButtonTitle, okButtonListener)
                .show(manager, MessageDialog.DialogType.REMOTE_CONTROL_CONNECTED.name());
    }

    /**
     * Uses the tag "RcuDialog", the same tag the binding's remote-control button uses when already
     * connected.
     */
    public final void showRcuDialog() {
        RcuDialog rcuDialog = new RcuDialog();
        rcuDialog.show(getFragmentManager(), "RcuDialog");
    }

    @Override
    public Presenter createPresenter() {
        return new VideoPresenterHolder();
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Empty hook that subclasses can override; it is called after inflation and before binding.
     */
    public void onViewInflated(View view) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, not only the first, and relies on onAttach having set
        // viewModel.
        viewModel.load();
        AnalyticsTracker.trackContentMenu("Synopsis", content);
    }

    /**
     * For request code 0: result -1 offers a retry that reopens the connect dialog with the same
     * code, -2 reports that pairing failed, and 1 shows the paired message whose OK opens the RCU
     * dialog. Request code 1 acts only on result 1, running the throw again once paired. All other
     * codes and results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0: connect dialog opened from the remote control button
        if (requestCode == 0) {
            if (resultCode == -1) {
                FragmentManager rcu = getFragmentManager();
                if (rcu == null) {
                    return;
                }
                MessageDialog.newInstance(
                        getResources().getString(R.string.th_008_pairing),
                        getResources().getString(R.string.tp_014_ask_no_stb_detected),
                        getResources().getString(R.string.tb_011_retry),
                        view -> showConnectDialog(requestCode),
                        getResources().getString(R.string.tb_012_cancel)
                ).show(rcu, MessageDialog.DialogType.REMOTE_CONTROL_NO_DETECTED_STB.name());
            } else if (resultCode == -2) {
                FragmentManager rcu = getFragmentManager();
                if (rcu == null) {
                    return;
                }
                MessageDialog.newInstance(
                        getResources().getString(R.string.th_009_select_stb),
                        getResources().getString(R.string.tp_016_msg_cannot_paired),
                        getResources().getString(R.string.tb_010_ok)
                ).show(rcu, MessageDialog.DialogType.REMOTE_CONTROL_NOT_CONNECTED.name());
            } else if (resultCode == 1) {
                showPairedDialog(this::showRcuDialog);
            }
        // Request code 1: connect dialog opened from the throw button
        } else if (requestCode == 1 && resultCode == 1) {
            showPairedDialog(this::onClickThrowButton);
        // Request code 54132: player screen
        } else if (requestCode == 54132) {
            // Only result 19481 sets adPlayed; any other result from the player clears it. The
            // value goes back to the next PlayerActivity launch as key_ad_played.
            adPlayed = resultCode == 19481;
        }
    }

    public int getLayoutResId() {
        return R.layout.fragment_synopsis;
    }
}
