/*
 * Callbacks a content presenter drives: items to show, one of two error screens, and opening one
 * item's synopsis.
 */
package lib.core.ui.common;

import java.util.List;

import app.media.data.api.model.content.ContentItem;
import mvp.MvpView;

/**
 * A grid of content items.
 */
public interface ContentView extends MvpView {

    void openSynopsis(ContentItem contentItem);

    void setItems(List<? extends ContentItem> list);

    void showNetworkError();

    void showSignInError();
}
