package css.core.protocol.fsp;

import css.core.service.Convert;
import css.core.service.DataObject;
import css.core.service.NotFoundException;
import css.core.service.RealTimeDataObject;
import css.core.util.CssConstants;
import css.core.util.CssErrorCodes;
import css.core.util.CssLogger;

import java.io.PipedInputStream;
import java.util.Arrays;
import java.util.List;

import pnm.ui.UIStatusBar;
import pnm.util.EngineUtilities;

class Protocol implements CssConstants, CssErrorCodes {

    // Logger
    private static final CssLogger LOG = CssLogger.getCssLogger(Protocol.class);

    // Constants
    private static final String ERROR_DATA = "ErrorData";
    public static final String FILE = "Protocol";

    // Refrences
    DevicePorts refDevicePorts;
    DeviceSessions refDeviceSessions;

    // variables
    private final byte sessionID;
    private byte opCode = 0;
    private byte subOpCode = 0;
    private final byte sessionType;
    private final int port;
    private final TranslationInfo translationInfo; // translation info for given instance
    private DataObject dataObject; // reference for main interface parameters

    // instances
    private final CmdManager cmdManager; // reference to the command manager
    private ApplicationMessenger applicationMessengerPipe;

    private static final int PACKET_AWAITING_TIMER = 250;

    /**
     * Creates a protocol session on the given port. If the port is not yet
     * known, in and out port handlers are created and started; otherwise the
     * existing handlers are reused. The session is registered with the
     * CmdManager's port and session storage.
     * 
     * @param sessionType
     */

    Protocol(byte sessionType, int port, byte sessionID, Object[][] translations, CmdManager cmdManager, DataObject dataObject) {
        InPort inPort = null;
        OutPort outPort = null;

        this.sessionType = sessionType;
        this.port = port;
        this.sessionID = sessionID;
        this.cmdManager = cmdManager;
        this.translationInfo = new TranslationInfo(translations);
        refDevicePorts = cmdManager.getDevicePorts();
        refDeviceSessions = cmdManager.getDeviceSessions();

        synchronized (refDevicePorts) {
            if (!refDevicePorts.portExists(port) && port == 1054) {

                // ok here first time instance will be created for this port

                inPort = new InPort(port, false, cmdManager);
                outPort = new OutPort(port, false, cmdManager, inPort.getDatagramSocket());
                Thread inThread = new Thread(inPort);
                inThread.setName("InPort:" + port + " " + inThread.getName());
                inThread.start();
                Thread outThread = new Thread(outPort);
                outThread.setName("OutPort:" + port + " " + outThread.getName());
                outThread.start();

            } else if (!refDevicePorts.portExists(port) && port != 1054) {

                inPort = new InPort(port, true, cmdManager);
                outPort = new OutPort(port, true, cmdManager, inPort.getDatagramSocket());
                Thread inThread = new Thread(inPort);
                inThread.setName("InPort:" + port + " " + inThread.getName());
                inThread.start();
                Thread outThread = new Thread(outPort);
                outThread.setName("OutPort:" + port + " " + outThread.getName());
                outThread.start();
            }

            else if (refDevicePorts.portExists(port) && port == 1054) {

                inPort = refDevicePorts.getInPortHandle(port);
                inPort.setKeepAlives(true);

                outPort = refDevicePorts.getOutPortHandle(port);
                outPort.setKeepAlives(true);
            }

            else if (refDevicePorts.portExists(port) && port != 1054) {

                inPort = refDevicePorts.getInPortHandle(port);
                outPort = refDevicePorts.getOutPortHandle(port);
            }

            refDevicePorts.addPort(port, inPort, outPort);
            refDeviceSessions.addEntry(sessionID, getName(sessionType, dataObject), port, this);
        }

    }

