/*
 * Stand-in for the PNM engine (not the engine itself): an event sent to a
 * configuration field, a name and its arguments.
 */
package pnm.util;

/**
 * An event for a configuration field.
 */
public class PnmEvent {

    private final String m_eventName;
    private final Object[] m_arguments;

    /**
     * @param eventName name of the event ("fld3__set_value", "fld2__value_change", "fld4__build_enum_field")
     * @param arguments its arguments
     */
    public PnmEvent(String eventName, Object[] arguments) {
        m_eventName = eventName;
        m_arguments = arguments.clone();
    }

    /** @return name of the event */
    public String getEventName() {
        return m_eventName;
    }

    /** @return its arguments */
    public Object[] getArguments() {
        return m_arguments.clone();
    }
}
