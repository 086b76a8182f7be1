package css.core.protocol.fsp;

import css.core.connection.ConnectionInfo;
import css.core.util.CssConstants;
import css.core.util.CssLogger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Class description: Manage the Outgoing Datagram Socket for this port and implement a keep alive.
 * Create and handle packets for outgoing datagrams.
 *
 */
    public class OutPort implements CssConstants, Runnable
    {
        /**
        *Object to write a log entry in the application's log file.
        */
        private static final CssLogger LOG = CssLogger.getCssLogger(OutPort.class);

        /**
        * Outgoing Datagram Socket for this port.
        */
        DatagramSocket ref_DatagramSocket;
        /**
        * Remain active True or False
        */
        private boolean m_remainActive = true;
        /**
        * KeepAlive True or False.
        */
        private boolean m_keepAlives;
        /**
        * Port number to send packet to.
        */
        private int m_port;
        /**
        * Outgoing Queue list.
        */
        private LinkedList <byte[]> m_OutportQueue = new LinkedList <byte[]> ();
        /**
        * IP address to send the packet to.
        */
        private InetAddress m_ipAddress;

        //----------------------------------------------------------------
        //- Public Methods
        //----------------------------------------------------------------
        /**
        * Constructor that takes a port identifier,access to the command manager, and the server socket.
        *Resolves the IP address for the packet.
        */
        public OutPort (int port, boolean keepAlives, CmdManager refCmdManager,
                        DatagramSocket refDatagramSocket)
        {
            try
            {
                m_ipAddress = InetAddress.getByName (ConnectionInfo.getDeviceIpAddress ());
                m_port = port;
                m_keepAlives = keepAlives;
                ref_DatagramSocket = refDatagramSocket;
            }
            catch (Exception Exc)
            {
                LOG.error ("OutPort: General Exception." , Exc);
            }
        }// End, Constructor.

        /**
        * Method to check for messages from the keep alive thread, messages form the sending object
        * or signal termination.
        */
        @Override
        public void run ()
        {
            while (m_remainActive == true)
            {
                try
                {
                    synchronized (this)
                    {
                        try
                        {
                            Thread.yield ();
                            // Wakes either when sendDatagram calls notify after queuing, or after
                            // 5 seconds, so the loop runs at least once every 5 seconds even with
                            // an empty queue.
                            this.wait (5000);
                        }
                        catch (InterruptedException IntExc)
                        {
                            // Interruption only cuts the wait short; the loop goes on to the
                            // keep-alive and queue.
                            LOG.error ("OutPort:run:Wait timer expired" , IntExc);
                        }
                        catch (IllegalMonitorStateException IlleMonExc)
                        {
                            LOG.error ("OutPort: Exception" ,  IlleMonExc);
                        }
                    }// end sync

                    // Runs on every wake-up, not only on timeout, so when enabled a keep-alive
                    // goes out before each drained batch as well as every 5 seconds while idle.
                    if (m_keepAlives == true)
                        sendKeepAlive ();

                    byte[] packetBytes = null;
                    // Each entry is taken under the monitor but sent outside it, so sendDatagram
                    // can keep queuing while a send is in progress; the loop stops once the queue
                    // is empty.
                    while ((packetBytes = pollOutportQueue ()) != null)
                    {
                        DatagramPacket sendPacket = new DatagramPacket (packetBytes, packetBytes.length, m_ipAddress, m_port);
                        ref_DatagramSocket.send (sendPacket);
                    }
                }// end try
                catch (java.lang.IllegalArgumentException IlleArgExc)
                {
                    LOG.error ("OutPort:run:Bad argument in method call." , IlleArgExc);
                }
                catch (IOException IoExc)
                {
                    // An IO error ends this pass only; an entry already polled is not put back,
                    // and the loop keeps running while m_remainActive is true.
                    LOG.error ("OutPort:run:AN IO error occurred." , IoExc);
                }
            }// end while
        }// end run()

        /**
        * Method to send a keep alive using a datagram object.
        * @return int Error code.
        */
        public int sendKeepAlive ()
        {
            int retCode = 0;
            //Send the keep alive

            Datagram datagram = new Datagram ();
            // Every header field is zero, so each keep-alive packs to the same bytes.
            datagram.setProtocolFlags ( (short) 0);
            datagram.setProtocolSequenceNumber ( (byte) 0);
            datagram.setSessionID ( (byte) 0);
            datagram.setSessionFlags ( (short) 0);
            datagram.setOpcode ( (byte) 0);
            datagram.setSubOpcode ( (byte) 0);
            byte[] packetBytes = datagram.pack ();
            DatagramPacket sendPacket = null;
            try
            {
                sendPacket = new DatagramPacket (packetBytes, packetBytes.length, m_ipAddress, this.m_port);
                ref_DatagramSocket.send (sendPacket);
            }
            catch (Exception Exc)
            {
               LOG.error ("OutPort:sendKeepAlive:An IO error occurred." , Exc);
            }// end catch

            return retCode;
        }// end keepalive method.

        /**
        * Method to turn off the outport loop and close the socket.
        */
        public void terminate ()
        {
            // The loop sees this only after its current wait ends, up to 5 seconds later; once the
            // socket is closed any further send throws, which run logs.
            m_remainActive = false;
            m_keepAlives = false;
            ref_DatagramSocket.close ();
        }// end terminate ().

        /**
        * Method to add datagrams to the Outgoing queue.
        */
        public synchronized int sendDatagram (Datagram datagram)
        {
            int returnCode = 0;
            int isOnQue = 0;
            try
            {
                Iterator <byte[]> listIterator = m_OutportQueue.iterator ();
                while (listIterator.hasNext ())
                {
                    byte[] bytes = listIterator.next ();
                    // Duplicates are judged by packed bytes, so two distinct Datagram objects with
                    // identical content count as the same pending datagram.
                    if (Arrays.equals (datagram.pack (), bytes) == true)
                    {
                        LOG.error ("sendDatagram - Already got this datagram on the queue! Will not send this datagram.");
                        isOnQue = 1;
                        break;
                    }
                }

                // A duplicate is dropped but the method still returns 0, so callers cannot tell it
                // was skipped.
                if (isOnQue == 0)
                {
                    m_OutportQueue.add (datagram.pack ());
                    notify ();
                }
            }//end try
            catch (java.lang.IllegalMonitorStateException IlleException)
            {
                LOG.error ("sendDatagram - Current thread is not the owner of the object's monitor." , IlleException);
                returnCode = -5;
            }

            return returnCode;
        }// end sendDatagram().

        /**
        * Method to take the next datagram from the Outgoing queue, or null if it is empty.
        */
        private synchronized byte[] pollOutportQueue ()
        {
            return m_OutportQueue.poll ();
        }

        /**
        * Method to set the keep alive flag.
        */
        public void setKeepAlives (boolean keepAlives)
        {
            m_keepAlives = keepAlives;
        }
    }