    /**
     * This is the main interface function. Caller passes the dataobject and
     * this function will do all the work to fill this dataobject and will send
     * the same back.
     */
    public synchronized DataObject doOperation(DataObject dataObject) {
        Datagram datagram = null;

        Datagram receivedDatagram = null;
        int error = 0x0;
        Integer temp = -1;
        this.dataObject = dataObject; // update the dataobject to be used
        // Create a new packet.
        datagram = buildDatagram(dataObject, sessionType, sessionID);
        if (datagram == null) {
            dataObject.setError(-10);
            error = -10;
        } else {
            // Check if we need to create a new session.
            if (datagram.getSessionID() == 0) {
                datagram.setProtocolFlags((short) 1);
            }

            // Add this datagram to outport and waits for reply.
            receivedDatagram = routeDatagram(datagram);
            if (receivedDatagram == null) {
                dataObject.setError(-15);
                error = -15;
            } else if (receivedDatagram.getOpcode() == -1) {
                dataObject.setError(-1);
                byte data[] = receivedDatagram.getData();
                if (data != null) {
                    if (-1 == dataObject.getIndex(ERROR_DATA)) {
                        // There is no 'error data'. Create a fake
                        // parameter, so we will have a place to store it.
                        dataObject.addParameter(ERROR_DATA, Integer.class);
                    }
                    if (data.length != 0) {
                        dataObject.setParameterValue(ERROR_DATA, Convert.toInteger(data));
                    }
                }
                error = -1;
            }
        }

        if (error == 0) {
            int protocolKey = dataObject.getProtocolKey();

            // Is this a create protocol session?
            if (protocolKey >= 2001 && protocolKey <= 2005) {

                byte data[] = receivedDatagram.getData();
                if (data == null || data.length < 6) {
                    LOG.error("doOperation - Session reply data is too short");
                    dataObject.setError(-10);
                } else {
                    byte newSessionType = data[0];
                    byte newSessionID = data[1];
                    int newPort = (((((data[2] & 0xff) << 8) | (data[3] & 0xff)) << 8) | (data[4] & 0xff)) << 8 | (data[5] & 0xff);
                    if (newPort < 0 || newPort > 0xFFFF) {
                        LOG.error("doOperation - Session reply contains invalid port " + newPort);
                        dataObject.setError(-10);
                    } else {
                        // Create a new protocol session, so we will need a new
                        // protocol instance.
                        Protocol newProtocolInstance = new Protocol(newSessionType, newPort, newSessionID, (Object[][]) dataObject.getParameterValue("TranslationInfo"),
                                cmdManager, dataObject);
                        EngineUtilities.getMainApplicationWindow().getStatusBar().enableProtocolLabel(UIStatusBar.FSP);

                        if (dataObject.getParameterValue("realTimeDataPipe") != temp) {

                            PipedInputStream temp1 = (PipedInputStream) dataObject.getParameterValue("realTimeDataPipe");
                            newProtocolInstance.setApplicationPipe(new ApplicationMessenger(temp1));

                        } else {
                            dataObject.setError(-7);
                        }
                    }
                }

            } else if (datagram.getOpcode() == 1) {
                close(); // remove references of this object and delete one
                // instance
                EngineUtilities.getMainApplicationWindow().getStatusBar().disableProtocolLabel(UIStatusBar.FSP);
            }

            dataObject = buildDataObject(receivedDatagram);
        }

        return dataObject;
    }

    /**
     * Sets the pipe used to send real time data up to the application.
     */
    public void setApplicationPipe(ApplicationMessenger applicationMessengerPipe) {
        this.applicationMessengerPipe = applicationMessengerPipe;
    }

    /**
     * Closes and removes the pipe to the application.
     */
    public void removeApplicationPipe() {
        if (applicationMessengerPipe != null) {
            applicationMessengerPipe.closeOutputStreams();
            applicationMessengerPipe = null;
        }
    }

