package css.core.service;

import java.io.Serializable;

/**
 * RealTimeData holds a block of binary data passed between the device and a
 * service screen, such as the contents of a file read into memory.
 */
public class RealTimeData implements Serializable {

    private static final long serialVersionUID = 1L;

    private byte[] m_data = null;

    /** Creates an empty block. */
    public RealTimeData() {
    }

    /**
     * @param data the binary data this block holds
     */
    public void setData(byte[] data) {
        m_data = data;
    }

    /**
     * @return the binary data this block holds, null when none was set
     */
    public byte[] getBinaryData() {
        return m_data;
    }
}
