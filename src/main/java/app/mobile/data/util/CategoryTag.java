/*
 * Holds two values, which cannot be reassigned after construction.
 */
package app.mobile.data.util;

/**
 * A pair of values.
 */
public class CategoryTag<F, S> {

    public final F first;
    public final S second;

    public CategoryTag(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
