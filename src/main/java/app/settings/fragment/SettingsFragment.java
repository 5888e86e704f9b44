/*
 * Settings screen that hosts one settings subsection in a child container and loads preferences
 * once. When the activity is created, the "key_target_index" argument picks the subsection and it
 * is placed in the child container. If SettingsStore does not yet report FINISHED, a preferences
 * request is started through the injected presenter's repository, and its Disposable is kept on
 * the presenter. The presenter's callbacks come back through showStatus: a network error opens a
 * dialog, and FINISHED tells the current subsection to refresh. onDestroyView disposes the request
 * so that no result arrives after the view is gone.
 */
package app.settings.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bestv.fmgomobile.R;
import com.alterix.fmx.settings.view.AboutFragment;
import com.alterix.fmx.settings.view.AccountFragment;
import com.alterix.fmx.settings.view.FAQFragment;
import com.alterix.fmx.settings.view.InformationFragment;
import com.alterix.fmx.settings.view.TermsOfUseFragment;

import app.mobile.core.data.repository.ContentRepository;
import app.mobile.ui.common.MessageDialog;
import app.mobile.ui.common.store.SettingsStore;
import app.mobile.ui.common.util.ErrorLogger;

import app.support.core.common.internal.util.FragmentUtils;
import mvp.BaseFragment;
import mvp.Presenter;

import javax.inject.Inject;

/**
 * 설정 화면
 *
 */

public class SettingsFragment extends BaseFragment implements SettingsView {

    public static final String TAG = SettingsFragment.class.getSimpleName();

    /**
     * Filled by injection and also returned from createPresenter, so it must be set before any
     * base-class code asks for the presenter.
     */
    @Inject
    public SettingsPresenter presenter;

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach so the presenter field is already set when the base
        // lifecycle code runs.
        FragmentUtils.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Bundle args = getArguments();
        // Without arguments, neither a subsection nor a preferences request is set up.
        if (args == null) {
            return;
        }

        SettingsBaseFragment fragment;

        // getInt yields 0 when the key is missing, and the default label shares case 0, so a
        // missing key or an index such as 7 shows the account subsection.
        int sect = args.getInt("key_target_index");
        switch(sect) {
            default:
            case 0:
                fragment = new AccountFragment();
                break;
            case 1:
                fragment = new AboutFragment();
                break;
            case 2:
                fragment = new TermsOfUseFragment();
                break;
            case 3:
                fragment = new FAQFragment();
                break;
            case 4:
                fragment = new InformationFragment();
                break;
        }

        // 자식 화면 설정
        FragmentUtils.replaceFragment(getChildFragmentManager(), fragment, R.id.setting_child_fragment_container);

        if (getArguments() != null) {
            final SettingsPresenter settingsPresenter = (SettingsPresenter) presenter;
            // 설정 정보를 아직 받지 못한 경우에만 요청
            if (SettingsStore.INSTANCE.getSettingsEventStatus() != EventStatus.FINISHED) {
                // Any earlier request is disposed first so that only one preferences request is in
                // flight and an older response cannot land later.
                if (settingsPresenter.disposable != null) {
                    settingsPresenter.disposable.dispose();
                    settingsPresenter.disposable = null;
                }

                // The request URL comes from the store's "preferences" link.
                final String href = SettingsStore.INSTANCE.getLink("preferences");
                final ContentRepository repository = settingsPresenter.repository;
                // doOnError logs the failure and then lets it pass on to onPreferencesError; a
                // success goes to onPreferencesLoaded, which stores the list and reports FINISHED.
                settingsPresenter.disposable = repository.request(repository.service.getPreferences(href))
                        .doOnError(new ErrorLogger())
                        .subscribe(settingsPresenter::onPreferencesLoaded,
                                settingsPresenter::onPreferencesError);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onDestroyView() {
        // Disposing here keeps presenter callbacks from reaching a view that is being torn down.
        final SettingsPresenter settingsPresenter = presenter;
        if (settingsPresenter.disposable != null) {
            settingsPresenter.disposable.dispose();
            settingsPresenter.disposable = null;
        }
        super.onDestroyView();
    }

    @Override
    public Presenter createPresenter() {
        return presenter;
    }

    @Override
    public void showStatus(EventStatus status) {
        status.toString();
        // Only ERROR_NETWORK and FINISHED lead to any action; LOADING, NONE and ERROR_SIGN_IN are
        // ignored.
        switch (status) {
            case ERROR_NETWORK: {
                final String title = getResources().getString(R.string.th_002_network_error);
                final String msg = getResources().getString(R.string.tp_002_msg_check_network_try_again);
                final String confirm = getResources().getString(R.string.tb_010_ok);

                // 확인용 팝업
                final MessageDialog md = MessageDialog.newInstance(title, msg, confirm, null, null);
                // The dialog is tagged with the network-error dialog type name in the parent
                // fragment manager.
                md.show(getFragmentManager(), MessageDialog.DialogType.NETWORK_ERROR.name());
                break;
            }
            case ERROR_SIGN_IN:
                break;
            case FINISHED: {
                // Refresh applies only when the child container holds a SettingsBaseFragment;
                // anything else is left alone.
                final Fragment subsection = getChildFragmentManager().findFragmentById(R.id.setting_child_fragment_container);
                if (subsection instanceof SettingsBaseFragment) {
                    ((SettingsBaseFragment)subsection).onRefresh();
                }
                break;
            }
            case LOADING:
                break;
            case NONE:
                break;
        }
    }

}
