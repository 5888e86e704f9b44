/*
 * Forwards channel and programme taps from the EPG view to the guide screen unchanged, with the
 * same indices and objects.
 */
package com.player.ui.guide;

import com.player.ui.guide.model.Channel;
import com.player.ui.guide.model.Program;

/**
 * What the EPG view reports on a tap: forwarded to the guide screen.
 */
public class GuideEpgListener {

    /**
     * Must be non-null, since each forward calls it without a check.
     */
    public final GuideView view;

    public GuideEpgListener(GuideView view) {
        this.view = view;
    }

    public void onChannelClicked(int channelIndex, Channel channel) {
        view.onChannelClicked(channelIndex, channel);
    }

    public void onProgramClicked(int channelIndex, int programIndex, Channel channel, Program program) {
        view.onProgramClicked(channelIndex, programIndex, channel, program);
    }
}
