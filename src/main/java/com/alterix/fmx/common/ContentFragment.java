/*
 * Base fragment that shows one category's content as a grid and routes presenter results into the
 * adapter. onCreate builds the adapter, onCreateView binds the layout and attaches the adapter
 * with a grid layout manager, and onActivityCreated asks the presenter to load the CategoryNode
 * passed in the arguments. Loaded items arrive through setItems, either as a paged list or
 * appended to the adapter's plain list. A tap opens SynopsisFragment, and network or sign-in
 * failures show a MessageDialog. onDestroyView detaches the presenter and releases the view
 * bindings.
 */
package com.alterix.fmx.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bestv.fmgomobile.R;
import com.alterix.fmx.MainActivity;
import com.alterix.fmx.synopsis.SynopsisFragment;

import androidx.fragment.app.FragmentManager;
import androidx.paging.PagedList;

import app.support.core.common.internal.util.FragmentUtils;
import mvp.BaseFragment;
import lib.core.ui.common.ContentPresenter;
import lib.core.ui.common.ContentView;
import app.mobile.ui.common.MessageDialog;
import app.mobile.ui.dailymotion.DailymotionFragment;
import app.mobile.core.data.repository.AppConfig;
import app.mobile.data.api.model.category.CategoryNode;
import app.media.data.api.model.content.ContentItem;

import java.util.List;

public abstract class ContentFragment<V extends ContentView, P extends ContentPresenter<V>> extends BaseFragment<V, P> implements ContentView
{
    /**
     * Created in onCreate, before onCreateView hands it to the RecyclerView.
     */
    public ContentAdapter adapter;
    public CategoryNode node;
    /**
     * Starts as Unbinder.EMPTY, so onDestroyView can call unbind even if no view was ever bound.
     */
    public Unbinder unbinder;
    @BindView(R.id.recycler_grid_ondemand)
    public RecyclerView mRecyclerView;
    
    public ContentFragment() {
        this.unbinder = Unbinder.EMPTY;
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    /**
     * Shows a dialog with a single OK button and no listeners, so it only dismisses.
     */
    public void showNetworkError() {
        final String title = this.getResources().getString(R.string.th_002_network_error);
        final String message = this.getResources().getString(R.string.tp_002_msg_check_network_try_again);
        final String okText = this.getResources().getString(R.string.tb_010_ok);
        // An empty title or message string throws before any dialog is built.
        if (TextUtils.isEmpty(title)) {
            throw new IllegalArgumentException("title must be not null");
        }
        if (TextUtils.isEmpty(message)) {
            throw new IllegalArgumentException("message must be not null");
        }
        final MessageDialog dialog = new MessageDialog();
        dialog.title = title;
        dialog.message = message;
        dialog.positiveText = okText;
        dialog.negativeText = null;
        dialog.positiveListener = null;
        dialog.negativeListener = null;
        dialog.onKeyListener = null;
        dialog.onDismissListener = null;
        final FragmentManager manager = this.getFragmentManager();
        final MessageDialog.DialogType type = MessageDialog.DialogType.NETWORK_ERROR;
        dialog.show(manager, "NETWORK_ERROR");
    }
    
    public abstract int getColumnCount();
    
    @Override
    public void onActivityCreated(final Bundle bundle) {
        super.onActivityCreated(bundle);
        // Loading starts only when the arguments carry a CategoryNode under "BUNDLE_NODE"; without
        // one the grid stays empty.
        final Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.node = (CategoryNode)arguments.getSerializable("BUNDLE_NODE");
            if (this.node != null) {
                ((ContentPresenter)this.presenter).load(this.node);
            }
        }
    }
    
