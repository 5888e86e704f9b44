/*
 * Wires SynopsisFragment's views and clicks. The constructor looks up each required view by id in
 * the inflated layout, stores it in the fragment's public fields and attaches debounced click
 * listeners; unbind undoes all of this. The play listener either opens an external VIEW intent for
 * locked content or starts PlayerActivity for a result that the fragment reads in
 * onActivityResult. The remote-control listener follows the fragment's throw flow but uses request
 * code 0, and views with listeners are also kept in this object's fields so unbind can detach
 * them.
 */
package com.alterix.fmx.synopsis;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bestv.fmgomobile.R;
import com.alterix.fmx.player.PlayerActivity;
import com.alterix.fmx.rcu.view.RcuDialog;

import app.media.mobile.common.util.NetworkChecker;
import com.player.ui.common.util.ActivityStarter;
import app.media.mobile.remote.control.RcuManager;
import app.mobile.log.Logger;
import app.media.data.api.model.content.ContentItem;
import app.media.data.api.model.playback.PlaybackInfo;

public class SynopsisFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null target means the bindings were already released.
     */
    public SynopsisFragment target;

    /**
     * Kept only so unbind can remove this view's click listener.
     */
    public View throwButtonView;

    public View shareButtonView;

    public View playButtonView;

    public View backButtonView;

    public View rcuButtonView;

    /**
     * A required lookup throws when an id is missing or the view has the wrong type, so a layout
     * lacking any of these ids fails here rather than later.
     */
    public SynopsisFragment_ViewBinding(SynopsisFragment target, View source) {
        this.target = target;

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.textview_synopsis_title, "field 'mTitle'", TextView.class);
        target.mDuration = Utils.findRequiredViewAsType(source, R.id.textview_synopsis_duration, "field 'mDuration'", TextView.class);
        target.mDirectorLabel = Utils.findRequiredViewAsType(source, R.id.textview_synopsis_director_label, "field 'mDirectorLabel'", TextView.class);
        target.mDirector = Utils.findRequiredViewAsType(source, R.id.textview_synopsis_director, "field 'mDirector'", TextView.class);
        target.mCastLabel = Utils.findRequiredViewAsType(source, R.id.textview_synopsis_cast_label, "field 'mCastLabel'", TextView.class);
        target.mCast = Utils.findRequiredViewAsType(source, R.id.textview_synopsis_cast, "field 'mCast'", TextView.class);
        target.mDescriptionLabel = Utils.findRequiredViewAsType(source, R.id.textview_synopsis_desc_label, "field 'mDescriptionLabel'", TextView.class);
        target.mDescription = Utils.findRequiredViewAsType(source, R.id.textview_synopsis_desc, "field 'mDescription'", TextView.class);
        View view;
        // The throw button's listener just calls the fragment's own handler, so the network and
        // connection checks live in onClickThrowButton.
        view = Utils.findRequiredView(source, R.id.top_throw, "field 'mThrowButton' and method 'onClickThrowButton'");
        target.mThrowButton = Utils.castView(view, R.id.top_throw, "field 'mThrowButton'", ImageView.class);
        throwButtonView = view;
        // DebouncingOnClickListener ignores repeat clicks that arrive before it re-enables, so a
        // double tap does not trigger the action twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickThrowButton();
            }
        });
        target.mTopTitle = Utils.findRequiredViewAsType(source, R.id.textview_synopsis_top_title, "field 'mTopTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_share, "field 'mShare' and method 'onClickShareButton'");
        target.mShare = Utils.castView(view, R.id.btn_share, "field 'mShare'", Button.class);
        shareButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The share button has no action.
            }
        });
        target.mPeriod = Utils.findRequiredViewAsType(source, R.id.textview_synopsis_period, "field 'mPeriod'", TextView.class);
        target.mTopSearch = Utils.findRequiredViewAsType(source, R.id.top_search, "field 'mTopSearch'", ImageButton.class);
        target.mDivider = Utils.findRequiredViewAsType(source, R.id.imageview_divider, "field 'mDivider'", ImageView.class);
        target.mPoster = Utils.findRequiredViewAsType(source, R.id.iv_video_poster, "field 'mPoster'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btn_video_play, "field 'mPlay' and method 'onClickPlay'");
        target.mPlay = Utils.castView(view, R.id.btn_video_play, "field 'mPlay'", ImageView.class);
        playButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                SynopsisFragment fragment = target;
                ContentItem content = fragment.content;
                if (content != null) {
                    if (content.locked) {
                        // Locked content is opened through an external view intent
                        try {
                            // Reads the link info from playbackSource, so that field must be set
                            // before a locked item is played. When linkInfo is null, both id and
                            // key reach buildUrl as null.
                            PlaybackInfo playbackInfo = fragment.playbackSource.getPlaybackInfo();
                            PlaybackInfo.LinkInfo linkInfo = playbackInfo.linkInfo;
                            String id = null;
                            String key;
                            if (linkInfo != null) {
                                id = playbackInfo.linkInfo.id;
                                key = playbackInfo.linkInfo.key;
                            } else {
                                key = null;
                            }
                            // The launch sits inside the try, so an ActivityNotFoundException
                            // thrown by it is logged instead of crashing.
                            ActivityStarter.startSafely(fragment.getActivity(),
                                    new Intent("android.intent.action.VIEW", Uri.parse(NetworkChecker.buildUrl(id, key))));
                        } catch (ActivityNotFoundException e) {
                            Logger.error("SynopsisFragment", e, "");
                        }
                    } else {
                        FragmentActivity activity = fragment.getActivity();
                        if (activity != null) {
                            // The player receives the item and the current adPlayed flag. Request
                            // code 54132 is the one SynopsisFragment.onActivityResult matches to
                            // update that flag; a fragment without an activity does nothing.
                            Intent intent = new Intent(activity, PlayerActivity.class);
                            intent.putExtra("key_content", fragment.content);
                            intent.putExtra("key_ad_played", fragment.adPlayed);
                            fragment.startActivityForResult(intent, 54132);
                        }
                    }
                }
            }
        });
        // The back button has no field in the fragment; when an activity is attached it forwards
        // to that activity's onBackPressed.
        view = Utils.findRequiredView(source, R.id.button_synopsis_top_back, "method 'onClickTopBackButton'");
        backButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                Fragment fragment = target;
                if (fragment.getActivity() != null) {
                    fragment.getActivity().onBackPressed();
                }
            }
        });
        view = Utils.findRequiredView(source, R.id.top_rcu, "method 'onClickRcuButton'");
        rcuButtonView = view;
        // Same checks as onClickThrowButton, but a connected manager opens the RCU dialog and a
        // disconnected one opens the connect dialog with request code 0.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                SynopsisFragment fragment = target;
                if (!NetworkChecker.isNetworkAvailable()) {
                    fragment.showNetworkErrorDialog();
                } else if (RcuManager.INSTANCE.isConnected()) {
                    new RcuDialog().show(fragment.getFragmentManager(), "RcuDialog");
                } else {
                    fragment.showConnectDialog(0);
                }
            }
        });
    }

    @Override
    public void unbind() {
        SynopsisFragment target = this.target;
        // Clearing target first makes a second unbind call throw instead of touching fields that
        // are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mDuration = null;
        target.mDirectorLabel = null;
        target.mDirector = null;
        target.mCastLabel = null;
        target.mCast = null;
        target.mDescriptionLabel = null;
        target.mDescription = null;
        target.mThrowButton = null;
        target.mTopTitle = null;
        target.mShare = null;
        target.mPeriod = null;
        target.mTopSearch = null;
        target.mDivider = null;
        target.mPoster = null;
        target.mPlay = null;

        // The listeners are removed so the views stop holding the anonymous listeners, which
        // capture the fragment.
        throwButtonView.setOnClickListener(null);
        throwButtonView = null;
        shareButtonView.setOnClickListener(null);
        shareButtonView = null;
        playButtonView.setOnClickListener(null);
        playButtonView = null;
        backButtonView.setOnClickListener(null);
        backButtonView = null;
        rcuButtonView.setOnClickListener(null);
        rcuButtonView = null;
    }
}
