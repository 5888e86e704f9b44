/*
 * Runs the app's main screen: a row of tab buttons with a sliding indicator, a category menu that
 * grows one row per category level, and a child container that shows the content fragment for the
 * chosen tab and category. onActivityCreated finds the tab buttons by consecutive ids, sets up the
 * menu and starts loading the main categories through the presenter's repository. showTabs, the
 * MainView callback that takes a category list, attaches one top category to each tab button. Tab
 * clicks and menu checks both go through presenter.onCategorySelected, and leaf categories end in
 * showContent, which picks the fragment type from selectedTab. onActivityResult turns the
 * remote-control connect dialog's result into a follow-up message dialog.
 */
package com.alterix.fmx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bestv.fmgomobile.R;
import com.alterix.fmx.common.manager.FirebaseManager;
import com.alterix.fmx.common.view.CategoryMenuView;
import com.alterix.fmx.common.view.CstTabButton;
import com.alterix.fmx.common.view.MenuIndicator;
import com.alterix.fmx.guide.GuideFragment;
import com.alterix.fmx.overlay.OverlayDialogViewPager;
import com.alterix.fmx.rcu.view.RcuConnectDialog;
import com.alterix.fmx.rcu.view.RcuDialog;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import app.support.core.common.internal.util.FragmentUtils;
import mvp.BaseFragment;
import mvp.Presenter;
import app.mobile.ui.MainPresenter;
import app.mobile.ui.MainView;
import app.mobile.ui.catchup.CatchUpFragment;
import app.mobile.ui.common.MessageDialog;
import app.mobile.ui.common.util.ErrorLogger;
import app.mobile.ui.dailymotion.DailymotionFragment;
import app.mobile.ui.livetv.LiveTvFragment;
import app.mobile.ui.ondemand.OnDemandFragment;
import app.settings.fragment.SettingsFragment;
import app.mobile.ui.viewmodel.MainViewModel;
import app.mobile.data.constant.CategoryMenuKeys;
import app.mobile.core.data.repository.AppConfig;
import app.mobile.data.api.model.category.CategoryNode;
import app.mobile.data.util.CategoryTag;

import java.util.List;

/**
 * Implements MainView, so the presenter can hand it data such as the loaded tab categories.
 */
public final class MainFragment extends BaseFragment implements MainView {
    @BindView(R.id.categoryMenuContainer)
    public CategoryMenuView<CategoryNode> mCategoryMenuLayout;
    @BindView(R.id.tabmenu_indicator)
    public MenuIndicator menuIndicator;
    public Unbinder unbinder = Unbinder.EMPTY;
    /**
     * Sized to the number of Tab constants. Slot i holds the view with id tab_btn_0 + i and
     * matches Tab ordinal i. It is filled in onActivityCreated and again in
     * onConfigurationChanged.
     */
    public final CstTabButton[] tabButtons = new CstTabButton[Tab.values().length];
    /**
     * Index into tabButtons and Tab ordinal of the active tab, starting at ON_DEMAND (0). showTabs
     * briefly sets it to -1 so that a click always goes through.
     */
    public int selectedTab = 0;
    /**
     * Kept in a field so the overlay dialog can reuse the same click path as a real tab press.
     */
    public final View.OnClickListener tabClickListener = this::onTabClick;
    public final RadioGroup.OnCheckedChangeListener menuCheckedListener = this::onMenuCheckedChanged;

    @Inject
    public MainPresenter presenter;
    @Inject
    public ViewModelProvider.Factory viewModelFactory;
    @Inject
    public AppConfig appConfig;

    public MainViewModel viewModel;

    /**
     * The declaration order is significant: each ordinal is compared with selectedTab and with the
     * tab button index. toString returns the label passed to the constructor.
     */
    public enum Tab {
        ON_DEMAND("On Demand"),
        LIVE_TV("TV"),
        CATCH_UP("TV"),
        GUIDE("TV"),
        PREFERENCES("Preference");

        public String name;

        Tab(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }


