package app.settings.fragment;

import mvp.BaseFragment;
import mvp.Presenter;

/**
 *
 * 설정 화면의 하위 화면
 *
 */

public abstract class SettingsBaseFragment extends BaseFragment implements SettingsView {

    /**
     * Each child screen gets its own holder rather than the parent's SettingsPresenter.
     */
    @Override
    public Presenter createPresenter() {
        return new SettingsPresenterHolder();
    }

    /**
     * 화면 갱신을 위한 호출
     */
    public void onRefresh() {

    }

    /**
     * 상태 처리를 위한 호출
     */
    @Override
    public void showStatus(EventStatus status) {

    }
}