    /**
     * Handles a real time or async reply. The datagram is converted into a
     * real time data object which is sent to the application pipe.
     */
    public int reply(Datagram datagram) {
        RealTimeDataObject messageDO = null;
        int error = 0;

        short sessionFlags = datagram.getSessionFlags();
        checkForError(datagram);
        if ((sessionFlags & 1) != 0) { // send this packet to caller
            try {
                if (datagram.getOpcode() == -1) {
                    messageDO = new BaseFspRealTimeDataObject();
                    ((FspRealTimeDataObject) messageDO).setOpCode(datagram.getOpcode());
                    ((FspRealTimeDataObject) messageDO).setSubOpCode(datagram.getSubOpcode());
                    ((FspRealTimeDataObject) messageDO).setData(datagram.getData());
                    messageDO.setError(datagram.getSubOpcode());
                    error = -1;
                } else {
                    // Find out what class, if any, wraps this reply.
                    Class realTimeDataObjectClass = translationInfo.getOpcodeReceiveMessage(datagram.getOpcode(), datagram.getSubOpcode());
                    byte data[] = datagram.getData();
                    if (null != realTimeDataObjectClass) {
                        messageDO = (RealTimeDataObject) realTimeDataObjectClass.newInstance();
                        ((FspRealTimeDataObject) messageDO).setData(data);

                    } else {
                        messageDO = new BaseFspRealTimeDataObject();
                        ((FspRealTimeDataObject) messageDO).setOpCode(datagram.getOpcode());
                        ((FspRealTimeDataObject) messageDO).setSubOpCode(datagram.getSubOpcode());
                        ((FspRealTimeDataObject) messageDO).setData(data);

                        String opcodeReceiveParamsNameArray[] = translationInfo.getOpcodeReceiveParamsNameArray(datagram.getOpcode(), datagram.getSubOpcode());
                        String opcodeReceiveDataType[] = translationInfo.getOpcodeReceiveDataFormat(datagram.getOpcode(), datagram.getSubOpcode());
                        int i;
                        int k = 0;
                        if (opcodeReceiveParamsNameArray != null) {
                            for (i = 0; i < opcodeReceiveParamsNameArray.length; i++) {

                                if (opcodeReceiveParamsNameArray[i].equalsIgnoreCase("X")) {
                                    // "X" takes all remaining data
                                    if ((data.length - k) != 0) {
                                        int start = k;
                                        byte bytes[] = new byte[(data.length - k)];
                                        for (int j = 0; j < (data.length - k); j++) {
                                            bytes[j] = data[start++];

                                        }
                                        messageDO.insertValue(opcodeReceiveParamsNameArray[i], "byte[]", bytes);
                                    } else {
                                        messageDO.insertValue(opcodeReceiveParamsNameArray[i], "byte[]", null);
                                    }
                                } else {
                                    int length = new Integer(opcodeReceiveDataType[i]);
                                    byte bytes[] = new byte[length];
                                    for (int j = 0; j < length; j++) {
                                        bytes[j] = data[k++];
                                    }
                                    messageDO.insertValue(opcodeReceiveParamsNameArray[i], "byte[]", bytes);
                                }
                            }
                        } else {
                            messageDO = null;
                        }
                    }
                }
                applicationMessengerPipe.setData(messageDO);
            } catch (Exception e) {
                new RealTimeDataObject().setError(-262165);
                LOG.error("reply - Corrupted real time data", e);
            }

        }
        return error;
    }