    /**
     * Callback to onClick tab button
     *
     * @param view Tab button clicked
     */
    public void onTabClick(View view) {
        // Ignores clicks that arrive while the fragment is not attached, for example when the
        // overlay dialog calls back late.
        if (isAdded() && !isDetached()) {
            int tabIndex = view.getId();

            // tab buttons use consecutive ids starting at tab_btn_0
            if (tabIndex - R.id.tab_btn_0 == selectedTab) {
                // Pressing the tab that is already active does nothing. For example, tab_btn_0 + 2
                // gives index 2 (CATCH_UP), which returns here only if that tab is already
                // selected.
                return;
            }
            selectedTab = tabIndex - R.id.tab_btn_0;
            // The tag is the top category set by showTabs. It stays null until categories arrive,
            // and showContent then returns without changing content.
            CategoryNode node = (CategoryNode) view.getTag();
            // Must follow the update of selectedTab, because resetTabs highlights
            // tabButtons[selectedTab] and moves the indicator to it.
            resetTabs();
            hideKeyboard();
            // The guide tab skips the presenter. It drops the category menu and shows its content
            // directly, passing the tab index as the section number.
            if (selectedTab == Tab.GUIDE.ordinal()) {
                mCategoryMenuLayout.clearMenu();
                showContent(node, selectedTab);
            } else {
                // Other tabs ask the presenter to handle the top category at menu level 0.
                presenter.onCategorySelected(getContext(), node, 0);
            }
        }
    }


    /**
     * categoryMenuOnCheckedChangeListener
     */
    public void onMenuCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // A null lookup covers ids that are no longer in this group, for example after the group
        // was cleared.
        View targetView = radioGroup.findViewById(checkedId);
        if (targetView == null) {
            return;
        }
        updateTabIndicator();
        // The position of the checked button within its row. It becomes key_target_index when the
        // preferences tab shows content.
        int selectedIndex = radioGroup.indexOfChild(targetView);
        CategoryTag categoryTag = (CategoryTag) targetView.getTag();

        hideKeyboard();
        // The tag holds the start index of the row this button sits in and its node. Adding 1
        // passes the level below, so a button in row 0 asks for level 1.
        presenter.onCategorySelected(getContext(), (CategoryNode) categoryTag.second, (Integer) categoryTag.first + 1);
        // Only a leaf category shows content. A node with children waits for the next menu row.
        if (((CategoryNode) categoryTag.second).children.isEmpty()) {
            showContent((CategoryNode) categoryTag.second, selectedIndex);
        }

    }


    /**
     * Menu label for a node. A null node gives an empty label instead of failing.
     */
    public static CharSequence menuTextOf(CategoryNode node) {
        return node == null ? "" : node.name;
    }

