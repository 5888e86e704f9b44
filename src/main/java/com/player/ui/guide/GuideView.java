/*
 * Declares what the guide presenter can ask of its screen: refresh it, set its state, receive
 * channels, groups and per-channel programmes as they load, and handle clicks on channel and
 * programme cells.
 */
package com.player.ui.guide;

import com.player.ui.guide.model.Channel;
import com.player.ui.guide.model.Program;

import java.util.List;
import java.util.Map;

import app.mobile.data.util.CategoryTag;
import mvp.MvpView;

/**
 * The programme guide screen as its presenter sees it.
 */
public interface GuideView extends MvpView {

    /** The order matters: the screen reads the ordinals (1 loading, 2 done, 3 network, 4 sign-in). */
    enum State {
        /**
         * NONE has ordinal 0 and no screen state of its own; adding or moving any constant shifts
         * the numbers the screen reads.
         */
        NONE,
        LOADING,
        FINISHED,
        ERROR_NETWORK,
        ERROR_SIGN_IN
    }

    void refresh();

    void showState(State state);

    void onChannelClicked(int channelIndex, Channel channel);

    void onProgramClicked(int channelIndex, int programIndex, Channel channel, Program program);

    /** One channel's programmes of the chosen date. */
    void onEpgLoaded(CategoryTag<Channel, List<Program>> tag);

    void onChannelsLoaded(List<Channel> channels);

    /** Group name to group id, in the backend's order. */
    void onGroupsLoaded(Map<String, String> groups);
}
