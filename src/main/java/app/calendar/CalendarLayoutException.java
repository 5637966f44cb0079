/*
 * Signals, through one shared instance, that a custom calendar day layout lacks a TextView with id
 * dayLabel.
 */
package app.calendar;

public final class CalendarLayoutException extends RuntimeException {

    public static final CalendarLayoutException INSTANCE = new CalendarLayoutException();

    private CalendarLayoutException() {
        super("YOUR CUSTOM CALENDAR DAY LAYOUT MUST CONTAIN A TextView WITH android:id=\"@+id/dayLabel\"");
    }
}
