/*
 * Callback for the activity that hosts an embedded player, told which item paused.
 */
package app.common;

import app.media.data.api.model.content.ContentItem;

/**
 * Implemented by the activity that hosts an embedded player.
 */
public interface VideoListener {
    void onPlaybackPaused(ContentItem content);
}
