package css.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * DateAndTimeConversion converts the dates and times of the device, whole
 * seconds since 1970-01-01 00:00:00 UTC, to and from the texts CSS shows: a
 * date "MM/dd/yyyy" and a time "HH:mm:ss", in UTC as the device keeps them.
 */
public final class DateAndTimeConversion {

    private static final CssLogger LOG = CssLogger.getCssLogger(DateAndTimeConversion.class);

    /** Format of a date. */
    public static final String DATE_FORMAT = "MM/dd/yyyy";
    /** Format of a time. */
    public static final String TIME_FORMAT = "HH:mm:ss";

    private DateAndTimeConversion() {
    }

    /**
     * @param seconds a device date and time
     * @return its date, "" for none
     */
    public static String getDate(Integer seconds) {
        return format(DATE_FORMAT, seconds);
    }

    /**
     * @param seconds a device date and time
     * @return its time of day, "" for none
     */
    public static String getTime(Integer seconds) {
        return format(TIME_FORMAT, seconds);
    }

    /**
     * @param date a date "MM/dd/yyyy"
     * @param time a time "HH:mm:ss"
     * @return the device date and time they make, null when one is malformed
     *         or out of the device's range
     */
    public static Integer getSeconds(String date, String time) {
        SimpleDateFormat format = newFormat(DATE_FORMAT + " " + TIME_FORMAT);
        format.setLenient(false);
        String text = date.trim() + " " + time.trim();
        try {
            Date parsed = format.parse(text);
            long seconds = parsed.getTime() / 1000;
            // the whole text must be taken, and fit the device's integer
            if (!format.format(parsed).equals(text) || seconds < 0 || seconds > Integer.MAX_VALUE) {
                return null;
            }
            return Integer.valueOf((int) seconds);
        } catch (ParseException e) {
            LOG.trace("getSeconds - not a date and time: " + text);
            return null;
        }
    }

    private static String format(String pattern, Integer seconds) {
        if (seconds == null) {
            return "";
        }
        return newFormat(pattern).format(new Date(seconds.longValue() * 1000));
    }

    private static SimpleDateFormat newFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