    /********************************************************************************************
     * This API will provide datagram packet by interpreting the dataobject
     * parameter passed as argument.
     ********************************************************************************************/
    public Datagram buildDatagram(DataObject dataObject, byte sessionType, byte sessionID) {

        byte[] data = null; // final buffer instance created to hold send
        // data
        int index = 0;
        int totalLength = 0;
        boolean waitForResponse = true;
        WaitForResponseCalculator waitCalc = new WaitForResponseCalculator();

        if (dataObject == null) {
            LOG.error("buildDatagram - Dataobject is null");
            return null;
        }

        try {
            this.dataObject = dataObject;

            /*
             * Fetch all the arrays ...
             */
            int protocolKey = dataObject.getProtocolKey();
            String[] sendParamNames = translationInfo.getSendParamsNameArray(protocolKey);
            String[] sendDataFormat = translationInfo.getSendDataFormat(protocolKey);
            opCode = translationInfo.getActionCode(protocolKey);
            subOpCode = translationInfo.getActionSubCode(protocolKey);
            String[] paramNames = dataObject.getParameterNamesArray();
            Object[] paramValues = dataObject.getParameterValuesArray();

            // If there is an RTD class for the opcode, get 'wait for response'
            Class realTimeDataObjectClass = translationInfo.getOpcodeReceiveMessage(opCode, subOpCode);
            if (null != realTimeDataObjectClass) {
                try {
                    waitForResponse = ((RealTimeDataObject) realTimeDataObjectClass.newInstance()).getWaitForResponse();
                    waitCalc.setClassFound(true);
                } catch (InstantiationException e) {
                    LOG.error("buildDatagram - Could not create fsp packet instance", e);
                } catch (IllegalAccessException e) {
                    LOG.error("buildDatagram - IllegalAccessException when creating fsp packet instance", e);
                }
            }

            /*
             * if parameter names array is null means no param names are
             * transaferred so no data is needed
             */
            if (sendParamNames == null) {
                if (paramNames != null) {
                    waitCalc.setParamNames(true);
                }
            }

            else {
                waitCalc.setSendNames(true);
                /*
                 * calculate total length of array to be created.
                 */
                for (Object element : sendDataFormat) {
                    try {
                        totalLength += Integer.parseInt((String) element);
                    } catch (NumberFormatException nfe) {
                        LOG.error("buildDatagram - Cannot convert string to integer:", nfe);
                    }
                }
                // Pack parameters in big endian form

                data = new byte[totalLength];

                if (paramNames == null) {
                    LOG.error("buildDatagram - Name array received from dataobject is null");
                    dataObject.setError(-7);
                    Datagram datagram = new Datagram(sessionType, sessionID, opCode, subOpCode);
                    datagram.setProtocolFlags((short) 3);
                    datagram.setWaitForResponse(waitForResponse);
                    return datagram;
                }

                waitCalc.setParamNames(true);
                List<String> paramNameList = Arrays.asList(paramNames);
                for (int i = 0; i < sendParamNames.length; i++) {
                    int paramValueIndex = paramNameList.indexOf(sendParamNames[i]);
                    if (paramValueIndex >= 0) {
                        int valueSize = Integer.parseInt((String) sendDataFormat[i]);
                        byte[] bytesToCopy = null;
                        if (null != (bytesToCopy = convertToByteFormat(paramValues[paramValueIndex]))) {
                            for (int j = valueSize - 1; j >= 0; j--) {
                                data[index++] = (j < bytesToCopy.length) ? bytesToCopy[j] : 0;
                            }
                        } else {
                            // value could not be converted, shrink the buffer
                            waitCalc.setBufferReduced(true);
                            byte[] tempData = data;
                            totalLength -= valueSize;
                            data = new byte[totalLength];
                            System.arraycopy(tempData, 0, data, 0, totalLength);
                        }
                    }
                }
            }

        } catch (NotFoundException ri) {
            LOG.error("buildDatagram - Couldn't find row in translation Info", ri);
            Datagram datagram = new Datagram(sessionType, sessionID, opCode, subOpCode);
            datagram.setProtocolFlags((short) 3);
            datagram.setWaitForResponse(waitForResponse);
            return datagram;
        }

        // create a datagram packet with the mentioned parameters
        Datagram datagram = new Datagram(sessionType, sessionID, opCode, subOpCode);
        datagram.setWaitForResponse(waitCalc.calculate(waitForResponse));
        datagram.setProtocolFlags((short) 3);
        // only set the data if there is any
        if (data != null) {
            if (data.length > 0) {
                datagram.setData(data);
            }
        }
        return datagram;
    }

