package app.settings.fragment;

import mvp.MvpView;

/**
 * 설정 화면의 상태를 전달받는 뷰
 */

public interface SettingsView extends MvpView {

    /**
     * The presenter writes the status to SettingsStore before calling this, so the store already
     * holds the same value.
     */
    void showStatus(final EventStatus status);

    enum EventStatus {
        NONE,
        LOADING, //로딩 중
        FINISHED, // 완료
        ERROR_NETWORK, // 네트워 에러
        ERROR_SIGN_IN, // 로그인 중 에러
    }
}
