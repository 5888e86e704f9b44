package app.settings.fragment;

import mvp.BasePresenter;

/**
 * 설정 하위 화면용 presenter
 */

public class SettingsPresenterHolder extends BasePresenter<SettingsView> {
}
