package css.core.protocol.fsp;

import css.core.service.NotFoundException;
import css.core.util.CssConstants;

import java.util.Vector;

/**
 * <p/>
 * Device session list.
 *
 */
class DeviceSessions implements CssConstants
{

   /** vector containing list of opened sessions */
   private Vector m_sessionList;

   /** Constructor */
   public DeviceSessions()
   {
      m_sessionList = new Vector();
   }

   /** @return vector with the device session list */
   public Vector getSessions()
   {
      return m_sessionList;
   }

   /**
    * Add new session entry
    *
    * @param iSessionNumber session ID to add
    * @param sSessionName   session name to add
    * @param iPortNumber    port number to add
    * @param oProtocol      Protocol class to add
    *
    * @return 0 on upon success, error code otherwise
    */
   public int addEntry(int iSessionNumber, String sSessionName, int iPortNumber, Protocol oProtocol)
   {
      int iReturnVal = 0;

      // search for duplicate session entry in vector
      for (int iX = 0; iX < m_sessionList.size() && iReturnVal == 0; iX++)
      {
         // get session info entry
         SessionInfo temp_SessionInfo = (SessionInfo) m_sessionList.elementAt(iX);

         // duplicate entry found, set return value and exit loop
         if (temp_SessionInfo.getID() == iSessionNumber)
         {
            iReturnVal = -1;
         }
      }

      // add new session info entry to vector if no duplicate session info exist in vector
      if (iReturnVal == 0)
      {
         SessionInfo oSessionInfo = new SessionInfo(iSessionNumber, sSessionName, iPortNumber, oProtocol);
         m_sessionList.addElement(oSessionInfo);
      }

      return iReturnVal;
   }

   /**
    * delete all sessions open on a specified port
    *
    * @param iPortNumber port number to delete
    *
    * @return 0 if success, error code otherwise
    */
   public int deletePort(int iPortNumber)
   {
      int iReturnVal = -20;

      for (int iX = m_sessionList.size() - 1; iX >= 0; iX--)
      {
         SessionInfo oSessionInfo = (SessionInfo) m_sessionList.elementAt(iX);

         // delete session if port number matches, except session ID 0
         if (iPortNumber == oSessionInfo.getPortNumber() && oSessionInfo.getID() != 0)
         {
            m_sessionList.removeElementAt(iX);
            iReturnVal = 0;
         }
      }

      return iReturnVal;
   }

   /**
    * delete a session entry
    *
    * @param iSessionNumber session number to delete
    *
    * @return 0 upon success, error code otherwise
    */
   public int deleteEntry(int iSessionNumber)
   {
      boolean bFound = false;
      int iReturnVal = 0;

      for (int iX = 0; iX < m_sessionList.size() && !bFound; iX++)
      {
         SessionInfo oSessionInfo = (SessionInfo) m_sessionList.elementAt(iX);
         if (iSessionNumber == oSessionInfo.getID())
         {
            bFound = true;
            m_sessionList.removeElementAt(iX);
         }
      }

      if (!bFound)
      {
         iReturnVal = -20;
      }

      return iReturnVal;
   }

   /**
    * search and reply the protocol handles that match an specific port.
    *
    * @param iPortNumber port number to search for
    *
    * @return Vector of ProtocolHandles - each entry contains protocol interface which implements the reply method
    */
   public Vector getProtocolHandlesFromPort(int iPortNumber)
   {
      Vector oProtocolVector = new Vector();
      for (int iX = 0; iX < m_sessionList.size(); iX++)
      {
         SessionInfo oSessionInfo = (SessionInfo) m_sessionList.elementAt(iX);
         if (iPortNumber == oSessionInfo.getPortNumber())
         {
            oProtocolVector.addElement(oSessionInfo.getHandle());
         }
      }

      return oProtocolVector;
   }

   /**
    * search the session id
    *
    * @param iSessionId Session ID to search for
    *
    * @return the protocol handle from an specific session ID.
    *
    * @throws NotFoundException if the requested resource is not found.
    */
   public Protocol getProtocolHandle(int iSessionId) throws NotFoundException
   {
      Protocol oHandle = null;
      boolean bFound = false;
      for (int iX = 0; iX < m_sessionList.size() && !bFound; iX++)
      {
         SessionInfo oSessionInfo = (SessionInfo) m_sessionList.elementAt(iX);
         if (iSessionId == oSessionInfo.getID())
         {
            bFound = true;
            oHandle = oSessionInfo.getHandle();
         }
      }
      if (!bFound)
      {
         throw new NotFoundException("No handle found in getProcotolHandle");
      }

      return oHandle;
   }

   /**
    * get protocol handle from session name
    *
    * @param sSessionName session name to search for
    *
    * @return the protocol handle from an specific session name.
    *
    * @throws NotFoundException if the requested resource is not found.
    */
   public Protocol getProtocolHandleFromName(String sSessionName) throws NotFoundException
   {
      Protocol oHandle = null;
      boolean bFound = false;
      for (int iX = 0; iX < m_sessionList.size() && !bFound; iX++)
      {
         SessionInfo oSessionInfo = (SessionInfo) m_sessionList.elementAt(iX);
         if (oSessionInfo.getName().equalsIgnoreCase(sSessionName))
         {
            bFound = true;
            oHandle = oSessionInfo.getHandle();
         }
      }

      if (!bFound)
      {
         throw new NotFoundException("Protocol not found in getProtocolHandleFromName");
      }

      return oHandle;
   }

   /**
    * get port number from a specific session number
    *
    * @param iSessionNumber Session number to search ofr
    *
    * @return port number requested or -1 if session does not exist
    */
   public int getPort(int iSessionNumber)
   {
      boolean bFound = false;
      int iPort = -1;

      for (int iX = 0; iX < m_sessionList.size() && !bFound; iX++)
      {
         SessionInfo oSessionInfo = (SessionInfo) m_sessionList.elementAt(iX);
         if (iSessionNumber == oSessionInfo.getID())
         {
            bFound = true;
            // get port number from session info
            iPort = oSessionInfo.getPortNumber();
         }
      }

      return iPort;
   }

   /**
    * Dump the session entries
    *
    * @return string representation of this object
    */
   public String dumpDeviceSessions()
   {
      Vector vSessions = getSessions();
      String sText = new String();

      for (int iX = 0; iX < vSessions.size(); iX++)
      {
         SessionInfo oSessionInfo = (SessionInfo) vSessions.elementAt(iX);
         String sString = new String("Session Name = " + oSessionInfo.getName() + " Session ID = " + oSessionInfo.getID() + " Port Number = " + oSessionInfo.getPortNumber());
         sText += sString;
      }

      return sText;
   }

}
