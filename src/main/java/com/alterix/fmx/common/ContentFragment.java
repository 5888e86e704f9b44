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

import support.fragment.core.FragmentStackManager;
import support.paging.DiffTask;
import support.paging.PagedItemAdapter;
import support.paging.PagedItemList;
import support.paging.PagedListDiffer;
import support.paging.SnapshotItemList;

import lib.common.helper.android.internal.ui.FragmentUtils;
import lib.mvp.android.base.BaseFragment;
import lib.core.ui.common.ContentPresenter;
import lib.core.ui.common.ContentView;
import lib.core.ui.common.MessageDialog;
import lib.core.ui.online.DailymotionFragment;
import lib.core.data.api.config.AppConfig;
import lib.core.data.api.model.content.CategoryNode;
import lib.core.data.api.model.content.ContentItem;

import java.util.List;

/**
 * Base grid screen. It loads the category node passed in its arguments, shows results through a
 * ContentAdapter and opens the synopsis when an item is clicked.
 */
public abstract class ContentFragment<V extends ContentView, P extends ContentPresenter<V>> extends BaseFragment<V, P> implements ContentView
{
    public ContentAdapter adapter;
    public CategoryNode node;
    public Unbinder unbinder;
    @BindView(R.id.recycler_grid_ondemand)
    public RecyclerView mRecyclerView;
    
    public ContentFragment() {
        // Starting with the empty unbinder lets n0 call unbind even when no view was ever bound.
        this.unbinder = Unbinder.EMPTY;
    }
    
    @Override
    public void B0() {
        super.B0();
    }
    
    public void showNetworkError() {
        final String title = this.O().getString(R.string.th_002_network_error);
        final String message = this.O().getString(R.string.tp_002_msg_check_network_try_again);
        final String okText = this.O().getString(R.string.tb_010_ok);
        // An empty title or message throws instead of showing a blank dialog.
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
        dialog.cancelListener = null;
        dialog.dismissListener = null;
        final FragmentStackManager manager = this.s;
        final MessageDialog.DialogType type = MessageDialog.DialogType.NETWORK_ERROR;
        dialog.show(manager, "NETWORK_ERROR");
    }
    
    public abstract int getColumnCount();
    
    @Override
    public void c0(final Bundle bundle) {
        super.c0(bundle);
        final Bundle arguments = this.f_4;
        if (arguments != null) {
            // With no arguments or no BUNDLE_NODE entry, nothing is loaded and node stays unset.
            this.node = (CategoryNode)arguments.getSerializable("BUNDLE_NODE");
            if (this.node != null) {
                ((ContentPresenter)this.presenter).load(this.node);
            }
        }
    }
    
