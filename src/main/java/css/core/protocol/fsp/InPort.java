package css.core.protocol.fsp;

import css.core.connection.ConnectionInfo;
import css.core.util.CssConstants;
import css.core.util.CssLogger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Arrays;

/**
 * <p/>
 * Receives FSP datagrams from a designated port over UDP
 *
 */
public class InPort implements Runnable, CssConstants {
    private static final CssLogger LOG = CssLogger.getCssLogger(InPort.class);
    private CmdManager manager;
    private DatagramSocket datagramSocket;
    private boolean keepAlive;
    private boolean remainActive;
    private DatagramQueue datagramQueue;
    private int sourcePort;
    private int destPort;
    private OutPort ackPort = null;
    private InetAddress deviceAddress;
    private DatagramSocket ackDatagramSocket;

    private static final int FSP_PORT_MIN = 49370;
    private static final int FSP_PORT_MAX = 49389;

    /**
     * constructor
     * @param port Port number to associate with the Input port socket
     * @param keepAliveEnabled true if keep alives are enabled
     * @param parentCmdManager command manager owning this port
     */
    InPort(int port, boolean keepAliveEnabled, CmdManager parentCmdManager) {
        try {
            // cache Device IP Address
            this.deviceAddress = InetAddress.getByName(ConnectionInfo.getDeviceIpAddress());
            this.keepAlive = keepAliveEnabled;
            this.remainActive = true;

            // create datagram socket
            try {
                datagramSocket = new DatagramSocket(port);
            } catch (Exception ue) {
                LOG.warn("InPort - Port could be in Use. General Exception.", ue);
                if (datagramSocket != null) {
                    datagramSocket.close();
                }

                // getting next available port from FSP range
                datagramSocket = createDatagramSocket();
                if (null == datagramSocket) {
                    // no available ports on the local machine
                    LOG.error("InPort - No available UDP ports for FSP communication.");
                }
            }


            // if keep alive is enabled, set socket timeout
            if (this.keepAlive && null != datagramSocket) {
                datagramSocket.setSoTimeout(15000);
            }

            // create datagram queue object and thread
            this.datagramQueue = new DatagramQueue(parentCmdManager);
            Thread queueThread = new Thread(this.datagramQueue);
            queueThread.setName("DatagramQueue " + queueThread.getName());
            queueThread.start();
            this.manager = parentCmdManager;

            if (null != datagramSocket) {
                this.sourcePort = datagramSocket.getLocalPort();
            }
            this.destPort = port;
            // create ack outport and thread
            this.ackDatagramSocket = createDatagramSocket();
            if (null != this.ackDatagramSocket) {
                this.ackPort = new OutPort(this.destPort, false, parentCmdManager, ackDatagramSocket);
                Thread ackThread = new Thread(this.ackPort);
                ackThread.setName("AckPort:" + this.destPort + " " + ackThread.getName());
                ackThread.start();
            } else {
                // no available ports on the local machine
                LOG.error("InPort - No available UDP ports for ACKs in FSP communication.");
            }
        } catch (SocketException se) {
            // clean up socket
            if (datagramSocket != null) {
                datagramSocket.close();
            }

            LOG.error("InPort - Socket Creation Error.", se);
        } catch (IllegalThreadStateException ite) {
            // clean up socket
            if (datagramSocket != null) {
                datagramSocket.close();
            }

            LOG.error("InPort - Thread Already Exists", ite);
        } catch (Exception e) {
            // clean up socket
            if (datagramSocket != null) {
                datagramSocket.close();
            }

            LOG.error("InPort - General Exception.", e);
        }
    }

