/*
 * Shows a programme guide made of a group button, a date button and an EPG view whose EpgData is
 * filled in stages. When the arguments hold a category node, onActivityCreated fetches its child
 * groups through the presenter's repository. onGroupsLoaded then asks for the channels of the
 * first group, onChannelsLoaded resets the EPG rows and requests each channel's programmes at 50
 * ms intervals, and onEpgLoaded puts each programme list into its channel's row. The chosen day,
 * group map and group index are shared with the click handlers in GuideFragment_ViewBinding, which
 * call back into onClickGroup and onClickCalendar.
 */
package com.alterix.fmx.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bestv.fmgomobile.R;
import app.mobile.core.data.repository.AppConfig;
import app.mobile.data.api.model.category.CategoryNode;
import app.media.data.api.model.content.ContentItem;
import app.mobile.data.util.CategoryTag;
import app.mobile.ui.common.MessageDialog;
import app.media.mobile.common.analytics.AnalyticsTracker;
import app.mobile.ui.common.util.ErrorLogger;
import com.player.ui.guide.ChannelTickZipper;
import com.player.ui.guide.GroupErrorHandler;
import com.player.ui.guide.GuideEpgListener;
import com.player.ui.guide.GuidePresenter;
import com.player.ui.guide.GuideView;
import com.player.ui.guide.ProgramErrorHandler;
import com.player.ui.guide.model.Channel;
import com.player.ui.guide.model.EpgData;
import com.player.ui.guide.model.Program;
import com.alterix.fmx.MainActivity;
import com.alterix.fmx.common.view.CstDialogLoading;
import com.alterix.fmx.guide.view.CalendarDialog;
import com.alterix.fmx.guide.view.EPG;
import com.alterix.fmx.synopsis.SynopsisFragment;

