/*
 * Holds the day enum for one day of catch-up programmes.
 */
package app.media.data.api.model.content;

/**
 * The catch-up programmes of one day.
 */
public class ContentGroup {

    /**
     * Days in calendar order: D_6 is six days ago and D_0 today, so values()[6 - n] is n days ago.
     */
    public enum Type {
        D_6, D_5, D_4, D_3, D_2, D_1, D_0;

        /** How many days before today. */
        public int daysAgo() {
            // Example: D_2 has ordinal 4, so 6 - 4 gives 2 days ago. D_0 gives 0.
            return D_0.ordinal() - ordinal();
        }
    }
}