    /**
     * Each tab button carries its top category, which onTabClick reads. The selected tab, which the
     * overlay menu may have switched before the categories came, then shows its own category.
     */
    @Override
    public void showTabs(List<CategoryNode> categories) {
        // Bounded by both sizes: extra categories are ignored, and buttons without a matching
        // category keep their old tag.
        for (int idx = 0; idx < tabButtons.length && idx < categories.size(); ++idx) {
            tabButtons[idx].setTag(categories.get(idx));
        }
        int tab = selectedTab;
        // -1 passes onTabClick's check for the tab already selected.
        selectedTab = -1;
        // Passing the button itself makes onTabClick reset the tabs and request that tab's
        // category, just as a user press would.
        onTabClick(tabButtons[tab]);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Sends the messaging token on every start. The subscription joins presenter.disposables,
        // which onDestroyView clears.
        presenter.disposables.add(FirebaseManager.sendToken(presenter.context)
                .subscribe(MainPresenter::onTokenSent, MainPresenter::onTokenError));

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Tab button ids must be consecutive from tab_btn_0. This needs the view created in
        // onCreateView, because getView() is dereferenced.
        for (int idx = 0; idx < tabButtons.length; ++idx) {
            tabButtons[idx] = getView().findViewById(R.id.tab_btn_0 + idx);
            tabButtons[idx].setOnClickListener(tabClickListener);
        }
        menuIndicator.setIndicatorColor(Color.parseColor("#5BDEFF"));
        menuIndicator.setSize(tabButtons.length);
        // The indicator has one slot per tab and starts on ON_DEMAND, in line with the initial
        // selectedTab.
        menuIndicator.setSelectedPosition(0);

        /**
         * category menu
         */

        mCategoryMenuLayout.setMenuTextProvider(MainFragment::menuTextOf);
        mCategoryMenuLayout.setOnMenuCheckedChangeListener(menuCheckedListener);


        // Loads the main category list, maps the response to nodes, logs any error, and passes the
        // result or failure to the presenter. The subscription is disposed in onDestroyView.
        presenter.disposables.add(presenter.categoryRepository.loadCategories(CategoryMenuKeys.MAIN)
                .map(response -> presenter.toCategoryNodes(response))
                .doOnError(new ErrorLogger())
                .subscribe(categories -> presenter.onCategoriesLoaded(categories), MainPresenter::onCategoriesError));

        // When the app config asks for it, the overlay menu opens at startup as if the top
        // launcher had been pressed.
        if (appConfig.shouldShowOverlayMenu()) {
            onClickOverlayMenu();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one showRcuConnectDialog registers with setTargetFragment, so only
        // its results are handled here.
        if (requestCode == 0) {
            // RESULT_OK leads to the no-box-detected message. Its retry button reopens the connect
            // dialog through showRcuConnectDialog.
            if (resultCode == Activity.RESULT_OK) {
                if (getFragmentManager() != null) {
                    String title = getResources().getString(R.string.th_008_pairing);
                    String message = getResources().getString(R.string.tp_014_ask_no_stb_detected);
                    String positiveText = getResources().getString(R.string.tb_011_retry);
                    View.OnClickListener positiveListener = v -> showRcuConnectDialog();
                    String negativeButtonText = getResources().getString(R.string.tb_012_cancel);
                    // An empty title or message resource fails at once instead of showing a blank
                    // dialog.
                    if (TextUtils.isEmpty(title)) {
                        throw new IllegalArgumentException("title must be not null");
                    }
                    if (TextUtils.isEmpty(message)) {
                        throw new IllegalArgumentException("message must be not null");
                    }
                    MessageDialog dialog = new MessageDialog();
                    dialog.title = title;
                    dialog.message = message;
                    dialog.positiveText = positiveText;
                    dialog.negativeText = negativeButtonText;
                    dialog.positiveListener = positiveListener;
                    dialog.negativeListener = null;
                    dialog.neutralText = null;
                    dialog.neutralListener = null;
                    dialog.show(getFragmentManager(), MessageDialog.DialogType.REMOTE_CONTROL_NO_DETECTED_STB.name());
                }
            } else if (resultCode == -2) {
                if (getFragmentManager() != null) {
                    String title = getResources().getString(R.string.th_009_select_stb);
                    String message = getResources().getString(R.string.tp_016_msg_cannot_paired);
                    String positiveText = getResources().getString(R.string.tb_010_ok);
                    if (TextUtils.isEmpty(title)) {
                        throw new IllegalArgumentException("title must be not null");
                    }
                    if (TextUtils.isEmpty(message)) {
                        throw new IllegalArgumentException("message must be not null");
                    }
                    MessageDialog dialog = new MessageDialog();
                    dialog.title = title;
                    dialog.message = message;
                    dialog.positiveText = positiveText;
                    dialog.negativeText = null;
                    dialog.positiveListener = null;
                    dialog.negativeListener = null;
                    dialog.neutralText = null;
                    dialog.neutralListener = null;
                    dialog.show(getFragmentManager(), MessageDialog.DialogType.REMOTE_CONTROL_NOT_CONNECTED.name());
                }
            } else if (resultCode == 1) {
                if (getFragmentManager() != null) {
                    String title = getResources().getString(R.string.th_008_pairing);
                    String message = getResources().getString(R.string.tp_013_msg_paired);
                    String positiveText = getResources().getString(R.string.tb_010_ok);
                    View.OnClickListener positiveListener = v -> showRcuDialog();
                    if (TextUtils.isEmpty(title)) {
                        throw new IllegalArgumentException("title must be not null");
                    }
                    if (TextUtils.isEmpty(message)) {
                        throw new IllegalArgumentException("message must be not null");
                    }
                    MessageDialog dialog = new MessageDialog();
                    dialog.title = title;
                    dialog.message = message;
                    dialog.positiveText = positiveText;
                    dialog.negativeText = null;
                    dialog.positiveListener = positiveListener;
                    dialog.negativeListener = null;
                    dialog.neutralText = null;
                    dialog.neutralListener = null;
                    dialog.show(getFragmentManager(), MessageDialog.DialogType.REMOTE_CONTROL_CONNECTED.name());
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        // Injection comes first because the viewModelFactory, presenter and appConfig fields must
        // be set before they are used below and in later lifecycle calls.
        FragmentUtils.inject(this);
        super.onAttach(context);

        if (getActivity() == null) {
            return;
        }


        // Scoped to the activity, so other fragments that use the same activity and factory get
        // this MainViewModel instance.
        viewModel = ViewModelProviders.of(getActivity(), viewModelFactory).get(MainViewModel.class);

    }

    /**
     * Helper methods
     */
    public final void resetTabs() {
        // Clears the highlight from every button, then marks only the selected one. It also
        // removes every category menu row, so a new tab starts with an empty menu.
        updateTabIndicator();
        for (CstTabButton tab : tabButtons) {
            tab.setSelected(false);
        }
        tabButtons[selectedTab].setSelected(true);
        mCategoryMenuLayout.removeAllViews();
        // Slides the top indicator to the selected tab over 300 ms.
        menuIndicator.animateTo(selectedTab, 300);
    }

    /**
     * Builds the category menu row for the given nodes, replacing rows from startIndex on
     */
    public void showCategoryMenu(List<CategoryNode> data, int startIndex) {
        // Removes rows from the last one down to startIndex. Going backwards keeps the remaining
        // indices valid: with 3 rows and startIndex 1, it removes row 2, then row 1, and keeps row
        // 0.
        int childCount = mCategoryMenuLayout.getChildCount();
        for (int i = childCount - 1; i >= startIndex; --i) {
            mCategoryMenuLayout.removeViewAt(i);
        }
        // Empty data only truncates, which leaves the menu ending at the parent row.
        if (!data.isEmpty()) {
            View container;
            // A horizontal menu scrolls sideways and takes the full width at menuSize height. A
            // vertical menu scrolls up and down at menuSize width.
            if (mCategoryMenuLayout.menuOrientation == LinearLayout.HORIZONTAL) {
                container = new HorizontalScrollView(mCategoryMenuLayout.getContext());
                container.setHorizontalScrollBarEnabled(false);
                container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mCategoryMenuLayout.menuSize));
            } else {
                container = new ScrollView(mCategoryMenuLayout.getContext());
                container.setVerticalScrollBarEnabled(false);
                container.setLayoutParams(new LinearLayout.LayoutParams(mCategoryMenuLayout.menuSize, LinearLayout.LayoutParams.MATCH_PARENT));
                ((ScrollView) container).setFillViewport(true);
            }
            // A drawable background takes priority over the plain color.
            if (mCategoryMenuLayout.menuBackground == null) {
                container.setBackgroundColor(mCategoryMenuLayout.menuBackgroundColor);
            } else {
                container.setBackground(mCategoryMenuLayout.menuBackground);
            }
            CategoryMenuView.MenuGroup categoryMenu = new CategoryMenuView.MenuGroup(mCategoryMenuLayout.getContext());
            categoryMenu.setOrientation(mCategoryMenuLayout.menuOrientation);
            if (mCategoryMenuLayout.menuOrientation == LinearLayout.HORIZONTAL) {
                categoryMenu.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, mCategoryMenuLayout.menuSize));
            } else {
                categoryMenu.setLayoutParams(new RadioGroup.LayoutParams(mCategoryMenuLayout.menuSize, RadioGroup.LayoutParams.MATCH_PARENT));
            }
            categoryMenu.setShowDividers(mCategoryMenuLayout.showDividers);
            categoryMenu.setDividerDrawable(mCategoryMenuLayout.dividerDrawable);
            categoryMenu.setDividerPadding(mCategoryMenuLayout.dividerPadding);
            categoryMenu.setSoundEffectsEnabled(false);
            categoryMenu.setOnCheckedChangeListener(mCategoryMenuLayout.menuCheckedChangeListener);

            for (int i = 0; i < data.size(); ++i) {
                CategoryNode node = data.get(i);
                CategoryMenuView.MenuButton menuItem = new CategoryMenuView.MenuButton(mCategoryMenuLayout.getContext());
                menuItem.setClickable(true);
                menuItem.setOnClickListener(mCategoryMenuLayout.menuClickListener);

                // menuTextProvider is set in onActivityCreated; without it, building a row fails
                // here.
                if (mCategoryMenuLayout.menuTextProvider == null) {
                    throw new NullPointerException("Menu text provider must be not null");
                }
                menuItem.setText(mCategoryMenuLayout.menuTextProvider.getMenuText(node));
                menuItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCategoryMenuLayout.menuTextSize);
                if (mCategoryMenuLayout.menuTextColor != null) {
                    menuItem.setTextColor(mCategoryMenuLayout.menuTextColor);
                }
                menuItem.setGravity(mCategoryMenuLayout.menuGravity);
                menuItem.setPadding(mCategoryMenuLayout.menuPaddingLeft, mCategoryMenuLayout.menuPaddingTop, mCategoryMenuLayout.menuPaddingRight, mCategoryMenuLayout.menuPaddingBottom);
                if (mCategoryMenuLayout.menuOrientation == LinearLayout.HORIZONTAL) {
                    menuItem.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT));
                } else {
                    menuItem.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
                }
                // An empty StateListDrawable hides the radio circle and a transparent background
                // leaves only the text, so each button looks like a text tab.
                menuItem.setButtonDrawable(new StateListDrawable());
                menuItem.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                // The tag pairs the row level with the node. onMenuCheckedChanged reads both to
                // request the next level.
                menuItem.setTag(new CategoryTag(startIndex, node));
                // Ids run from 1 to n, unique within one group, so findViewById(checkedId) in the
                // listener finds the right button.
                menuItem.setId(i + 1);
                categoryMenu.addView(menuItem);
                // Checking the first button fires the group's checked-change listener, so a new
                // row selects its first category automatically.
                if (i == 0 && !menuItem.isChecked()) {
                    menuItem.setChecked(true);
                }
            }
            ((ViewGroup) container).addView(categoryMenu);
            // In a vertical layout, each row gets its own indicator stacked above it, sized to the
            // number of items in that row.
            if (mCategoryMenuLayout.getOrientation() == LinearLayout.VERTICAL) {
                LinearLayout linearLayout = new LinearLayout(mCategoryMenuLayout.getContext());
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                MenuIndicator menuIndicator = new MenuIndicator(mCategoryMenuLayout.getContext(), null);
                float f = mCategoryMenuLayout.getResources().getDimension(R.dimen.menu_indicator_height);
                menuIndicator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(f)));
                menuIndicator.setSize(data.size());
                menuIndicator.setSelectedPosition(0);
                menuIndicator.setIndicatorColor(mCategoryMenuLayout.indicatorColor);
                linearLayout.addView(menuIndicator);
                linearLayout.addView(container);
                mCategoryMenuLayout.addView(linearLayout);
            } else {
                mCategoryMenuLayout.addView(container);
            }
        }

    }


    /**
     * Let fragment manager display content using given arguments
     */
    public final void showContent(CategoryNode node, int sectionNumber) {
        // A null node, such as a tab that has no category yet, leaves the current content in
        // place.
        if (node == null) {
            return;
        }

        Fragment fragment;
        if (selectedTab == Tab.ON_DEMAND.ordinal()) {
            /**
             * DailyMotion fragment or OnDemand fragment
             */
            if (node.provider == CategoryNode.Provider.DAILYMOTION) {
                fragment = new DailymotionFragment();
                Bundle args = new Bundle();
                args.putSerializable("BUNDLE_NODE", node);
                fragment.setArguments(args);
            } else {
                fragment = OnDemandFragment.newInstance(node);
            }
        } else if (selectedTab == Tab.LIVE_TV.ordinal()) {
            /**
             * LiveTv fragment
             */
            fragment = LiveTvFragment.newInstance(node);
        } else if (selectedTab == Tab.CATCH_UP.ordinal()) {
            /**
             * CatchUp fragment
             */
            fragment = new CatchUpFragment();
            Bundle args = new Bundle();
            args.putSerializable("BUNDLE_NODE", node);
            fragment.setArguments(args);
        } else if (selectedTab == Tab.GUIDE.ordinal()) {
            fragment = new GuideFragment();
            Bundle args = new Bundle();
            args.putSerializable("BUNDLE_NODE", node);
            fragment.setArguments(args);
        } else if (selectedTab == Tab.PREFERENCES.ordinal()) {
            // Settings receives only the section index, not the node. For example, checking the
            // third preferences button passes 2.
            fragment = new SettingsFragment();
            Bundle args = new Bundle();
            args.putInt("key_target_index", sectionNumber);
            fragment.setArguments(args);
        } else {
            // Any other value, such as -1, shows nothing.
            return;
        }
        // Replaces whatever content fragment the child container holds.
        FragmentUtils.replaceFragment(getChildFragmentManager()
            , fragment, R.id.main_child_fragment_container);
    }

    public final void updateTabIndicator() {
        // every tab except the last one (preferences) takes the first branch
        if (selectedTab < tabButtons.length - 1) {
            viewModel.onContentTabSelected();
        } else {
            viewModel.onPreferencesTabSelected();
        }
    }

    /**
     * Manage keyboard
     */
    public final void hideKeyboard() {
        // Called before each category change, so the keyboard does not stay over the new content.
        FragmentUtils.hideKeyboard(getActivity());
    }


    public final void showRcuConnectDialog() {
        // Does nothing while the fragment has no manager, for example when it is detached.
        if (getFragmentManager() == null) {
            return;
        }
        RcuConnectDialog dialog = new RcuConnectDialog();
        // Request code 0 sends the dialog's result back to onActivityResult here.
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), RcuConnectDialog.class.getName());
    }

    public final void showRcuDialog() {
        RcuDialog dialog = new RcuDialog();
        dialog.show(getFragmentManager(), "RcuDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View result = inflater.inflate(R.layout.fragment_main, container, false);
        // The returned unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, result);
        return result;
    }


    @Override
    public Presenter createPresenter() {
        // Hands the base class the injected presenter, so this works only after onAttach has run.
        return presenter;
    }

    @Override
    public void onDestroyView() {
        // Disposes pending subscriptions before the views are unbound, so results arriving later
        // do not reach released views.
        presenter.disposables.clear();
        unbinder.unbind();
        super.onDestroyView();

    }

    @OnClick(R.id.top_lancher)
    public void onClickOverlayMenu() {
        Activity activity = getActivity();

        if (activity != null && !activity.isFinishing()) {
            OverlayDialogViewPager dialog = new OverlayDialogViewPager();

            // Overlay item i acts as a press on tab button i through the same listener, so it goes
            // through the same checks and updates.
            dialog.overlayMenuClickListener = i -> tabClickListener.onClick(tabButtons[i]);

            dialog.show(getActivity().getSupportFragmentManager(), OverlayDialogViewPager.class.getName());
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Looks up the tab buttons again after the configuration change. Each label is the string
        // whose resource id is page_on_demand_title plus the tab index, which assumes those string
        // ids are consecutive.
        for (int idx = 0; idx < tabButtons.length; ++idx) {
            tabButtons[idx] = getView().findViewById(R.id.tab_btn_0 + idx);
            ((TextView) tabButtons[idx].findViewById(R.id.text)).setText(R.string.page_on_demand_title + idx);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
