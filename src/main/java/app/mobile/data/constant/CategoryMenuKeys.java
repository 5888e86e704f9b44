/*
 * Holds the keys of the category trees as string constants.
 */
package app.mobile.data.constant;

/**
 * Keys of the category trees the backend serves.
 */
public final class CategoryMenuKeys {

    public static final String MAIN = "MAIN";

    private CategoryMenuKeys() {
    }
}
