/*
 * Lists what DayListPresenter reports to the catch-up day list: loaded programmes or a network
 * error.
 */
package app.mobile.ui.catchup;

import java.util.List;

import app.media.data.api.model.content.ContentItem;

/**
 * The catch-up day list, as its presenter reports to it.
 */
public interface DayListCallback {

    /** The chosen day's programmes. */
    void showContents(List<ContentItem> items);

    /**
     * Used both when the device is offline and when the request fails.
     */
    void showNetworkErrorDialog();

    /** A tapped programme: its synopsis. */
    void openSynopsis(ContentItem item);
}
