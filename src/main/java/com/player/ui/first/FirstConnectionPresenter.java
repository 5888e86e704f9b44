package com.player.ui.first;

import mvp.Presenter;

/**
 * Presenter of the first-connection pager.
 */
public interface FirstConnectionPresenter extends Presenter {
}
