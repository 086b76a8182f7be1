/*
 * Builds a dialog that shows the device's clock and writes a new one over SNMP, as a count of
 * seconds in the nmaDateAndTime object. When the screen opens, and on the Set button, a
 * GetDateAndTime rule sends a GET_SCALARS request. It fills both the read-only labels and the
 * editable fields from the reply, turning seconds into date and time text with
 * DateAndTimeConversion. The Set button also carries a SetDateAndTime rule. Its condition takes
 * the seconds from the PC clock or parses the two fields, and refuses text that does not parse.
 * Its update writes the value with SnmpScreenSupport.setValues. Screen state is read and written
 * on the event thread through SnmpScreenSupport.onScreen.
 */
package css.core.screens.tools;

import css.core.protocol.snmp.SnmpInterface;
import css.core.service.Message;
import css.core.service.MessageIfc;
import css.core.service.ProtocolMultiplexer;
import css.core.service.Rule;
import css.core.service.RuleIfc;
import css.core.service.SessionIfc;
import css.core.service.SessionManager;
import css.core.tables.ToolsOidTable;
import css.core.util.CssLogger;
import css.core.util.DateAndTimeConversion;
import css.core.util.GridBagAdder;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import pnm.ui.UIStatusBar;

/**
 * SetDateAndTimeMaker makes the Set Device Date And Time screen: the device's
 * date and time (UTC), and the date and time the user sets, entered or taken
 * from the PC's clock. Ethernet only; the value is read and written over SNMP.
 */
public class SetDateAndTimeMaker extends ScreenMaker {

    private static final CssLogger LOG = CssLogger.getCssLogger(SetDateAndTimeMaker.class);

    private static final String TITLE = "Set Device Date And Time";
    /**
     * Translation keys of the errors: the text entered does not parse, or the device did not take
     * the SET.
     */
    private static final String INVALID = "date_and_time_invalid";
    private static final String NOT_SET = "date_and_time_not_set";

    /**
     * Created in buildService; initialize and the rules rely on it, so buildService must run
     * first.
     */
    private SetDateAndTimeScreen m_gui;

    @Override
    public void initialize() {
        LOG.enter("initialize");
        // Clears the device labels so that the reading from an earlier opening does not stay on
        // screen when the dialog is shown again.
        m_gui.initialize();
        m_oSessionManager.startProcess();
        m_window.setVisible(true);
        LOG.exit("initialize");
    }

    @Override
    public void buildService() {
        LOG.enter("buildService");
        m_gui = new SetDateAndTimeScreen();
        setAsDialogWindow(TITLE);
        setStandardLayout(m_gui);
        m_window.pack();
        centerWindow();
        m_gui.buildScreen(m_window, getStatusBar());

        m_oSessionManager = new SessionManager(m_window, ProtocolMultiplexer.getCoreProtocolMultiplexer(), TITLE);
        // The Set button gets the write rule and then a read rule, added in this order; the read
        // refreshes the labels and fields from the device.
        m_oSessionManager.addRule(m_gui.m_setBtn, new RuleIfc[] {m_gui.new SetDateAndTime()});
        m_oSessionManager.addRule(m_gui.m_setBtn, new RuleIfc[] {m_gui.new GetDateAndTime()});
        m_oSessionManager.setAutoLockScreen(m_gui.m_setBtn, true);
        // The same read is the open rule, and the screen is locked while it runs.
        m_oSessionManager.addOpenRule(new RuleIfc[] {m_gui.new GetDateAndTime()});
        m_oSessionManager.setAutoLockScreenDuringOpen(true);
        m_oSessionManager.registerAllComponents();
        m_oSessionManager.startProcess();
        m_window.setVisible(true);
        LOG.exit("buildService");
    }

    /**
     * The screen: the device's date and time, and the one to set.
     */
    static class SetDateAndTimeScreen extends JPanel implements ToolsOidTable {

        private static final long serialVersionUID = 1L;

        /** Writes the date and time to the device. */
        final JButton m_setBtn = new JButton("Set");
        private final JLabel m_deviceDateLbl = new JLabel(" ");
        private final JLabel m_deviceTimeLbl = new JLabel(" ");
        /**
         * Editable date and time to write; GetDateAndTime fills them with the device's value and
         * SetDateAndTime parses them.
         */
        private final JTextField m_dateFld = new JTextField(10);
        private final JTextField m_timeFld = new JTextField(10);
        private final JCheckBox m_pcTimeBox = new JCheckBox("Use the PC's date and time");
        private Window m_window;