    private static class WaitForResponseCalculator {
        boolean classFound = false;
        boolean bufferReduced = false;
        boolean sendNames = false;
        boolean paramNames = false;

        public void setClassFound(boolean classFound) {
            this.classFound = classFound;
        }

        public void setBufferReduced(boolean bufferReduced) {
            this.bufferReduced = bufferReduced;
        }

        public void setSendNames(boolean sendNames) {
            this.sendNames = sendNames;
        }

        public void setParamNames(boolean paramNames) {
            this.paramNames = paramNames;
        }

        public boolean calculate(boolean waitForResponse) {
            if (!classFound) {
                if (sendNames) {
                    if (paramNames && !bufferReduced) {
                        return false;
                    }
                } else {
                    if (!paramNames) {
                        return false;
                    }
                }
            }

            return waitForResponse;
        }
    }

    /********************************************************************************************
     * FUNCTION : buildDataObject. * PURPOSE : This API will provide dataobject
     * by interpreting the datagram parameter passed as argument. *
     ********************************************************************************************/
    public DataObject buildDataObject(Datagram datagram) {
        if (datagram == null) {
            dataObject.setError(-10);
            LOG.error("buildDataObject - Datagram is null");
            return dataObject;
        }

        try {

            byte[] data = datagram.getData();
            String[] paramNames = translationInfo.getOpcodeReceiveParamsNameArray(dataObject.getProtocolKey());
            String[] receiveDataSize = translationInfo.getOpcodeReceiveDataFormat(dataObject.getProtocolKey());
            String[] dataObjParamNames = dataObject.getParameterNamesArray();

            if ((null == receiveDataSize) || (null == paramNames) || (null == dataObjParamNames)) {
                LOG.debug("buildDataObject - Given datagram packet does not contain any parameters data.");
            } else {
                int absoluteDataIndex = 0;
                int totalLength = (data == null) ? 0 : data.length;
                int i;
                for (i = 0; i < paramNames.length; i++) {
                    for (String dataObjParamName : dataObjParamNames) {
                        if (paramNames[i].equalsIgnoreCase(dataObjParamName)) {
                            // Found name in array convert data and break here
                            int valueSize = new Integer((String) receiveDataSize[i]);

                            // Now that we have the size of the value, make
                            // sure there's enough data left in the packet to
                            // contain it.
                            if ((absoluteDataIndex + valueSize) <= totalLength) {
                                byte[] bytes = new byte[valueSize];
                                for (int k = 0; k < valueSize; k++) {
                                    bytes[k] = data[absoluteDataIndex++];
                                }
                                dataObject.setParameterValue(dataObjParamName, bytes);
                            } else {
                                LOG.info("Given datagram packet length (" + totalLength + ") is not compatible with expected data size (" + valueSize
                                        + "). Last read index is " + absoluteDataIndex);
                            }
                            break;
                        }
                    }
                }
            }
        } catch (NotFoundException ri) {
            LOG.error("buildDataObject - Receive Name array does not match");
            dataObject.setError(-22);
        }

        return dataObject;
    }

