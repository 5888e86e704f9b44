/*
 * Gson-filled list of welcome-screen posters, each with an id, a tap target and an image address.
 */
package app.mobile.core.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The welcome screen's image ads.
 */
public class ImageAds {

    /**
     * A missing posters key leaves this empty list instead of null, because Gson keeps the
     * initializer of a class with a no-argument constructor.
     */
    public List<Poster> posters = new ArrayList<>();

    public static class Poster {
        public String id;
        /** Where a tap leads. */
        public String url;
        public String imageUrl;
    }
}
