/*
 * Position of a schedule entry relative to now: past, present or future.
 */
package app.media.data.api.model.content.schedule;

public enum ScheduleStatus {
    PAST,
    PRESENT,
    FUTURE
}
