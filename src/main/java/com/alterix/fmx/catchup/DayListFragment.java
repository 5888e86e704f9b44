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

import c.a.b.b.ViewModelUtils;

import com.bestv.fmgomobile.R;
import com.alterix.fmx.rcu.view.RcuConnectDialog;
import com.alterix.fmx.rcu.view.RcuDialog;

import d.k.d.FragmentManager;
import d.n.ViewModelProvider;

import f.d.c.a.j0.a.FragmentUtils;
import f.e.a.c.BaseFragment;
import f.e.a.c.BasePresenter;
import f.h.a.a2.AppViewModel;
import f.h.a.j1.DayListCallback;
import f.h.a.j1.DayListPresenter;
import f.h.a.k1.MessageDialog;
import f.h.a.k1.i.AnalyticsTracker;
import f.h.c.c.b.h.Channel;
import f.h.c.c.b.h.ContentGroup;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DayListFragment extends BaseFragment implements DayListCallback {

    /** MVP & MVVM */
    public ViewModelProvider.Factory viewModelFactory;
    public DayListPresenter dayListPresenter;
    public AppViewModel viewModel;

    /** UI(Unbinder), Adapter */
    public Unbinder unbinder = Unbinder.EMPTY;
    public DayListAdapter adapter;

    /** Tool bars  */
    @BindView public TextView mTopTitle;
    @BindViews public List<TextView> mDayViewList;

    /** RecyclerView(CatchUp List) */
    @BindView public RecyclerView mRecyclerView;

    /** Data(the channel) */
    public Channel channel;

    @Override
    public void onAttach(Context context) {
        FragmentUtils.injectFragment(this);
        super.onAttach(context);

        if (D() != null) {
            viewModel = ViewModelUtils.of(D(), viewModelFactory).get(AppViewModel.class);
        }
    }

    @Override
    public void i0(Bundle savedInstanceState) {
        super.i0(savedInstanceState);

        adapter = new DayListAdapter(this);

        if (viewModel != null) viewModel.reset();

    }

    @Override
    public void c0(Bundle savedInstanceState) {
        super.c0(savedInstanceState);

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
            if (i == 0) { mDayViewList.get(0).setText(R.string.tx_051_today); }
            else if (i == 1) { mDayViewList.get(1).setText(R.string.tx_052_yesterday); }
            else {
                TextView dayView = mDayViewList.get(i);
                SimpleDateFormat format = new SimpleDateFormat("d MMM", Locale.getDefault());
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_YEAR, -i);
                dayView.setText(format.format(calendar.getTime()).toUpperCase(Locale.getDefault()));
            }
        }

        // Set the channel
        if (this.f_4 != null) {
            channel = (Channel) this.f_4.get("BUNDLE_CHANNEL");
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
        mRecyclerView.setLayoutManager(new LinearLayoutManager(D()));

        return root;
    }

    @Override
    public BasePresenter createPresenter() {
        return dayListPresenter;
    }

    @Override
    public void A0() {
        super.A0();
        AnalyticsTracker.trackContentMenu("CatchUp %Day", channel);
    }

    @Override
    public void n0() {
        unbinder.unbind();
        DayListPresenter dayPresenter = (DayListPresenter) presenter;
        Disposable subscription = dayPresenter.subscription;
        if (subscription != null) {
            subscription.dispose();
            dayPresenter.subscription = null;
        }
        super.n0();
    }

    @OnClick
    public void onDayClick(View view) {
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

            viewModel.reset();

            view.setSelected(true);

            adapter.selectedPosition = 0;
            adapter.items = new ArrayList<>();
            adapter.notifyDataSetChanged();

            // Load The new data
            if (channel != null) {
                ((DayListPresenter) presenter).loadContents(channel, ContentGroup.Type.values()[(6 - mDayViewList.indexOf(view))]);
            }

        }
    }

    // ================================================================================
    // Network Error
    // ================================================================================
    public final void showNetworkErrorDialog() {
        FragmentManager fm = s;
        if (fm == null) return;

        String title = O().getString(R.string.th_002_network_error);
        String message = O().getString(R.string.tp_002_msg_check_network_try_again);
        String hintOk = O().getString(R.string.tb_010_ok);

        if (TextUtils.isEmpty(title)) {
            throw new IllegalArgumentException("title must be not null");
        }
        if (TextUtils.isEmpty(message)) {
            throw new IllegalArgumentException("message must be not null");
        }
        MessageDialog dialog = new MessageDialog();
        dialog.title = title;
        dialog.message = message;
        dialog.okText = hintOk;
        dialog.cancelText = null;
        dialog.onOkClickListener = null;
        dialog.onCancelClickListener = null;
        dialog.onKeyListener = null;
        dialog.onDismissListener = null;
        dialog.show(fm, "NETWORK_ERROR");
    }

    // ================================================================================
    // Remote Control
    // ================================================================================
    public final void showRcuConnectDialog() {
        FragmentManager fm = s;
        if (fm == null) return;
        RcuConnectDialog dialog = new RcuConnectDialog();
        dialog.setTargetFragment(this, 0);
        dialog.show(fm, RcuConnectDialog.class.getName());
    }

    public final void showRcuDialog() {
        new RcuDialog().show(s, "RcuDialog");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pairing result.
        if (requestCode == 0) {
            // No STB detected
            if (resultCode == -1) {
                FragmentManager fm = s;
                if (fm == null) return;

                String title = O().getString(R.string.th_008_pairing);
                String message = O().getString(R.string.tp_014_ask_no_stb_detected);
                String hintOk = O().getString(R.string.tb_011_retry);
                View.OnClickListener onOkClick = v -> showRcuConnectDialog();
                String hintCancel = O().getString(R.string.tb_012_cancel);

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
                dialog.okText = hintOk;
                dialog.cancelText = hintCancel;
                dialog.onOkClickListener = onOkClick;
                dialog.onCancelClickListener = null;
                dialog.onKeyListener = null;
                dialog.onDismissListener = null;
                dialog.show(fm, "REMOTE_CONTROL_NO_DETECTED_STB");

            }
            // Cannot be paired
            else if (resultCode == -2) {
                FragmentManager fm = s;
                if (fm == null) return;

                String title = O().getString(R.string.th_009_select_stb);
                String message = O().getString(R.string.tp_016_msg_cannot_paired);
                String hintOk = O().getString(R.string.tb_010_ok);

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
                dialog.okText = hintOk;
                dialog.cancelText = null;
                dialog.onOkClickListener = null;
                dialog.onCancelClickListener = null;
                dialog.onKeyListener = null;
                dialog.onDismissListener = null;
                dialog.show(fm, "REMOTE_CONTROL_NOT_CONNECTED");
            }
            // Paired
            else if (resultCode == 1) {
                FragmentManager fm = s;
                if (fm == null) return;

                String title = O().getString(R.string.th_008_pairing);
                String message = O().getString(R.string.tp_013_msg_paired);
                String hintOk = O().getString(R.string.tb_010_ok);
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
                dialog.okText = hintOk;
                dialog.cancelText = null;
                dialog.onOkClickListener = onOkClick;
                dialog.onCancelClickListener = null;
                dialog.onKeyListener = null;
                dialog.onDismissListener = null;
                dialog.show(fm, "REMOTE_CONTROL_CONNECTED");

            }
        }
    }
}