    /**
     * Runs the Input port and generates the reply datagrams
     */
    public void run() {
        byte[] buffer = new byte[2048];
        DatagramPacket packet;
        Datagram datagram;

        try {
            while (remainActive) {
                // clear the buffer
                Arrays.fill(buffer, (byte) 0);

                packet = new DatagramPacket(buffer, buffer.length);

                try {
                    // receive the datagram
                    datagramSocket.receive(packet);
                    InetAddress addr = packet.getAddress();

                    // ignore packet if address is null
                    if (null != addr) {
                        // do not process datagrams received from an unknown source
                        if (addr.equals(deviceAddress)) {
                            // put package into a datagram object
                            datagram = new RetryableDatagram();
                            datagram.unpack(packet.getData());

                            if (datagram.getOpcode() != 0 || datagram.getSubOpcode() != 0) {
                                // check if device has requested ACK
                                if ((datagram.getProtocolFlags() & 2) != 0) {
                                    // send to ack port
                                    Datagram sendDatagram = new Datagram(datagram.getSessionType(), datagram.getSessionID(),
                                                                         (byte) 1, datagram.getProtocolSequenceNumber());
                                    sendDatagram.setProtocolFlags((short) 0);
                                    sendDatagram.setProtocolSequenceNumber((byte) 0);
                                    sendDatagram.setSessionFlags((short) 0);
                                    LOG.trace("run - Sending ACK:" + sendDatagram.datagramString());
                                    ackPort.sendDatagram(sendDatagram);
                                }

                                // add to queue
                                datagramQueue.addDatagram(datagram);
                                if (keepAlive && checkKeepAliveError(datagram)) {
                                    terminateInputPort();
                                    keepAlive = false;
                                    disableSocketTimeout();
                                }
                            }
                        } else {
                            LOG.warn("Device address mismatch, received datagram from unknown source.");
                        }
                    }
                } catch (IOException ioe) {
                    terminateInputPort();
                }

                if (this.keepAlive) {
                    try {
                        this.datagramSocket.setSoTimeout(15000);
                    } catch (SocketException ex) {
                        LOG.error("run - cannot set timeout", ex);
                    }
                }
            }
        } catch (Exception ex) {
            LOG.error("run - General Exception", ex);
            manager.closeSessionsOnPort(this.destPort, (byte) -1, (byte) -17);
            remainActive = false;
        }
    }

    /**
     * checks if datagram is nak resulting from Keep Alive error
     * @param datagram datagram to check
     * @return true if datagram contains keep alive error message
     */
    private boolean checkKeepAliveError(Datagram datagram) {
        return datagram.getOpcode() == -1 &&
                datagram.getSubOpcode() == 0;
    }

    private void disableSocketTimeout() {
        try {
            if (!this.datagramSocket.isClosed()) {
                this.datagramSocket.setSoTimeout(0);
            }
        } catch (SocketException exception) {
            LOG.warn("Socket exception occurred: socket is closed");
        }
    }

    private void terminateInputPort() {
        if (!keepAlive) {
            disableSocketTimeout();
        } else {
            if (destPort != 1054) {
                LOG.warn("Keep Alive response was lost or contained error");
                manager.closeSessionsOnPort(destPort, (byte) -1, (byte) -16);
                remainActive = false;
            } else {
                PortInfo portInfo = manager.getDevicePorts().getPort(destPort);
                if (portInfo != null && portInfo.getCount() > 1) {
                    manager.closeSessionsOnPort(destPort, (byte) -1, (byte) -16);
                }
            }
        }
    }

    /**
     * Closes the input port
     */
    public void terminate() {
        ackPort.terminate();
        remainActive = false;
        datagramQueue.terminateQueueThread();
        ackDatagramSocket.close();
        datagramSocket.close();
    }

    /**
     * Sets whether keepAlives should be enabled or not
     *
     * @param keepAlives boolean true if keepAlives should be enabled, false otherwise
     */
    public void setKeepAlives(boolean keepAlives){
        keepAlive = keepAlives;
    }

    /**
     * Get Datagramsocket
     *
     * @return DatagramSocket datagramSocket
     */
    public DatagramSocket getDatagramSocket() {
        return datagramSocket;
    }

    /**
     * Obtains the internal datagram queue reference
     *
     * @return DatagramQueue datagram queue object
     */
    public DatagramQueue getDatagramQueue() {
        return datagramQueue;
    }

    /**
     * Get Source Port
     *
     * @return int sourcePort
     */
    public int getSourcePort() {
        return sourcePort;
    }

    /**
     * @return InetAddress The address of the device connected with the InPort object
     */
    public InetAddress getDeviceAddress() {
        return deviceAddress;
    }

    private DatagramSocket createDatagramSocket() {
        DatagramSocket socket = null;
        for(int port = FSP_PORT_MIN; port <= FSP_PORT_MAX; port++) {
            try {
                socket = new DatagramSocket(port);
            } catch (SocketException e) {
                LOG.trace("Cannot bind to port: " + port + " try to bind to next.");
                continue;
            }
            break;
        }
        return socket;
    }


}
