/*
 * Stand-in for the PNM engine (not the engine itself): one problem met while
 * preparing or writing values to a device.
 */
package pnm.util;

/**
 * A write problem: its kind and the OID it concerns.
 */
public class SnmpWriteError {

    /** Kind: the device has no instance of the object to write. */
    private static final int NO_INSTANCE = 2;

    private final int m_kind;
    private final String m_oid;

    /**
     * @param kind the kind of problem (2: the device has no instance of the object)
     * @param oid the OID of the object
     */
    public SnmpWriteError(int kind, String oid) {
        m_kind = kind;
        m_oid = oid;
    }

    /** @return the problem in words */
    @Override
    public String toString() {
        if (m_kind == NO_INSTANCE) {
            return "The device has no instance of " + m_oid;
        }
        return "Write error " + m_kind + " at " + m_oid;
    }
}
