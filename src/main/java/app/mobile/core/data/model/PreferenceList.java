/*
 * Gson-filled settings texts: account details, about, terms of use, FAQ entries and information,
 * fetched from an address the caller passes to getPreferences.
 */
package app.mobile.core.data.model;

import java.util.ArrayList;
import java.util.List;

import app.settings.faq.FaqItem;

/**
 * The texts of the settings sections.
 */
public class PreferenceList {

    public Account account;
    public String about;
    public String termsOfUse;
    /**
     * Stays an empty list when the answer has no faq key.
     */
    public List<FaqItem> faq = new ArrayList<>();
    public String information;

    public static class Account {
        public String userId;
        public String name;
        public String plan;
    }
}