    // Converts a value to little endian bytes; returns null for unsupported types.
    public byte[] convertToByteFormat(Object dataObject) {
        byte[] bytesToCopy = null;
        try {
            if (dataObject instanceof Long) {
                long temp = (Long) dataObject;
                bytesToCopy = new byte[8];

                bytesToCopy[0] = (byte) (temp & 0xff);
                for (int k = 1; k < 8; k++) {
                    bytesToCopy[k] = (byte) ((temp >> (8 * k)) & 0xff);
                }
            } else if (dataObject instanceof Double) {
                long temp = Double.doubleToLongBits(((Double) dataObject).doubleValue());
                bytesToCopy = new byte[8];

                bytesToCopy[0] = (byte) (temp & 0xff);
                for (int k = 1; k < 8; k++) {
                    bytesToCopy[k] = (byte) ((temp >> (8 * k)) & 0xff);
                }
            } else if (dataObject instanceof Integer) {
                int temp = ((Integer) dataObject).intValue();
                bytesToCopy = new byte[4];
                bytesToCopy[0] = (byte) (temp & 0xff);
                for (int k = 1; k < 4; k++) {
                    bytesToCopy[k] = (byte) ((temp >> (8 * k)) & 0xff);
                }

            } else if (dataObject instanceof Float) {
                int temp = Float.floatToIntBits(((Float) dataObject).floatValue());
                bytesToCopy = new byte[4];
                bytesToCopy[0] = (byte) (temp & 0xff);
                for (int k = 1; k < 4; k++) {
                    bytesToCopy[k] = (byte) ((temp >> (8 * k)) & 0xff);
                }

            } else if (dataObject instanceof Short) {
                short temp = ((Short) dataObject).shortValue();
                bytesToCopy = new byte[2];
                bytesToCopy[0] = (byte) (temp & 0xff);
                bytesToCopy[1] = (byte) ((temp >> 8) & 0xff);
            }

            else if (dataObject instanceof String) {
                bytesToCopy = ((String) dataObject).getBytes();
            }

            else if (dataObject instanceof Boolean) {
                bytesToCopy = new byte[1];
                Boolean cValue = (Boolean) dataObject;
                if (cValue.booleanValue() == false)
                    bytesToCopy[0] = 0x0;
                else
                    bytesToCopy[0] = 0x1;
            }

            else if (dataObject instanceof Byte) {
                bytesToCopy = new byte[1];
                bytesToCopy[0] = ((Byte) dataObject).byteValue();
            }

            else if (dataObject instanceof Character) {
                char temp = ((Character) dataObject).charValue();
                bytesToCopy = new byte[2];
                bytesToCopy[0] = (byte) (temp & 0x0000FF);
                bytesToCopy[1] = (byte) ((temp >> 8) & 0x0000FF);
            }
        } catch (Exception e) {
            LOG.error("convertToByteFormat - Unable to convert to byte array[]", e);
        }
        return bytesToCopy;
    }

    /**
     * PURPOSE : Calculate the name for session.
     */
    public String getName(byte sessionType, DataObject dataObject) {
        if (sessionType == 0) {
            return "command";
        }
        return (dataObject.getSessionName());
    }