        SetDateAndTimeScreen() {
            super(new BorderLayout(5, 5));
            setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            JPanel fields = new JPanel(new GridBagLayout());
            addRow(fields, 0, "Device date (UTC):", m_deviceDateLbl);
            addRow(fields, 1, "Device time (UTC):", m_deviceTimeLbl);
            addRow(fields, 2, "New date (" + DateAndTimeConversion.DATE_FORMAT + "):", m_dateFld);
            addRow(fields, 3, "New time (" + DateAndTimeConversion.TIME_FORMAT + "):", m_timeFld);
            GridBagAdder.add(fields, m_pcTimeBox, 0, 4, 0, 0, 1, 2, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, 5, 5, 5, 5, 0);
            // Ticking the box disables both fields because the PC clock replaces them, and
            // unticking enables them again; their text is kept either way.
            m_pcTimeBox.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    m_dateFld.setEnabled(!m_pcTimeBox.isSelected());
                    m_timeFld.setEnabled(!m_pcTimeBox.isSelected());
                }
            });
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            buttons.add(m_setBtn);
            add(fields, BorderLayout.CENTER);
            add(buttons, BorderLayout.SOUTH);
        }

        void buildScreen(Window window, UIStatusBar statusBar) {
            m_window = window;
            StatusBarListener listener = new StatusBarListener(statusBar);
            listener.registerComponent(m_dateFld, "Date to set, in UTC.");
            listener.registerComponent(m_timeFld, "Time of day to set, in UTC.");
            listener.registerComponent(m_pcTimeBox, "Set the device to the PC's clock.");
            listener.registerComponent(m_setBtn, "Write the date and time to the device.");
            // Registers the Tools name/OID table with the SNMP interface, so that names used
            // below, such as nmaDateAndTime, are known to it; registerOids only logs a failure.
            SnmpScreenSupport.registerOids(TOOLS_OID_TABLE, TITLE);
        }

        void initialize() {
            // A single space, as in the constructor, rather than an empty text.
            m_deviceDateLbl.setText(" ");
            m_deviceTimeLbl.setText(" ");
        }

        /**
         * Reads the device's date and time; the fields start with it.
         */
        class GetDateAndTime extends Rule {

            @Override
            public MessageIfc getMessage(SessionIfc session) {
                // Asks for one scalar, nmaDateAndTime, converted to Integer; the reply value comes
                // back as parameter 0.
                return new Message(SnmpScreenSupport.request(SnmpInterface.GET_SCALARS,
                        new String[] {"nmaDateAndTime"}, new String[] {"Integer"}));
            }

            @Override
            public boolean update(SessionIfc session, int messageKey, MessageIfc message) {
                Object value = message.getDataObject().getParameterValue(0);
                // A reply value that is not an Integer, such as a missing one, is passed to the
                // conversions as null.
                final Integer seconds = value instanceof Integer ? (Integer) value : null;
                // Labels and fields are set from the same seconds, so pressing Set with untouched
                // fields writes back the value just read.
                SnmpScreenSupport.onScreen(new Runnable() {
                    @Override
                    public void run() {
                        m_deviceDateLbl.setText(DateAndTimeConversion.getDate(seconds));
                        m_deviceTimeLbl.setText(DateAndTimeConversion.getTime(seconds));
                        m_dateFld.setText(DateAndTimeConversion.getDate(seconds));
                        m_timeFld.setText(DateAndTimeConversion.getTime(seconds));
                    }
                });
                return true;
            }
        }

        /**
         * Writes the date and time entered (or the PC's); a malformed one is refused.
         */
        class SetDateAndTime extends Rule {

            /**
             * Seconds to write. condition computes them and update uses them; they are never null
             * when condition has returned true.
             */
            private Integer m_seconds;

            @Override
            public boolean condition(SessionIfc session) {
                SnmpScreenSupport.onScreen(new Runnable() {
                    @Override
                    public void run() {
                        // PC clock: milliseconds since the epoch divided by 1000 and cast to int,
                        // e.g. 1 000 000 000 500 ms gives 1 000 000 000 s. Otherwise the text of
                        // both fields is parsed in the formats shown in their labels, and null
                        // means it did not parse.
                        m_seconds = m_pcTimeBox.isSelected()
                                ? Integer.valueOf((int) (System.currentTimeMillis() / 1000))
                                : DateAndTimeConversion.getSeconds(m_dateFld.getText(), m_timeFld.getText());
                    }
                });
                // Checked after onScreen has returned; the error is shown before false is
                // returned, so bad text is refused with a message.
                if (m_seconds == null) {
                    SnmpScreenSupport.error(m_window, INVALID);
                    return false;
                }
                return true;
            }

            @Override
            public boolean update(SessionIfc session, int messageKey, MessageIfc message) {
                // Instance "0" marks the scalar, and setValues leaves an OID that already ends in
                // .0 as it is. The seconds are sent as text with INTEGER syntax.
                if (!SnmpScreenSupport.setValues(new String[] {"nmaDateAndTime"}, new String[] {"0"},
                        new Object[] {m_seconds.toString()}, new int[] {SnmpScreenSupport.INTEGER})) {
                    // A refused or failed SET only shows NOT_SET; update still returns true.
                    SnmpScreenSupport.error(m_window, NOT_SET);
                }
                return true;
            }
        }
    }
}
