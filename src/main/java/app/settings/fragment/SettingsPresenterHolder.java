package app.settings.fragment;

import f.e.a.c.a;

/**
 * 설정 하위 화면용 presenter
 */

public class SettingsPresenterHolder extends a<SettingsView> {
}
