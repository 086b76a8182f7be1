/*
 * Stand-in for the device service plug-in of the conventional base radio (ConvBR), not the plug-in
 * itself: the messages of its station status session (FSP).
 */
package css.device.convbr.service;

import css.core.protocol.fsp.FspRealTimeDataObject;
import css.core.service.session.CommandConfiguration;
import css.core.service.session.Operation;

import java.util.Arrays;
import java.util.List;

/**
 * The messages of the station status session, an FSP protocol session of
 * type 3, in which the device sends its status as real time data.
 */
enum StatusSession implements Operation {

    /** The status of the station: its transmit power and receive frequency. */
    STATUS(3001, (byte) 16, (byte) 1, Value.TX_POWER, Value.RX_FREQUENCY);

    /** Key opening the session (an FSP session of type 3). */
    static final int OPEN = 2003;

    private final Integer m_key;
    private final Byte m_code;
    private final Byte m_subCode;
    private final List<CommandConfiguration> m_values;

    StatusSession(int key, byte code, byte subCode, CommandConfiguration... values) {
        m_key = key;
        m_code = code;
        m_subCode = subCode;
        m_values = Arrays.asList(values);
    }

    @Override
    public Integer getKey() {
        return m_key;
    }

    @Override
    public Operation.Type getType() {
        return Operation.Type.REALTIME;
    }

    @Override
    public Byte getCode() {
        return m_code;
    }

    @Override
    public Byte getSubCode() {
        return m_subCode;
    }

    @Override
    public List<CommandConfiguration> getCommandsConfigurations() {
        return m_values;
    }

    @Override
    public Class<? extends FspRealTimeDataObject> getTransformationClass() {
        return null;
    }

    /**
     * The values of the status message, by name and size as the device sends
     * them.
     */
    enum Value implements CommandConfiguration {
        TX_POWER("txPower", 2),
        RX_FREQUENCY("rxFrequency", 4);

        private final String m_name;
        private final int m_byteLength;

        Value(String name, int byteLength) {
            m_name = name;
            m_byteLength = byteLength;
        }

        @Override
        public String getName() {
            return m_name;
        }

        @Override
        public Class<byte[]> getValueClass() {
            return byte[].class;
        }

        @Override
        public int getByteLength() {
            return m_byteLength;
        }
    }
}
