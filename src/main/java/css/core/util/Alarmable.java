package css.core.util;

/**
 * Alarmable is called back by an {@link Alarm} when its time is up.
 */
public interface Alarmable {

    /**
     * Called once the delay of the alarm has passed.
     *
     * @param param the parameter of the alarm, null when none was given
     */
    void alarmCall(Object param);
}
