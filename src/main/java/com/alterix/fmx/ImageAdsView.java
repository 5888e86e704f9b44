/*
 * Pages through the posters of one ImageAds in a single full-size ImageView. A self-reposting
 * Runnable drives the paging, and onShown and onHidden start and stop it. Each poster's image
 * request is reported once per ads set, tracked in a set that setImageAds resets. position is the
 * only cursor, shared by the paging, the tap handler and showPoster.
 */
package com.alterix.fmx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.Set;

import app.media.mobile.common.util.ImageUtils;
import app.mobile.core.data.model.ImageAds;

/**
 * Shows image ads one poster at a time, moving on every PAGE_MS while shown. A tap reports the
 * poster; Back and close leave the ads from any poster.
 */
public class ImageAdsView extends FrameLayout {

    /**
     * Also the delay before the first page turn after onShown.
     */
    public static final long PAGE_MS = 4000;

    public interface OnPosterClickListener {
        void onPosterClick(View view, ImageAds.Poster poster);
    }

    public interface PosterImageRequestListener {
        void onPosterImageRequested(ImageAds.Poster poster);
    }

    public final ImageView posterView;
    public ImageAds imageAds;
    /**
     * Index into imageAds.posters of the poster on screen; only showPoster assigns it.
     */
    public int position;
    public OnPosterClickListener posterClickListener;
    public PosterImageRequestListener posterImageRequestListener;
    /** Posters whose image was requested, so each sends one load log. */
    public final Set<ImageAds.Poster> requested = new HashSet<>();
    /**
     * Advances one poster and posts itself again, so paging stops at the last poster instead of
     * wrapping. With three posters it shows 1 at 4 s and 2 at 8 s, then posts nothing more.
     */
    public final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (imageAds != null && position + 1 < imageAds.posters.size()) {
                showPoster(position + 1);
                postDelayed(this, PAGE_MS);
            }
        }
    };

    public ImageAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        posterView = new ImageView(context);
        posterView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        posterView.setOnClickListener(v -> {
            // Guards a tap that comes before any ads are set or while the poster list is empty.
            if (posterClickListener != null && imageAds != null && position < imageAds.posters.size()) {
                posterClickListener.onPosterClick(v, imageAds.posters.get(position));
            }
        });
        addView(posterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPosterClickListener(OnPosterClickListener listener) {
        posterClickListener = listener;
    }

    public void setPosterImageRequestListener(PosterImageRequestListener listener) {
        posterImageRequestListener = listener;
    }

    /** The view has no close button of its own; the screen's img_close_button closes the ads. */
    public void setCloseButtonVisibility(boolean visible) {
    }

    public void setImageAds(ImageAds ads) {
        imageAds = ads;
        // A new ads set starts with nothing requested, so each of its posters reports once again.
        requested.clear();
        // ads must not be null. An empty list keeps the previous image and position.
        if (!ads.posters.isEmpty()) {
            showPoster(0);
        }
    }

    public void showPoster(int index) {
        position = index;
        ImageAds.Poster poster = imageAds.posters.get(index);
        // Set.add returns false for a poster already in the set, so revisiting a poster reports
        // nothing.
        if (requested.add(poster) && posterImageRequestListener != null) {
            posterImageRequestListener.onPosterImageRequested(poster);
        }
        ImageUtils.setPosterImage(poster.imageUrl, -1, posterView);
    }

    /** Starts paging; with restart from the first poster. */
    public void onShown(boolean restart) {
        // Removing first means a repeated onShown replaces the pending turn rather than starting a
        // second chain that would double the pace.
        removeCallbacks(nextPage);
        if (restart && imageAds != null && !imageAds.posters.isEmpty()) {
            showPoster(0);
        }
        // Posted even with no ads; nextPage then does nothing.
        postDelayed(nextPage, PAGE_MS);
    }

    public void onHidden() {
        // position is kept, so a later onShown(false) resumes on the same poster.
        removeCallbacks(nextPage);
    }

    /** Back is not kept by the ads: false, so the screen leaves them. */
    public boolean handleBackPressed() {
        return false;
    }
}
