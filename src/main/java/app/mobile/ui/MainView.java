/*
 * Lists the calls MainPresenter makes on the main screen: tabs for the top categories, menu rows
 * for deeper levels, and content for a chosen node.
 */
package app.mobile.ui;

import java.util.List;

import app.mobile.data.api.model.category.CategoryNode;
import mvp.MvpView;

/**
 * The main screen as MainPresenter drives it.
 */
public interface MainView extends MvpView {

    /** The top categories, one per tab in tab order; the selected tab then shows its category. */
    void showTabs(List<CategoryNode> categories);

    /** Shows the nodes as the menu row at startIndex, dropping the rows below it. */
    void showCategoryMenu(List<CategoryNode> data, int startIndex);

    void showContent(CategoryNode node, int sectionNumber);
}
