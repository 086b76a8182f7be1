/*
 * Stand-in for the device service plug-in of the conventional base radio (ConvBR), not the plug-in
 * itself: its station status screen.
 */
package css.device.convbr.service;

import css.core.protocol.fsp.FspRealTimeDataObject;
import css.core.screens.component.FrameClosingListener;
import css.core.screens.component.ServicePanel;
import css.core.screens.component.control.ServiceValueLabel;
import css.core.service.CmdHandler;
import css.core.service.CmdHandlerRules;
import css.core.service.DataObject;
import css.core.service.ServiceProtocolMultiplexer;
import css.core.util.popup.PopupProperties;
import css.core.util.timesuspender.Ticker;
import css.core.util.timesuspender.TickerFactory;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collections;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import pnm.util.Translator;

/**
 * Shows the device's name, read from the device over SNMP at each tick of
 * the service ticker while the screen is open.
 */
class StationStatusPanel extends ServicePanel {

    private static final long serialVersionUID = 1L;

    /** SNMP GET of scalars (SnmpInterface). */
    private static final int SNMP_GET = 1004;
    private static final Object[][] READ_RULES = {
        { new Integer(1), new String[] { ServiceMaker.DEVICE_NAME }, new String[] { "String" }, new Integer(SNMP_GET) },
    };

    private final ServiceValueLabel m_deviceName = new ServiceValueLabel("") {
        private static final long serialVersionUID = 1L;

        @Override
        public void init() {
            // the value is set by each reading
        }

        @Override
        public void decode(FspRealTimeDataObject fspRtdo) {
            // the value does not come as real time data
        }
    };

    private final Runnable m_reader = new Runnable() {
        @Override
        public void run() {
            read();
        }

        @Override
        public String toString() {
            return "ConvBR station status reader";
        }
    };

    private Ticker m_ticker = null;

    StationStatusPanel() {
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        m_deviceName.setStatusMessage(Translator.defaultTranslate(7, "Name of the device, read from the device every second"));
        m_deviceName.setPreferredSize(new Dimension(220, 24));
        GridBagConstraints cs = new GridBagConstraints();
        cs.insets = new Insets(2, 2, 2, 8);
        cs.anchor = GridBagConstraints.WEST;
        add(new JLabel(Translator.defaultTranslate(3, "Device Name")), cs);
        cs.gridx = 1;
        cs.weightx = 1;
        cs.fill = GridBagConstraints.HORIZONTAL;
        add(m_deviceName, cs);
    }

    /** Starts reading the value: at once, then at each tick of the service ticker. */
    @Override
    public void init() {
        m_deviceName.setValue("");
        if (m_ticker == null) {
            m_ticker = TickerFactory.getServiceTicker();
            m_ticker.addTickListener(m_reader);
        }
    }

    @Override
    public void decode(FspRealTimeDataObject fspRtdo) {
        // the screen shows no real time data
    }

    @Override
    public Set<StatusBarComponent> getStatusBarComponents() {
        return Collections.emptySet();
    }

    /** @return what stops the reading when the screen closes */
    @Override
    public FrameClosingListener getFrameClosingListener() {
        return new FrameClosingListener() {
            @Override
            public void actionPerformed() {
                if (m_ticker != null) {
                    m_ticker.removeTickListener(m_reader);
                    m_ticker = null;
                }
            }
        };
    }

    private void read() {
        DataObject answer = new CmdHandler(new CmdHandlerRules(READ_RULES), "ConvBR Station Status",
                ServiceProtocolMultiplexer.getServiceProtocolMultiplexer()).processSyncRequest(1);
        final String text;
        if (answer.getError() == 0) {
            text = String.valueOf(answer.getParameterValue(ServiceMaker.DEVICE_NAME));
        } else {
            text = PopupProperties.getInstance().getProperty(Integer.toString(answer.getError()),
                    Translator.defaultTranslate(0, "Error") + " " + answer.getError());
        }
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                m_deviceName.setValue(text);
            }
        });
    }
}