    public void showSignInError() {
        final AppConfig config = ((ContentPresenter)this.presenter).config;
        if (config != null) {
            // The session is reset whether or not the dialog below is shown.
            config.session.reset();
        }
        if (this.W()) {
            final String title = this.O().getString(R.string.th_001_sign_failed);
            final String message = this.O().getString(R.string.please_re_login);
            final String okText = this.O().getString(R.string.tb_010_ok);
            final View.OnClickListener listener = view -> {
                final Activity activity = this.D();
                // If the activity is already gone, pressing OK does nothing.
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
            dialog.cancelListener = null;
            dialog.dismissListener = null;
            final FragmentStackManager manager = this.s;
            final MessageDialog.DialogType type = MessageDialog.DialogType.SIGN_IN_ERROR;
            dialog.show(manager, "SIGN_IN_ERROR");
        }
    }
    
    @Override
    public void openSynopsis(final ContentItem contentItem) {
        if (contentItem != null) {
            final CategoryNode node = this.node;
            // Without a node, as for search results, the synopsis title falls back to the search
            // label.
            final String s = (node != null) ? node.title : this.O().getString(R.string.tx_113_search);
            FragmentUtils.showFragment(this.D().o(), SynopsisFragment.newInstance(contentItem, s), R.id.main_fragment_container, true);
        }
    }
    
    public void setItems(final List<? extends ContentItem> list) {
        // Paged path: runs the async paged-list differ steps inline on the adapter's differ.
        if (this instanceof DailymotionFragment) {
            // hand the paged list over to the adapter's differ
            final PagedItemAdapter adapter = this.adapter;
            final PagedItemList pagedList = (PagedItemList) list;
            final PagedListDiffer differ = adapter.differ;
            if (pagedList != null) {
                // The first list fixes whether lists are contiguous. Any later list must match or
                // the call throws.
                if (differ.currentList == null && differ.snapshot == null) {
                    differ.contiguous = pagedList.isContiguous();
                }
                else if (pagedList.isContiguous() != differ.contiguous) {
                    throw new IllegalArgumentException("AsyncPagedListDiffer cannot handle both contiguous and non-contiguous lists.");
                }
            }
            // Every call takes a new generation number, even for an unchanged list. The same
            // number goes to the DiffTask below.
            final int generation = differ.maxScheduledGeneration + 1;
            differ.maxScheduledGeneration = generation;
            final PagedItemList current = differ.currentList;
            // Passing the current list again changes nothing beyond the generation bump.
            if (pagedList != current) {
                final PagedItemList previous = (differ.snapshot != null) ? differ.snapshot : current;
                // A null list detaches the callback, reports every old row removed, then signals
                // the change.
                if (pagedList == null) {
                    final int count = differ.getItemCount();
                    final PagedItemList currentList = differ.currentList;
                    if (currentList != null) {
                        currentList.removeWeakCallback(differ.listCallback);
                        differ.currentList = null;
                    }
                    else if (differ.snapshot != null) {
                        differ.snapshot = null;
                    }
                    differ.updateCallback.onRemoved(0, count);
                    differ.onCurrentListChanged(previous, null, null);
                }
                else if (differ.currentList == null && differ.snapshot == null) {
                    differ.currentList = pagedList;
                    pagedList.addWeakCallback(null, differ.listCallback);
                    differ.updateCallback.onInserted(0, pagedList.size());
                    differ.onCurrentListChanged(null, pagedList, null);
                }
                else {
                    // Otherwise the current list is frozen into a snapshot, reusing immutable
                    // lists as they are. The diff against a snapshot of the new list runs on the
                    // background executor.
                    final PagedItemList currentList = differ.currentList;
                    if (currentList != null) {
                        currentList.removeWeakCallback(differ.listCallback);
                        final PagedItemList oldList = differ.currentList;
                        differ.snapshot = oldList.isImmutable() ? oldList : new SnapshotItemList<>(oldList);
                        differ.currentList = null;
                    }
                    final PagedItemList oldSnapshot = differ.snapshot;
                    if (oldSnapshot == null || differ.currentList != null) {
                        throw new IllegalStateException("must be in snapshot state to diff");
                    }
                    final PagedItemList newSnapshot = pagedList.isImmutable() ? pagedList : new SnapshotItemList<>(pagedList);
                    differ.config.backgroundExecutor.execute(new DiffTask(differ, oldSnapshot, newSnapshot, generation, pagedList, null));
                }
            }
        }
        else {
            final ContentAdapter adapter2 = this.adapter;
            if (adapter2 == null) {
                throw null;
            }
            final List<? super ContentItem> items = adapter2.items;
            // The non-paged path appends, and a null list changes nothing. Example: with 20 rows,
            // adding 10 reports an insert of 10 at position 20, and the highlight returns to row
            // 0.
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
    public void i0(final Bundle bundle) {
        super.i0(bundle);
        // onCreateView sets this adapter on the grid, so it has to exist before the view is
        // created.
        this.adapter = this.createAdapter();
    }
    
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        final View view = layoutInflater.inflate(R.layout.fragment_ondemand, viewGroup, false);
        // Binding replaces the empty unbinder. n0 unbinds it.
        this.unbinder = ButterKnife.bind(this, view);
        this.mRecyclerView.setHasFixedSize(true);
        this.mRecyclerView.setAdapter(this.adapter);
        // The column count comes from the subclass.
        this.mRecyclerView.setLayoutManager(new GridLayoutManager(this.D(), this.getColumnCount(), 1, false));
        return view;
    }
    
    @Override
    public void n0() {
        ((ContentPresenter)this.presenter).detach();
        // The presenter is detached before the views are unbound.
        this.unbinder.unbind();
        super.n0();
    }
    
    @Override
    public void y0() {
        super.y0();
    }
}