    public void showSignInError() {
        // The session is reset even when the fragment is no longer added and no dialog can be
        // shown.
        final AppConfig config = ((ContentPresenter)this.presenter).config;
        if (config != null) {
            config.session.reset();
        }
        // getResources needs an attached fragment, so every resource read and the dialog stay
        // inside this check.
        if (this.isAdded()) {
            final String title = this.getResources().getString(R.string.th_001_sign_failed);
            final String message = this.getResources().getString(R.string.please_re_login);
            final String okText = this.getResources().getString(R.string.tb_010_ok);
            // OK restarts MainActivity; with the clear-top flag, any activities above an existing
            // MainActivity are closed.
            final View.OnClickListener listener = view -> {
                final Activity activity = this.getActivity();
                if (activity != null) {
                    final Intent intent = new Intent(activity, MainActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP
                    intent.addFlags(67108864);
                    activity.startActivity(intent);
                }
            };
            if (TextUtils.isEmpty(title)) {
                throw new IllegalArgumentException("title must be not null");
            }
            if (TextUtils.isEmpty(message)) {
                throw new IllegalArgumentException("message must be not null");
            }
            final MessageDialog dialog = new MessageDialog();
            dialog.title = title;
            dialog.message = message;
            dialog.positiveText = okText;
            dialog.negativeText = null;
            dialog.positiveListener = listener;
            dialog.negativeListener = null;
            dialog.onKeyListener = null;
            dialog.onDismissListener = null;
            final FragmentManager manager = this.getFragmentManager();
            final MessageDialog.DialogType type = MessageDialog.DialogType.SIGN_IN_ERROR;
            dialog.show(manager, "SIGN_IN_ERROR");
        }
    }
    
    @Override
    public void openSynopsis(final ContentItem contentItem) {
        if (contentItem != null) {
            final CategoryNode node = this.node;
            // With no category node, for example when opened from a search, the synopsis header
            // falls back to the search string.
            final String topTitle = (node != null) ? node.name : this.getResources().getString(R.string.tx_113_search);
            FragmentUtils.showFragment(this.getActivity().getSupportFragmentManager(), SynopsisFragment.newInstance(contentItem, topTitle), R.id.main_fragment_container, true);
        }
    }
    
    /**
     * For non-paged fragments this appends rather than replaces. For example, with 20 items held
     * and 10 passed, the new rows land at positions 20 to 29, notifyItemRangeInserted(20, 10)
     * fires, and the highlight resets to position 0.
     */
    public void setItems(final List<? extends ContentItem> list) {
        // Paged path: the adapter's differ takes the paged list and diffs it off the main thread.
        if (this instanceof DailymotionFragment) {
            // hand the paged list over to the adapter's differ
            this.adapter.submitList((PagedList<ContentItem>) list);
        }
        else {
            final ContentAdapter adapter2 = this.adapter;
            if (adapter2 == null) {
                // throw null raises a NullPointerException when setItems runs before onCreate has
                // created the adapter.
                throw null;
            }
            final List<? super ContentItem> items = adapter2.items;
            // A null list is ignored and leaves the current items unchanged.
            if (list != null) {
                final int size = items.size();
                adapter2.items.addAll(list);
                adapter2.highlightedPosition = 0;
                adapter2.notifyItemRangeInserted(size, list.size());
            }
        }
    }
    
    public abstract ContentAdapter createAdapter();
    
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // createAdapter is supplied by the subclass.
        this.adapter = this.createAdapter();
    }
    
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        final View view = layoutInflater.inflate(R.layout.fragment_ondemand, viewGroup, false);
        // The returned unbinder is kept for onDestroyView.
        this.unbinder = ButterKnife.bind(this, view);
        // Declares that adapter changes do not resize the RecyclerView itself, which lets it skip
        // some layout passes.
        this.mRecyclerView.setHasFixedSize(true);
        this.mRecyclerView.setAdapter(this.adapter);
        // The column count comes from the subclass, and rows scroll vertically.
        this.mRecyclerView.setLayoutManager(new GridLayoutManager(this.getActivity(), this.getColumnCount(), GridLayoutManager.VERTICAL, false));
        return view;
    }
    
    @Override
    public void onDestroyView() {
        ((ContentPresenter)this.presenter).detach();
        this.unbinder.unbind();
        super.onDestroyView();
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
}
