package css.core.protocol.fsp;

import css.core.service.NotFoundException;
import css.core.util.CssConstants;
import css.core.util.CssLogger;

import java.util.Vector;

/**
 * <p/>
 * Datagram queue.
 *
 */
public class DatagramQueue implements Runnable, CssConstants
{
	private static final CssLogger LOG = CssLogger.getCssLogger(DatagramQueue.class);

   /** Real time datagram flag. */
   private static final int REAL_TIME_PACKET_FLAG = 1;

   /** waiting time */
   private static final int WAIT_TIMEOUT = 250;

   /** list with the datagram queue */
   private Vector<Datagram> m_listDatagramsQueue;

   /** active state */
   private boolean m_bIsActive;

   /** link to cmd manager */
   private CmdManager m_oCmdManager;

   /**
    * constructor
    *
    * @param oCmdManager Command manager to use
    */
   public DatagramQueue(CmdManager oCmdManager)
   {
      m_bIsActive = true;
      m_listDatagramsQueue = new Vector<Datagram>();
      m_oCmdManager = oCmdManager;
   }

   /**
    * waits to process the request.
    * <p/>
    * call when the datagram is related with a command.
    */
   public synchronized void run()
   {
      RetryableDatagram datagram = null;

      while (m_bIsActive)
      {
         int i = 0;
         // process all request on message queue.
         while (i < m_listDatagramsQueue.size())
         {
            try
            {
               // obtain a datagram
               datagram = (RetryableDatagram) m_listDatagramsQueue.elementAt(i);

               // check if a real time packet
               if ((datagram.getSessionFlags() & REAL_TIME_PACKET_FLAG) != 0)
               {
                  m_listDatagramsQueue.removeElementAt(i);
                  m_oCmdManager.getDeviceSessions().getProtocolHandle(datagram.getSessionID()).reply(datagram);
               }
               else
               {
                  i++;
               }

            }

               // no session for the current datagram yet; wait and queue it again
            catch (NotFoundException e)
            {
               LOG.error("run DatagramQueue - NotFoundException - waiting for session start");
               try
               {
                  wait(WAIT_TIMEOUT);
               }
               catch (InterruptedException ex)
               {
                  LOG.error("DatagramQueue: Wait timer expired", ex);
               }
               if(datagram.m_nTryCount < 50)
               {
                 LOG.trace("run - adding datagram to queue again");
                 datagram.m_nTryCount++;
                 m_listDatagramsQueue.add(datagram);
               }
               LOG.error("CmdManager:doOperation: Can't find protocol handle from session id.", e);
            }
         }

         // wait for new datagram
         try
         {
            wait(WAIT_TIMEOUT);
         }
         catch (InterruptedException e)
         {
            LOG.error("sendDatagram: Wait timer expired", e);
         }
         catch (IllegalMonitorStateException e)
         {
            LOG.error("sendDatagram: Current thread is not the owner of the object's monitor", e);
         }

      }
   }

   /**
    * queue add the datagram.
    *
    * @param oDatagram Datagram to add
    */
   public synchronized void addDatagram(Datagram oDatagram)
   {
      m_listDatagramsQueue.addElement(oDatagram);
   }

   /**
    * terminate the thread.
    */
   public synchronized void terminateQueueThread()
   {
      m_bIsActive = false;
      m_listDatagramsQueue.clear();
   }

   /**
    * return a specific reply message to the outport
    *
    * @param byteSessionID   session ID
    * @param byteSessionType session type
    *
    * @return datagram with replay, null if not available
    */
   public synchronized Datagram getReplyIfAvailable(byte byteSessionID, byte byteSessionType)
   {
      // return immediately if datagram queue is empty
      while (!m_listDatagramsQueue.isEmpty())
      {
         // obtain 1st item in the queue
         Datagram oDatagram = m_listDatagramsQueue.elementAt(0);

         // handle out of band datagram
         if ((oDatagram.getSessionFlags() & REAL_TIME_PACKET_FLAG) != 0)
         {
            // wake up the queue thread
            this.notifyAll();
            break;
         }

         // return reply to caller if session ID is the same
         if (byteSessionID == oDatagram.getSessionID())
         {
            m_listDatagramsQueue.removeElementAt(0);
            return oDatagram;
         }

         // invalid datagram was received: session ID does not match
         LOG.error("getReplyIfAvailable: invalid datagram was received session ID:" + byteSessionID +
               " session type:" + byteSessionType + " datagram session ID:" +
               oDatagram.getSessionID() + " datagram session type:" + oDatagram.getSessionType());

         // if session IDs do not match, remove the 1st item in queue and retry
         m_listDatagramsQueue.removeElementAt(0);
      }

      return null;
   }

   /**
    * Clear All Reply in the queue
    */
   public synchronized void clearReplyQueue()
   {
      for (int i = 0; i < m_listDatagramsQueue.size(); i++)
      {
         Datagram oDatagram = m_listDatagramsQueue.elementAt(i);
         if ((oDatagram.getSessionFlags() & REAL_TIME_PACKET_FLAG) == 0)
         {
            m_listDatagramsQueue.removeElementAt(i);
            i--;
         }
      }
   }

}
