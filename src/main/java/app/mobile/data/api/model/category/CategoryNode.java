/*
 * Describes one node of a category tree as a name and id, the provider kind that serves it, and
 * its child nodes. It is Serializable, so a node can travel in a fragment's arguments Bundle.
 */
package app.mobile.data.api.model.category;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of the category tree: a top tab, a menu entry or a leaf whose content a grid shows.
 */
public class CategoryNode implements Serializable {

    public enum Provider {
        DEFAULT,
        DAILYMOTION
    }

    public String id;
    public String name;
    public Provider provider;
    /**
     * Starts as an empty list, so a node nobody fills in is a leaf with no children.
     */
    public List<CategoryNode> children = new ArrayList<>();
}
