/*
 * Looks up the required ViewPager by id in the inflated view and stores it in the fragment's
 * field. unbind clears that field and drops the target, so a second unbind throws
 * IllegalStateException.
 */
package com.alterix.fmx.first;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bestv.fmgomobile.R;

public class FragmentFirstConnection_ViewBinding implements Unbinder {
    public FragmentFirstConnection target;

    public FragmentFirstConnection_ViewBinding(FragmentFirstConnection target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.ViewPager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        FragmentFirstConnection target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
    }
}