    /**
     * PURPOSE : Sends the packet and waits for the matching reply. Retries up
     * to three times if no reply arrives. If the device acknowledges a packet
     * that waits for a response, the response is awaited as well.
     */
    public Datagram routeDatagram(Datagram packet) {
        short N = 0;
        Datagram reply = null;

        OutPort outPort = refDevicePorts.getOutPortHandle(port);
        InPort inPort = refDevicePorts.getInPortHandle(port);

        // clear the replyqueue
        inPort.getDatagramQueue().clearReplyQueue();

        while (N < 3 && reply == null) {

            outPort.sendDatagram(packet);
            try {
                synchronized (this) {
                    int j = 0;
                    // wait only for timer
                    while (j < 24) {
                        Datagram replyDatagram = inPort.getDatagramQueue().getReplyIfAvailable(sessionID, sessionType);
                        if (replyDatagram != null) {
                            reply = replyDatagram;
                            break; // break the while
                        }

                        wait(PACKET_AWAITING_TIMER);
                        j++;

                    }
                }

                // ok got some reply or some bs
                if (reply != null) {// ahai got something
                    if (reply.getSessionType() == 0) {
                        // acknowledgment
                        if (reply.getSubOpcode() == packet.getOpcode()) {
                            N = 3;
                        } else {
                            // no sure what the hell was it so sorry
                            reply = null;
                        }
                    } else if (reply.getOpcode() == 1 && reply.getSubOpcode() == packet.getProtocolSequenceNumber()) {
                        // yes...so it should be fine
                        N = 3;

                        // wait for resonse check
                        if (packet.getOpcode() != 1) { // confirm for
                            // send case
                            // only

                            if (packet.getWaitForResponse() == true) {

                                // wait in QUeue for 10 Sec
                                synchronized (this) {
                                    // make reply to null
                                    reply = null;

                                    int p = 0;
                                    // wait only for timer
                                    while (p < 40) {// relative more than usual
                                        // time is required. 10 sec
                                        // total
                                        Datagram replyDatagram = inPort.getDatagramQueue().getReplyIfAvailable(sessionID, sessionType);
                                        if (replyDatagram != null) {
                                            reply = replyDatagram;
                                            break; // break the while
                                        }

                                        wait(PACKET_AWAITING_TIMER);
                                        p++;

                                    } // end of while
                                } // synchronized

                            }

                        }
                    } else if (reply.getOpcode() != -1) {// not a ack nor a nak, just ignore
                        // ignoring this packet
                        reply = null;
                        LOG.error("routeDatagram - InPort:routeDatagram: NO IDEA ABOUT PACKET SO IGNORE.");
                    }
                } else {// Reply was Null
                    LOG.error("routeDatagram - InPort:routeDatagram: Reply Was Null");
                }
            } catch (InterruptedException ex) {
                LOG.error("routeDatagram - InPort:routeDatagram: Wait Timer expired.", ex);
            } catch (IllegalMonitorStateException ms) {
                LOG.error("routeDatagram - InPort:routeDatagram: Illegal Monitor State.", ms);
            }

            N++;
        }
        return reply;
    }

    // returns the first data byte of the reply, or 0 if there is no reply
    public byte getHeaderVersion(byte opcode) {

        Datagram datagram = new Datagram((byte) 0, (byte) 0, opcode, (byte) 0);
        datagram.setProtocolFlags((short) 1);
        Datagram reply = routeDatagram(datagram);
        if (reply != null) {
            byte[] data = reply.getData();
            if (data != null && data.length > 0) {
                return data[0];
            }
        }

        return 0;

    }

    /**
     * Send pipe data to applicationMessengerPipe.
     */
    public void sendPipeData(byte[] data) {
        applicationMessengerPipe.setData(data);
    }

    /**
     * This will restart the device.
     */
    public int restartDevice() {

        Datagram packet = new Datagram((byte) 0, (byte) 0, (byte) 7, (byte) 0);
        packet.setProtocolFlags((short) 1);

        // push to out port
        return (refDevicePorts.getOutPortHandle(1054)).sendDatagram(packet);
    }

    /**
     * This will cause deletion of this object from the storage. Protocol object
     * will be able to map only this port given in constructor. Also close the
     * pipe.
     */
    public void close() {
        synchronized (refDevicePorts) {
            refDevicePorts.deletePort(port);
            refDeviceSessions.deleteEntry(sessionID);
            removeApplicationPipe();
        }
    }

    /**
     * This will check for the error from device and disable protocol label
     * depending on the error code.
     */
    private void checkForError(Datagram datagram) {
        if (datagram == null) {
            return;
        }

        if (applicationMessengerPipe == null) {
            return;
        }

        if (datagram.getOpcode() == -1 && datagram.getSubOpcode() < 0) {
            int error = datagram.getSubOpcode() - 262144;
            if ((-262160 == error) || (-262184 == error)) {
                EngineUtilities.getMainApplicationWindow().getStatusBar().disableProtocolLabel(UIStatusBar.FSP);
            }
            RealTimeDataObject errorPacket = new RealTimeDataObject();
            errorPacket.setError(error);
            applicationMessengerPipe.setData(errorPacket);
        }
    }

}
