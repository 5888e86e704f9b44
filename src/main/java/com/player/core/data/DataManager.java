package com.player.core.data;

/**
 * The first-connection screen's data access. It keeps nothing yet: that screen's pages are static.
 */
public class DataManager {
}
