/*
 * A stateless zip function that returns the channel and drops the tick.
 */
package com.player.ui.guide;

import com.player.ui.guide.model.Channel;

import io.reactivex.functions.BiFunction;

/**
 * Pairs each channel with a timer tick and keeps the channel, so channels are requested one per tick.
 */
public final class ChannelTickZipper implements BiFunction<Channel, Long, Channel> {

    /**
     * A single shared instance serves every zip, since the function holds no state.
     */
    public static final ChannelTickZipper INSTANCE = new ChannelTickZipper();

    @Override
    public Channel apply(Channel channel, Long tick) {
        // The tick's value is unused. The pairing alone limits channels to the tick rate, since a
        // zip emits only when both sides have an item.
        return channel;
    }
}
