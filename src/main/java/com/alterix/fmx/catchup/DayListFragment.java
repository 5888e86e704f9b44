/*
 * Catch-up screen for one channel, with seven day tabs across the top and that day's programmes
 * listed below. The channel is read from the fragment arguments in onCreateView. onActivityCreated
 * runs after that and asks the DayListPresenter for today's contents, which the presenter delivers
 * through showContents into the adapter. Tapping another tab clears the list and loads that day,
 * and tapping a row opens SynopsisFragment. The remaining methods show message dialogs for network
 * errors and for the remote-control pairing flow, whose outcome returns through onActivityResult.
 */
package com.alterix.fmx.catchup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import androidx.lifecycle.ViewModelProviders;

import com.bestv.fmgomobile.R;
import com.alterix.fmx.synopsis.SynopsisFragment;
import com.alterix.fmx.rcu.view.RcuConnectDialog;
import com.alterix.fmx.rcu.view.RcuDialog;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import app.support.core.common.internal.util.FragmentUtils;
import mvp.BaseFragment;
import mvp.BasePresenter;
import app.mobile.ui.viewmodel.AppViewModel;
import app.mobile.ui.catchup.DayListCallback;
import app.mobile.ui.catchup.DayListPresenter;
import app.mobile.ui.common.MessageDialog;
import app.media.mobile.common.analytics.AnalyticsTracker;
import app.media.data.api.model.content.Channel;
import app.media.data.api.model.content.ContentGroup;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DayListFragment extends BaseFragment implements DayListCallback {

    /** MVP & MVVM */
    public ViewModelProvider.Factory viewModelFactory;
    /**
     * Not assigned in this class. createPresenter hands it over as is, so it must be set before
     * that call.
     */
    public DayListPresenter dayListPresenter;
    /**
     * Scoped to the host activity rather than the fragment, so the same instance is returned to
     * anything asking the activity's provider for AppViewModel.
     */
    public AppViewModel viewModel;

    /** UI(Unbinder), Adapter */
    public Unbinder unbinder = Unbinder.EMPTY;
    public DayListAdapter adapter;

    /** Tool bars  */
    @BindView(R.id.textview_synopsis_top_title) public TextView mTopTitle;
    /**
     * Tab order is by age: index 0 is today, index 1 is yesterday, and index i is i days back.
     */
    @BindViews({R.id.day0, R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id.day5, R.id.day6}) public List<TextView> mDayViewList;

    /** RecyclerView(CatchUp List) */
    @BindView(R.id.recycler_catchup_day_list) public RecyclerView mRecyclerView;

    /** Data(the channel) */
    public Channel channel;

    @Override
    public void onAttach(Context context) {
        // viewModelFactory is used just below, and nothing else in this class assigns it.
        FragmentUtils.inject(this);
        super.onAttach(context);

        if (getActivity() != null) {
            // Without an attached activity the view model stays null, which onCreate checks before
            // calling reset.
            viewModel = ViewModelProviders.of(getActivity(), viewModelFactory).get(AppViewModel.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new DayListAdapter(this);

        if (viewModel != null) viewModel.reset();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // channel is filled from the arguments in onCreateView, which runs before this method, so
        // the first load can use it. Without a channel nothing is loaded.
        if (channel != null) {
            ((DayListPresenter) presenter).loadContents(channel, ContentGroup.Type.D_0);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_catchup_day_list, container, false);
        unbinder = ButterKnife.bind(this, root);

        // Init first View Title
        for (int i=0; i < mDayViewList.size(); i++) {
            // The first two tabs use fixed strings. The rest show the date i days back as the day
            // and short month, upper-cased in the default locale.
            if (i == 0) { mDayViewList.get(0).setText(R.string.tx_051_today); }
            else if (i == 1) { mDayViewList.get(1).setText(R.string.tx_052_yesterday); }
            else {
                TextView dayView = mDayViewList.get(i);
                SimpleDateFormat format = new SimpleDateFormat("d MMM", Locale.getDefault());
                Calendar calendar = Calendar.getInstance();
                // Counting back by DAY_OF_YEAR lets Calendar roll over month and year boundaries.
                calendar.add(Calendar.DAY_OF_YEAR, -i);
                dayView.setText(format.format(calendar.getTime()).toUpperCase(Locale.getDefault()));
            }
        }

        // Set the channel
        if (this.getArguments() != null) {
            // The channel is read again on every view creation, so it always follows the current
            // arguments.
            channel = (Channel) this.getArguments().get("BUNDLE_CHANNEL");
        }

        // Set the channel title
        if (channel != null) {
            if (channel.title != null) {
                mTopTitle.setText(channel.title);
            }
        }

        /** Init View(Day Group title, RecycleView, RecycleView Adapter */
        mDayViewList.get(0).setSelected(true);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        return root;
    }

    @Override
    public BasePresenter createPresenter() {
        return dayListPresenter;
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.trackContentMenu("CatchUp %Day", channel);
    }

    @Override
    public void onDestroyView() {
        // Views are released first. Then the presenter's pending load is disposed and cleared, so
        // a late result does not update the list after the views are gone.
        unbinder.unbind();
        DayListPresenter dayPresenter = (DayListPresenter) presenter;
        Disposable subscription = dayPresenter.subscription;
        if (subscription != null) {
            subscription.dispose();
            dayPresenter.subscription = null;
        }
        super.onDestroyView();
    }

    @OnClick
    public void onDayClick(View view) {
        // isFirst ends false only when the tapped tab is already selected. In that case nothing
        // happens, so a repeat tap does not reload.
        boolean isFirst = true;

        for (View textView : mDayViewList) {
            if (textView.isSelected() && view == textView) {
                isFirst = false;
            }
        }

        if (isFirst) {
            for (View textView : mDayViewList) {
                textView.setSelected(false);
            }

            // The view model is reset and the list emptied before the new request, so the previous
            // day's rows never show under the new tab.
            viewModel.reset();

            view.setSelected(true);

            adapter.selectedPosition = 0;
            adapter.items = new ArrayList<>();
            // The tab index maps to ContentGroup.Type in reverse: tab 0 loads values()[6], tab 2
            // loads values()[4] and tab 6 loads values()[0], so the mapping depends on the enum's
            // declaration order.
            adapter.notifyDataSetChanged();

            // Load The new data
            if (channel != null) {
                ((DayListPresenter) presenter).loadContents(channel, ContentGroup.Type.values()[(6 - mDayViewList.indexOf(view))]);
            }

        }
    }

    @Override
    public void showContents(List<app.media.data.api.model.content.ContentItem> items) {
        // The presenter's list replaces the adapter's list as is, and selectedPosition is left
        // unchanged.
        adapter.items = items;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void openSynopsis(app.media.data.api.model.content.ContentItem item) {
        // The synopsis goes into the activity's main container, not inside this fragment. It
        // receives the channel title, or null when there is no channel.
        FragmentUtils.showFragment(getActivity().getSupportFragmentManager(),
                SynopsisFragment.newInstance(item, channel == null ? null : channel.title), R.id.main_fragment_container, true);
    }

    // ================================================================================
    // Network Error
    // ================================================================================
    public final void showNetworkErrorDialog() {
        FragmentManager fm = getFragmentManager();
        // Returns silently when the fragment has no fragment manager.
        if (fm == null) return;

        String title = getResources().getString(R.string.th_002_network_error);
        String message = getResources().getString(R.string.tp_002_msg_check_network_try_again);
        String hintOk = getResources().getString(R.string.tb_010_ok);

        if (TextUtils.isEmpty(title)) {
            throw new IllegalArgumentException("title must be not null");
        }
        if (TextUtils.isEmpty(message)) {
            throw new IllegalArgumentException("message must be not null");
        }
        // The dialog has only an OK button, with no listener attached.
        MessageDialog dialog = new MessageDialog();
        dialog.title = title;
        dialog.message = message;
        dialog.positiveText = hintOk;
        dialog.negativeText = null;
        dialog.positiveListener = null;
        dialog.negativeListener = null;
        dialog.onKeyListener = null;
        dialog.onDismissListener = null;
        dialog.show(fm, "NETWORK_ERROR");
    }

    // ================================================================================
    // Remote Control
    // ================================================================================
    public final void showRcuConnectDialog() {
        FragmentManager fm = getFragmentManager();
        if (fm == null) return;
        RcuConnectDialog dialog = new RcuConnectDialog();
        // Targeting this fragment with request code 0 sends the pairing outcome back to
        // onActivityResult, which handles only that code.
        dialog.setTargetFragment(this, 0);
        dialog.show(fm, RcuConnectDialog.class.getName());
    }

    public final void showRcuDialog() {
        new RcuDialog().show(getFragmentManager(), "RcuDialog");
    }

    /**
     * Only request code 0 from the connect dialog is handled. Result codes other than -1, -2 and 1
     * show nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pairing result.
        if (requestCode == 0) {
            // No STB detected
            if (resultCode == -1) {
                // Retry reopens the connect dialog and starts pairing again, while Cancel has no
                // listener.
                FragmentManager fm = getFragmentManager();
                if (fm == null) return;

                String title = getResources().getString(R.string.th_008_pairing);
                String message = getResources().getString(R.string.tp_014_ask_no_stb_detected);
                String hintOk = getResources().getString(R.string.tb_011_retry);
                View.OnClickListener onOkClick = v -> showRcuConnectDialog();
                String hintCancel = getResources().getString(R.string.tb_012_cancel);

                // Error show
                if (TextUtils.isEmpty(title)) {
                    throw new IllegalArgumentException("title must be not null");
                }
                if (TextUtils.isEmpty(message)) {
                    throw new IllegalArgumentException("message must be not null");
                }
                MessageDialog dialog = new MessageDialog();
                dialog.title = title;
                dialog.message = message;
                dialog.positiveText = hintOk;
                dialog.negativeText = hintCancel;
                dialog.positiveListener = onOkClick;
                dialog.negativeListener = null;
                dialog.onKeyListener = null;
                dialog.onDismissListener = null;
                dialog.show(fm, "REMOTE_CONTROL_NO_DETECTED_STB");

            }
            // Cannot be paired
            else if (resultCode == -2) {
                // Pairing failed, so an OK-only dialog is shown with no follow-up action.
                FragmentManager fm = getFragmentManager();
                if (fm == null) return;

                String title = getResources().getString(R.string.th_009_select_stb);
                String message = getResources().getString(R.string.tp_016_msg_cannot_paired);
                String hintOk = getResources().getString(R.string.tb_010_ok);

                // Error show
                if (TextUtils.isEmpty(title)) {
                    throw new IllegalArgumentException("title must be not null");
                }
                if (TextUtils.isEmpty(message)) {
                    throw new IllegalArgumentException("message must be not null");
                }
                MessageDialog dialog = new MessageDialog();
                dialog.title = title;
                dialog.message = message;
                dialog.positiveText = hintOk;
                dialog.negativeText = null;
                dialog.positiveListener = null;
                dialog.negativeListener = null;
                dialog.onKeyListener = null;
                dialog.onDismissListener = null;
                dialog.show(fm, "REMOTE_CONTROL_NOT_CONNECTED");
            }
            // Paired
            else if (resultCode == 1) {
                FragmentManager fm = getFragmentManager();
                if (fm == null) return;

                String title = getResources().getString(R.string.th_008_pairing);
                String message = getResources().getString(R.string.tp_013_msg_paired);
                String hintOk = getResources().getString(R.string.tb_010_ok);
                // Once pairing succeeds, OK opens the remote control dialog.
                View.OnClickListener onOkClick = v -> showRcuDialog();

                // Show Message
                if (TextUtils.isEmpty(title)) {
                    throw new IllegalArgumentException("title must be not null");
                }
                if (TextUtils.isEmpty(message)) {
                    throw new IllegalArgumentException("message must be not null");
                }
                MessageDialog dialog = new MessageDialog();
                dialog.title = title;
                dialog.message = message;
                dialog.positiveText = hintOk;
                dialog.negativeText = null;
                dialog.positiveListener = onOkClick;
                dialog.negativeListener = null;
                dialog.onKeyListener = null;
                dialog.onDismissListener = null;
                dialog.show(fm, "REMOTE_CONTROL_CONNECTED");

            }
        }
    }
}
