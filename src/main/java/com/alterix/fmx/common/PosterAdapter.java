/*
 * Supplies the grid item layout and the poster loading that ContentAdapter asks for. Posters load
 * through ImageUtils.setPosterImage with -1 as its second argument, as ImageAdsView loads its
 * posters.
 */
package com.alterix.fmx.common;

import android.widget.ImageView;

import com.bestv.fmgomobile.R;

import app.media.mobile.common.util.ImageUtils;
import lib.core.ui.common.ContentView;

/**
 * The content grid's adapter: poster, title and lock of each item.
 */
public class PosterAdapter extends ContentAdapter {

    public PosterAdapter(ContentView view) {
        super(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.recycler_grid_ondemand_item;
    }

    @Override
    public void loadPoster(String url, ImageView imageView) {
        ImageUtils.setPosterImage(url, -1, imageView);
    }
}
