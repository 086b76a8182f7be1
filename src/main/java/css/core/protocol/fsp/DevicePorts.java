package css.core.protocol.fsp;

import css.core.util.CssConstants;

import java.util.Vector;

/**
 * <p/>
 * Device ports information.
 *
 */
public class DevicePorts implements CssConstants
{
   /** list with ports info */
   private Vector m_portList;

   /** Constructor */
   public DevicePorts()
   {
      m_portList = new Vector();
   }

   /**
    * obtain all device ports info
    *
    * @return Vector containing a PortInfo object for each device port
    */
   public Vector getPorts()
   {
      return m_portList;
   }

   /**
    * get a specific port information
    *
    * @param iPortNumber Port number information to search for
    *
    * @return de port information, null if port does not exist.
    */
   public PortInfo getPort(int iPortNumber)
   {
      PortInfo oPort = null;

      for (int iX = 0; iX < m_portList.size() && oPort == null; iX++)
      {
         PortInfo temp_oPort = (PortInfo) m_portList.elementAt(iX);

         // if found, save
         if (iPortNumber == temp_oPort.getPortNumber())
         {
            oPort = temp_oPort;
         }
      }

      return oPort;
   }

   /**
    * test if port exists
    *
    * @param iPortNumber Port number to check
    *
    * @return true if device port was found
    */
   public boolean portExists(int iPortNumber)
   {
      boolean bFound = false;

      for (int iX = 0; iX < m_portList.size() && !bFound; iX++)
      {
         PortInfo temp_oPort = (PortInfo) m_portList.elementAt(iX);

         // if found, exit loop
         if (temp_oPort.getPortNumber() == iPortNumber)
         {
            bFound = true;
         }
      }

      return bFound;
   }

   /**
    * Add a new port
    *
    * @param iPortNumber Port number to add to list
    * @param oInPort     Inport socket to new device port
    * @param oOutPort    Outport socket to new device port
    *
    * @return 0 if upon success, error code otherwise
    */
   public synchronized int addPort(int iPortNumber, InPort oInPort, OutPort oOutPort)
   {
      int iReturnVal = 0;

      // add port if it does not already exist
      if (!portExists(iPortNumber))
      {
         PortInfo p = new PortInfo(iPortNumber, oInPort, oOutPort);
         p.setCount(1);
         m_portList.addElement(p);
      }
      else
      {
         addPort(iPortNumber);
      }

      return iReturnVal;
   }

   /**
    * Add a new protocol handle to a specific port.
    *
    * @param iPortNumber port number where the handle will be add.
    *
    * @return 0 on upon success, error code otherwise
    */
   public int addPort(int iPortNumber)
   {
      int iReturnVal = 0;
      // update port count
      if (portExists(iPortNumber))
      {
         PortInfo oPort = getPort(iPortNumber);
         int iPortCount = oPort.getCount();
         iPortCount++;
         oPort.setCount(iPortCount);
      }
      else
      {
         iReturnVal = -6;
      }

      return iReturnVal;
   }

   /**
    * Delete a device port
    *
    * @param iPortNumber Port number to delete
    *
    * @return 0 upon success, error code otherwise
    */
   public synchronized int deletePort(int iPortNumber)
   {
      int iReturnVal = 0;

      // update port count
      if (portExists(iPortNumber))
      {
         PortInfo oPort = getPort(iPortNumber);
         int iPortCount = oPort.getCount();

         // if there is only one session, close port
         if (iPortCount > 1)
         {
            // subtract number of sessions
            iPortCount--;
            oPort.setCount(iPortCount);
            // if there is only one session left on port, disable keep alives if it is a strip port
            if (iPortCount == 1 && iPortNumber == 1054)
            {
               OutPort oOutPort = getOutPortHandle(iPortNumber);
               oOutPort.setKeepAlives(false);

               InPort oInPort = getInPortHandle(iPortNumber);
               oInPort.setKeepAlives(false);
            }

         }
         else
         {
            InPort oInPort = getInPortHandle(iPortNumber);
            oInPort.terminate();
            OutPort oOutPort = getOutPortHandle(iPortNumber);
            oOutPort.terminate();
            m_portList.removeElement(oPort);
         }
      }
      else
      {
         iReturnVal = -6;
      }

      return iReturnVal;
   }

   /**
    * obtain the internal InPort object from a specific device port
    *
    * @param iPortNumber device port
    *
    * @return InPort object from a device port
    */
   public InPort getInPortHandle(int iPortNumber)
   {
      PortInfo oPort = getPort(iPortNumber);
      return oPort.getInPortHandle();
   }

   /**
    * obtain the internal OutPort object from a specific device port
    *
    * @param iPortNumber device port
    *
    * @return OutPort object from a device port
    */
   public OutPort getOutPortHandle(int iPortNumber)
   {
      PortInfo oPort = getPort(iPortNumber);
      return oPort.getOutPortHandle();
   }

   /**
    * Dump ports List
    *
    * @return String with the device ports
    */
   public String dumpDevicePorts()
   {
      Vector vPort = getPorts();
      String sText = new String();

      for (int iX = 0; iX < vPort.size(); iX++)
      {
         PortInfo oPort = (PortInfo) vPort.elementAt(iX);
         String sString = new String("Entry " + iX + ": Port Number = " + oPort.getPortNumber() + " Session Count = " + oPort.getCount() + "\n");
         sText += sString;
      }

      return sText;
   }
}
