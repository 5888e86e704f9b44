/*
 * Sends screen-view events. Each trackContentMenu overload reduces a category, item or channel to
 * its display name, and track fires it through the analytics repository, only logging failures.
 */
package app.media.mobile.common.analytics;

import app.media.data.api.model.content.Channel;
import app.media.data.api.model.content.ContentItem;
import app.mobile.MobileApplication;
import app.mobile.data.api.model.category.CategoryNode;
import app.mobile.log.Logger;

/**
 * Screen-view events, sent to the backend's analytics log.
 */
public final class AnalyticsTracker {

    private AnalyticsTracker() {
    }

    public static void trackContentMenu(String menu, CategoryNode node) {
        // A null node is still tracked, with a null target.
        track(menu, node == null ? null : node.name);
    }

    public static void trackContentMenu(String menu, ContentItem content) {
        track(menu, content == null ? null : content.title);
    }

    public static void trackContentMenu(String menu, Channel channel) {
        track(menu, channel == null ? null : channel.title);
    }

    public static void track(String event, String target) {
        // Fire-and-forget: the empty success callback and the error handler mean a failed send
        // never reaches the caller and is not left as an undelivered error.
        MobileApplication.instance.component.analyticsRepository.sendEvent(event, target)
                .subscribe(() -> { }, error -> Logger.error("AnalyticsTracker", error, event));
    }
}
