/*
 * A plain mutable programme record; its length in seconds is end minus start, so 18:00 to 19:00
 * gives 3600.
 */
package com.player.ui.guide.model;

import app.media.data.api.model.content.ContentItem;

/**
 * One programme of a channel; start and end in seconds since the epoch.
 */
public class Program {

    public String title;
    public long start;
    public long end;
    /** What the synopsis shows; null when the programme has no page. */
    public ContentItem content;
}
