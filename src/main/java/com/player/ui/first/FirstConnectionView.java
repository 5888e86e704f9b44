/*
 * Declares the actions that the first-connection buttons send and the single callback that
 * receives them.
 */
package com.player.ui.first;

import mvp.MvpView;

/**
 * The first-connection pager, as its pages' buttons drive it.
 */
public interface FirstConnectionView extends MvpView {

    /**
     * Ordinals are what FragmentFirstConnection.handleAction reads: 0, 4 and 5 open the main
     * screen, 1 and 2 the registration page, 3 the next page.
     */
    enum Action {
        /**
         * Only SKIP, REGISTER, NEXT and START are sent by the page buttons. Inserting or
         * reordering constants shifts the ordinals the handler depends on.
         */
        SKIP,
        REGISTER,
        SUBSCRIBE,
        NEXT,
        START,
        BACK_PRESSED
    }

    void handleAction(Action action);
}