import app.support.core.common.internal.util.FragmentUtils;
import mvp.BaseFragment;
import mvp.Presenter;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class GuideFragment extends BaseFragment implements GuideView {

    public static final String TAG = GuideFragment.class.getSimpleName();

    public Unbinder unbinder = Unbinder.EMPTY;

    public GuidePresenter presenter;

    @BindView(R.id.Guide_Index01)
    public Button mTextGroup;
    @BindView(R.id.Guide_Index02)
    public Button mTextCalendar;
    @BindView(R.id.Guide_EPG)
    public EPG mEpg;

    /**
     * Set to null when dismissLoading closes it, so the next loading state builds a fresh dialog.
     */
    public CstDialogLoading loadingDialog = null;

    /**
     * The day whose schedule is shown. It starts at the current time, is replaced from the
     * calendar dialog, and the same object is handed to the EPG view.
     */
    public Calendar calendar = Calendar.getInstance();
    public int selectedGroupIndex = 0;
    /**
     * The LinkedHashMap keeps groups in the order received, so positions in the list dialog line
     * up with selectedGroupIndex. Keys are the group names shown on the button, and values are
     * what gets passed to the presenter.
     */
    public final HashMap<String, String> groupMap = new LinkedHashMap<>();

    @Override
    public void onAttach(Activity activity) {
        FragmentUtils.inject(this);
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.trackContentMenu("Guide", (CategoryNode) null);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The EPG cache must be cleared before unbind, because unbind sets mEpg to null.
        presenter.destroy();
        mEpg.cache.clear();
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public Presenter createPresenter() {
        return presenter;
    }

    public final void dismissLoading() {
        // A dialog that has not yet been added is left in place, and the field keeps pointing to
        // it.
        if (loadingDialog != null && loadingDialog.isAdded()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void refresh() {

    }

    @Override
    public void showState(GuideView.State state) {
        // Chooses by ordinal. Ordinal 1 shows a loading dialog, 2 hides it, 3 shows a network
        // error notice, and 4 clears the stored account and shows a sign-in failure. Other
        // ordinals are ignored.
        int ordinal = state.ordinal();
        if (ordinal == 1) {
            // A new dialog is made only when the current one is not visible, so repeated loading
            // states do not stack dialogs.
            if (loadingDialog == null || !loadingDialog.isVisible()) {
                loadingDialog = new CstDialogLoading();
                loadingDialog.show(getActivity().getSupportFragmentManager(), CstDialogLoading.class.getName());
            }
        } else if (ordinal == 2) {
            dismissLoading();
        } else if (ordinal == 3) {
            String title = getResources().getString(R.string.th_002_network_error);
            String msg = getResources().getString(R.string.tp_002_msg_check_network_try_again);

            String positive = getResources().getString(R.string.tb_010_ok);

            // The dialog needs a non-empty title and message. An empty string resource fails here
            // with IllegalArgumentException before anything is shown.
            if (TextUtils.isEmpty(title)) {
                throw new IllegalArgumentException("title must be not null");
            }
            if (TextUtils.isEmpty(msg)) {
                throw new IllegalArgumentException("message must be not null");
            }
            MessageDialog dialog = new MessageDialog();
            dialog.title = title;
            dialog.message = msg;
            dialog.positiveText = positive;
            dialog.negativeText = null;
            dialog.positiveListener = null;
            dialog.negativeListener = null;
            dialog.neutralText = null;
            dialog.neutralListener = null;
            // The loading dialog is closed after the error notice appears, so a failed load does
            // not leave it open.
            dialog.show(getFragmentManager(), MessageDialog.DialogType.NETWORK_ERROR.toString());
            dismissLoading();
        } else if (ordinal == 4) {
            AppConfig config = presenter.config;
            // The config may be absent. When it is present, its account is cleared before the user
            // is asked to sign in again.
            if (config != null) {
                config.account.clear();
            }

            String title = getResources().getString(R.string.th_001_sign_failed);
            String msg = getResources().getString(R.string.please_re_login);

            String ok = getResources().getString(R.string.tb_010_ok);

            View.OnClickListener okClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    Intent intent = new Intent(activity, MainActivity.class);
                    // CLEAR_TOP brings an existing MainActivity to the front and removes the
                    // activities above it in the task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
            };

            if (TextUtils.isEmpty(title)) {
                throw new IllegalArgumentException("title must be not null");
            }
            if (TextUtils.isEmpty(msg)) {
                throw new IllegalArgumentException("message must be not null");
            }
            MessageDialog dialog = new MessageDialog();
            dialog.title = title;
            dialog.message = msg;
            dialog.positiveText = ok;
            dialog.negativeText = null;
            dialog.positiveListener = okClick;
            dialog.negativeListener = null;
            dialog.neutralText = null;
            dialog.neutralListener = null;
            dialog.show(getFragmentManager(), MessageDialog.DialogType.SIGN_IN_ERROR
                    .toString());
            dismissLoading();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_guide, container, false);

        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The EPG gets an empty EpgData and this fragment's Calendar before any data arrives. The
        // later handlers fill that same EpgData in place.
        mEpg.setup(new EpgData(), calendar);
        mEpg.setEPGView(new GuideEpgListener(this));

        Bundle args = getArguments();
        // Without arguments no groups are fetched, and the guide stays empty.
        if (args != null) {
            CategoryNode catNode = (CategoryNode) args.getSerializable("BUNDLE_NODE");
            GuidePresenter guidePresenter = presenter;
            WeakReference<GuideView> viewRef = guidePresenter.viewRef;
            // The presenter holds the view weakly, so the loading state is shown only while that
            // reference is still set.
            GuideView view = viewRef == null ? null : viewRef.get();
            if (view != null) {
                view.showState(GuideView.State.LOADING);
            }
            CompositeDisposable disposables = guidePresenter.disposables;
            // The presenter maps the fetched children to a group map. Errors are logged and passed
            // to onLoadError, and GroupErrorHandler receives them so the stream ends without an
            // unhandled-error crash. The disposable joins the presenter's set.
            disposables.add(guidePresenter.repository
                    .fetchChildren(catNode.id, catNode.children.size(), false)
                    .map(result -> guidePresenter.mapGroups(result))
                    .compose(new ErrorLogger())
                    .doOnError(error -> guidePresenter.onLoadError(error))
                    .subscribe(groups -> guidePresenter.onGroupsReceived((Map) groups),
                            GroupErrorHandler.INSTANCE));
        }

        // The date is shown as a two-digit day, a short month name and a four-digit year.
        mTextCalendar.setText(FragmentUtils.formatDate(calendar.getTimeInMillis(), "dd MMM yyyy"));
    }

    public void onClickGroup(HashMap map, String group, int index) {
        // The old channels are cleared and redrawn before the presenter switches group, so the
        // grid shows nothing stale while the new group loads.
        selectedGroupIndex = index;
        mTextGroup.setText(group);
        mEpg.clearData();
        mEpg.redraw();
        presenter.changeGroup((String) map.get(group));
    }

    public void onClickCalendar(CalendarDialog dialog, CalendarDialog object, Date date) {
        // The group is found by the button's text. If that text matches no groupMap key,
        // changeDate receives null.
        calendar.setTimeInMillis(date.getTime());
        mTextCalendar.setText(FragmentUtils.formatDate(calendar.getTimeInMillis(), "dd MMM yyyy"));
        mEpg.clearData();
        mEpg.redraw();
        presenter.changeDate(groupMap.get(mTextGroup.getText().toString()));
        // dismissAllowingStateLoss avoids an exception if the fragment state was already saved
        // when the date was picked.
        dialog.dismissAllowingStateLoss();
    }

    @Override
    public void onChannelClicked(int channelIndex, Channel channel) {
        String channelName = channel.name;
    }

    @Override
    public void onProgramClicked(int channelIndex, int programIndex, Channel channel,
                                 Program program) {
        String channelName = channel.name;
        String programName = program.title;

        ContentItem item = program.content;

        // A program without content does nothing. Locked content shows a subscription notice, and
        // otherwise a SynopsisFragment for the item goes into the main fragment container.
        if (item != null) {
            if (item.locked) {
                String title = getResources().getString(R.string.th_006_subscription);
                String msg = getResources().getString(R.string.tp_007_msg_not_subscribed_content);
                String ok = getResources().getString(R.string.tb_010_ok);
                if (TextUtils.isEmpty(title)) {
                    throw new IllegalArgumentException("title must be not null");
                }
                if (TextUtils.isEmpty(msg)) {
                    throw new IllegalArgumentException("message must be not null");
                }
                MessageDialog dialog = new MessageDialog();
                dialog.title = title;
                dialog.message = msg;
                dialog.positiveText = ok;
                dialog.negativeText = null;
                dialog.positiveListener = null;
                dialog.negativeListener = null;
                dialog.neutralText = null;
                dialog.neutralListener = null;
                dialog.show(getFragmentManager(), MessageDialog.DialogType.CONTENT_LOCKED
                        .toString());
            } else {
                FragmentUtils.showFragment(getActivity().getSupportFragmentManager(), SynopsisFragment.newInstance(item, null),
                        R.id.main_fragment_container, true);

            }
        }
    }

    @Override
    public void onEpgLoaded(CategoryTag<Channel, List<Program>> tag) {
        if (this.mEpg != null) {

            String groupId = tag.first.name;

            int size = tag.second.size();

            EPG epg = this.mEpg;
            Channel channel = tag.first;
            List<Program> programs = tag.second;
            // Programmes land in the row at the channel's index in EpgData.channels. For channels
            // [A, B, C], a result for B replaces programs at index 1. A channel that is no longer
            // in the list, for example after a group change, is ignored.
            Object data = epg.data;
            if (data instanceof EpgData) {
                EpgData epgData = (EpgData) data;
                // Locks the same EpgData object as onChannelsLoaded, so a row update cannot
                // interleave with a reset.
                synchronized (epgData) {
                    if (epgData.channels.contains(channel)) {
                        epgData.programs.set(epgData.channels.indexOf(channel), programs);
                    }
                }
            }
            this.mEpg.redraw();
        }
    }

    @Override
    public void onChannelsLoaded(List<Channel> list) {
        EPG mEpg = this.mEpg;
        if (mEpg != null) {
            Calendar localCalendar = calendar;

            // reset
            Object data = mEpg.data;
            // Channels are replaced, and one empty programme list is appended per channel, which
            // gives onEpgLoaded a slot to set at each index.
            if (data instanceof EpgData) {
                EpgData epgData = (EpgData) data;
                synchronized (epgData) {
                    epgData.channels.clear();
                    epgData.channels.addAll(list);
                    for (int i = 0; i < list.size(); i++) {
                        epgData.programs.add(new ArrayList());
                    }
                }
            }
            mEpg.calendar = localCalendar;
            this.mEpg.redraw();
            this.mEpg.recalculate(true);

            GuidePresenter guidePresenter = presenter;
            // The day is read once, so every request in this batch uses the same date even if the
            // calendar changes while the batch runs.
            long timeInMillis = this.calendar.getTimeInMillis();
            // The interval's first tick comes at 50 ms, so 20 channels are requested from 50 ms to
            // 1000 ms (20 × 50) while flatMap lets the loads overlap. An empty list completes the
            // zip at once, and onProgramsComplete runs with no loads.
            CompositeDisposable disposables = guidePresenter.disposables;
            // requests the programs of one channel every 50 ms
            disposables.add(Observable.fromIterable(list)
                    .zipWith(Observable.interval(50L, 50L, TimeUnit.MILLISECONDS),
                            ChannelTickZipper.INSTANCE)
                    .flatMap(channel -> guidePresenter.loadPrograms(timeInMillis, channel))
                    .compose(new ErrorLogger())
                    .subscribe(result -> guidePresenter.onProgramsLoaded((CategoryTag) result),
                            ProgramErrorHandler.INSTANCE,
                            () -> guidePresenter.onProgramsComplete()));
        }
    }

    @Override
    public void onGroupsLoaded(Map<String, String> map) {
        // The new map replaces any previous groups. Its first key becomes the button text, and
        // that key's value goes to loadChannels. An empty map clears the button text and loads no
        // channels.
        groupMap.clear();
        groupMap.putAll(map);
        if (!map.isEmpty()) {
            String firstGroup = map.keySet().iterator().next();
            mTextGroup.setText(firstGroup);
            presenter.loadChannels(map.get(firstGroup));
        } else {
            mTextGroup.setText((CharSequence) null);
        }
    }

}
