// Stand-in for the Dailymotion player SDK (not served by any registry): one event of the embedded
// player, by name ("play", "pause", "end", "fullscreen_toggle_requested", ...).
package com.dailymotion.android.player.sdk.events;

public class PlayerEvent {

    public final String name;

    public PlayerEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
