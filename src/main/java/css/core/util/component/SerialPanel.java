package css.core.util.component;

import com.fazecast.jSerialComm.SerialPort;

import css.core.screens.tools.StatusBarListener;
import css.core.util.CssConstants;
import css.core.util.CssLogger;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import pnm.util.Audit;

/**
 * The <code>SerialPanel</code> class displays and receives input concerning
 * the serial connection for the device being configured: the serial port and
 * the baud rate.
 * <p>
 * The ports offered are those the PC has (listed by jSerialComm) and the port
 * already configured; a port name can also be typed.
 */
public class SerialPanel extends JPanel implements CssConstants
{
    private static final long serialVersionUID = 1L;

    private static final CssLogger LOG = CssLogger.getCssLogger(SerialPanel.class);

    private static final String FILE = "SerialPanel";

    private static final String SERIAL_PORT_LABEL = "Serial Port";
    private static final String BAUD_RATE_LABEL = "Baud Rate";

    /** Baud rates offered. */
    private static final String[] c_baudRates = {"1200", "2400", "4800", "9600", "19200", "38400", "57600", "115200"};

    //Tool Tips
    private static final String c_serialPortTooltip = "The serial port of the PC connected to the device.";
    private static final String c_baudRateTooltip = "The baud rate of the serial connection.";

    //Status Messages
    private static final String c_serialPortStatusMsg = "Select or type the serial port connected to the device";
    private static final String c_baudRateStatusMsg = "Select the baud rate of the serial connection";

    /**
     * Instantiates a new {@code SerialPanel}.
     *
     * @param g_window the parent window
     * @param statusListener the StatusBarListener
     */
    public SerialPanel(Window g_window, StatusBarListener statusListener)
    {
        Audit.audit(1009, FILE, "Enter SerialPanel g_window" + g_window);
        m_statusListener = statusListener;
        initComponents();
        Audit.audit(1010, FILE, "Exit SerialPanel ");
    }

    /**
     * Initialize the serial panel components in the panel to be displayed.
     */
    private void initComponents()
    {
        Audit.audit(1009, FILE, "Enter initComponents ");

        m_serialPanelInt_1 = new JPanel(new GridBagLayout());

        m_serialPortLbl = new JLabel(SERIAL_PORT_LABEL);
        m_serialPortCBox = new JComboBox<String>();
        m_serialPortCBox.setName("m_serialPortCBox");
        m_serialPortCBox.setEditable(true);
        m_serialPortCBox.setToolTipText(c_serialPortTooltip);
        m_serialPortCBox.setPreferredSize(new Dimension(150, 24));

        m_baudRateLbl = new JLabel(BAUD_RATE_LABEL);
        m_baudRateCBox = new JComboBox<String>(c_baudRates);
        m_baudRateCBox.setName("m_baudRateCBox");
        m_baudRateCBox.setToolTipText(c_baudRateTooltip);
        m_baudRateCBox.setPreferredSize(new Dimension(150, 24));

        m_serialPanelInt_1.add(m_serialPortLbl, new GridBagConstraints(
                0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 5, 3, 5), 0, 0));
        m_serialPanelInt_1.add(m_serialPortCBox, new GridBagConstraints(
                1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 5, 3, 5), 0, 0));
        m_serialPanelInt_1.add(m_baudRateLbl, new GridBagConstraints(
                0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(3, 5, 0, 5), 0, 0));
        m_serialPanelInt_1.add(m_baudRateCBox, new GridBagConstraints(
                1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(3, 5, 0, 5), 0, 0));
        add(m_serialPanelInt_1);

        m_statusListener.registerComponent(m_serialPortCBox, c_serialPortStatusMsg);
        m_statusListener.registerComponent(m_baudRateCBox, c_baudRateStatusMsg);

        Audit.audit(1010, FILE, "Exit initComponents ");
    }

    /**
     * Sets the {@link SerialPanel} values: lists the serial ports of the PC
     * with the configured one, and selects the configured port and baud rate.
     *
     * @param baudRate the configured baud rate
     * @param port the configured serial port name
     */
    public void setSerialPanelValues(String baudRate, String port)
    {
        Audit.audit(1009, FILE, "Enter setSerialPanelValues baudRate " + baudRate + " port " + port);

        List<String> ports = new ArrayList<String>();
        try
        {
            for (SerialPort serialPort : SerialPort.getCommPorts())
            {
                ports.add(serialPort.getSystemPortName());
            }
        }
        catch (RuntimeException | LinkageError e)
        {
            LOG.warn("The serial ports of the PC cannot be listed", e);
        }
        if ((null != port) && !port.isEmpty() && !ports.contains(port))
        {
            ports.add(0, port);
        }
        m_serialPortCBox.removeAllItems();
        for (String name : ports)
        {
            m_serialPortCBox.addItem(name);
        }
        if (null != port)
        {
            m_serialPortCBox.setSelectedItem(port);
        }

        if ((null != baudRate) && !Arrays.asList(c_baudRates).contains(baudRate))
        {
            m_baudRateCBox.addItem(baudRate);
        }
        if (null != baudRate)
        {
            m_baudRateCBox.setSelectedItem(baudRate);
        }

        Audit.audit(1010, FILE, "Exit setSerialPanelValues ");
    }

    /**
     * @return the baud rate selected
     */
    public String getBaudRate()
    {
        Audit.audit(1009, FILE, "Enter getBaudRate ");
        String baudRate = (String) m_baudRateCBox.getSelectedItem();
        Audit.audit(1010, FILE, "Exit getBaudRate baudRate " + baudRate);
        return baudRate;
    }

    /**
     * @return the serial port selected or typed
     */
    public String getPort()
    {
        Audit.audit(1009, FILE, "Enter getPort ");
        Object item = m_serialPortCBox.isEditable() ? m_serialPortCBox.getEditor().getItem()
                : m_serialPortCBox.getSelectedItem();
        String port = (null == item) ? null : item.toString().trim();
        Audit.audit(1010, FILE, "Exit getPort port " + port);
        return port;
    }

    /**
     * Enables all the components in the panel.
     */
    public void setSerialPanelEnable()
    {
        Audit.audit(1009, FILE, "Enter setSerialPanelEnable ");
        m_serialPortLbl.setEnabled(true);
        m_serialPortCBox.setEnabled(true);
        m_baudRateLbl.setEnabled(true);
        m_baudRateCBox.setEnabled(true);
        Audit.audit(1010, FILE, "Exit setSerialPanelEnable ");
    }

    /**
     * Disables all the components in the panel.
     */
    public void setSerialPanelDisable()
    {
        Audit.audit(1009, FILE, "Enter setSerialPanelDisable ");
        m_serialPortLbl.setEnabled(false);
        m_serialPortCBox.setEnabled(false);
        m_baudRateLbl.setEnabled(false);
        m_baudRateCBox.setEnabled(false);
        Audit.audit(1010, FILE, "Exit setSerialPanelDisable ");
    }

    private JPanel m_serialPanelInt_1;
    private JLabel m_serialPortLbl;
    private JLabel m_baudRateLbl;

    /** Serial port of the PC. */
    public JComboBox<String> m_serialPortCBox;
    /** Baud rate of the serial connection. */
    public JComboBox<String> m_baudRateCBox;

    private StatusBarListener m_statusListener;
}
