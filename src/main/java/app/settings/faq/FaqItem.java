/*
 * Serializable FAQ entry holding a title, a detail text and an expanded flag that starts false.
 */
package app.settings.faq;

import java.io.Serializable;

/**
 * FAQ 정보를 받아서 처리 하는 Item
 */

public class FaqItem implements Serializable {

    public String title;
    public String detail;
    public boolean expanded;

    public FaqItem(String title, String detail) {
        this.title = title;
        this.detail = detail;
        this.expanded = false;
    }
}
