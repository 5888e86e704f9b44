/*
 * Shows a full-screen, untitled dialog whose pager gets its adapter from a
 * FirstConnectionPresenterImpl built in onViewCreated, with this fragment passed in as that
 * presenter's view. User actions, including the back key caught by a key listener on the root
 * view, all go through handleAction. Depending on the action, handleAction opens a web page, moves
 * the pager forward or starts MainActivity, and it finishes the host activity whenever it leaves
 * the screen. The presenter's view and adapter references are cleared in both onDestroyView and
 * onDestroy, and the null check on view makes the second clearing a no-op.
 */
package com.alterix.fmx.first;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bestv.fmgomobile.R;
import com.player.core.data.DataManager;
import com.player.ui.common.util.ActivityStarter;
import com.player.ui.first.FirstConnectionPresenter;
import com.player.ui.first.FirstConnectionPresenterImpl;
import com.player.ui.first.FirstConnectionView;
import com.alterix.fmx.MainActivity;

import app.support.core.common.internal.util.FragmentUtils;

public class FragmentFirstConnection extends DialogFragment implements FirstConnectionView {

    public static final String TAG = FragmentFirstConnection.class.getSimpleName();

    /**
     * Starts as the no-op Unbinder, so onDestroyView has something to unbind even if
     * ButterKnife.bind has not yet replaced it.
     */
    public Unbinder unbinder = Unbinder.EMPTY;

    public DataManager presenter;

    public FirstConnectionPresenter pagerAdapter;

    @BindView(R.id.ViewPager)
    public ViewPager mViewPager;

    @Override
    public void onAttach(Context context) {
        FragmentUtils.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CstDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_first, group, false);
        // The root view must be focusable in touch mode and hold focus, or key events such as the
        // back key would never reach the listener set below.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of the back key is consumed. Returning true stops the
                // default back handling, so handleAction alone decides how the screen is left.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    handleAction(FirstConnectionView.Action.BACK_PRESSED);
                    return true;
                }
                return false;
            }
        });
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();
        FirstConnectionPresenterImpl presenterImpl = new FirstConnectionPresenterImpl(activity, this);
        pagerAdapter = presenterImpl;
        mViewPager.setAdapter(presenterImpl.adapter);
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
        // The cast matches the FirstConnectionPresenterImpl stored in onViewCreated, so this
        // depends on onViewCreated having run.
        FirstConnectionPresenterImpl pagerAdapterImpl = (FirstConnectionPresenterImpl) pagerAdapter;
        if (pagerAdapterImpl.view != null) {
            pagerAdapterImpl.view = null;
            pagerAdapterImpl.adapter = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinding first nulls mViewPager. The presenter then drops its view and adapter, so it
        // no longer refers to this fragment or the pager adapter once the views are gone.
        unbinder.unbind();
        FirstConnectionPresenterImpl pagerAdapterImpl = (FirstConnectionPresenterImpl) pagerAdapter;
        if (pagerAdapterImpl.view != null) {
            pagerAdapterImpl.view = null;
            pagerAdapterImpl.adapter = null;
        }
        super.onDestroyView();
    }

    public void handleAction(FirstConnectionView.Action action) {
        // Dispatches on the ordinal. Ordinals 1 and 2 open the same web address and finish the
        // activity, 3 moves the pager one page forward, 0, 4 and 5 fall through to start
        // MainActivity, and any other ordinal does nothing.
        int ordinal = action.ordinal();
        if (ordinal != 0) {
            if (ordinal == 1) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri
                                .parse("https://portal.example/widget/register"));

                ActivityStarter.startSafely(getActivity(), intent);
                getActivity().finish();
                return;
            }
            if (ordinal == 2) {
                Intent intent1 = new Intent(Intent.ACTION_VIEW,
                        Uri
                                .parse("https://portal.example/widget/register"));

                ActivityStarter.startSafely(getActivity(), intent1);
                getActivity().finish();
                return;
            }
            if (ordinal == 3) {
                int nextDisplay = mViewPager.getCurrentItem() + 1;
                // Example: on item 2 with 3 pages, next is 3, so nothing happens.
                if (nextDisplay >= mViewPager.getAdapter().getCount()) {
                    return;
                }
                mViewPager.setCurrentItem(nextDisplay);
                return;
            }
            if (ordinal != 4 && ordinal != 5) {
                return;
            }
        }
        FragmentActivity activity = getActivity();
        activity.startActivity(new Intent(activity, MainActivity.class));
        // The fade override is applied right after startActivity, which Android requires for it to
        // affect that transition. The activity then finishes, so back does not return to it.
        activity.overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
        activity.finish();
    }
}
