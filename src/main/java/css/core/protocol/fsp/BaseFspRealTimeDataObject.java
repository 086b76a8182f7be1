package css.core.protocol.fsp;

/**
 * Real time data of an FSP session whose message has no class of its own:
 * its parameters are the byte arrays cut from the data by the session's
 * receive format, and iterating it gives the data byte by byte.
 */
public class BaseFspRealTimeDataObject extends FspRealTimeDataObject<Byte> {

    private static final long serialVersionUID = 1L;

    /** Creates an empty message. */
    public BaseFspRealTimeDataObject() {
    }

    /**
     * Each byte of the data is an item of its own.
     *
     * @param data the bytes collected so far
     * @return the byte, or null when there is none
     */
    @Override
    protected Byte getDecodedMessage(Byte... data) {
        return data.length == 1 ? data[0] : null;
    }
}
