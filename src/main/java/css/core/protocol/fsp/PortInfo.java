package css.core.protocol.fsp;

import css.core.util.CssConstants;

/**
 * Class description: Object to hold Port information.
 *
 */
public class PortInfo implements CssConstants
    {
        /**
        * Port Number
        */
        private int m_portNumber;
        /**
        * Handle of incoming port
        */
        private InPort m_inPortHandle;
        /**
        * Handle of outgoing port
        */
        private OutPort m_outPortHandle;
        /**
        * Number of protocol class using the port.
        */
        private int m_protocolCount;

        //----------------------------------------------------------------
        //- Public Methods
        //----------------------------------------------------------------
        /**
        * Constructor.
        */
        public PortInfo (int portNumber, InPort inPortHandle, OutPort outPortHandle)
        {
            m_portNumber  = portNumber;
            m_inPortHandle = inPortHandle;
            m_outPortHandle = outPortHandle;
            m_protocolCount = 1;

        }// End constructor.

        /**
        * Gets the port number.
        */
        public int getPortNumber ()
        {
            return m_portNumber;
        }

        /**
        * Gets the handle of the incoming port.
        */
        public InPort getInPortHandle ()
        {
            return m_inPortHandle;
        }

        /**
        * Gets the handle of the outgoing port.
        */
        public OutPort getOutPortHandle ()
        {
            return m_outPortHandle;
        }

        /**
        * Gets the protocol count for this Port.
        */
        public int getCount ()
        {
            return m_protocolCount;
        }

        /**
        * Sets the protocol count for this port.
        */
        synchronized public void setCount (int count)
        {
            m_protocolCount  = count;
        }
    }// End, class.
