/*
 * Stand-in for the device service plug-in of the conventional base radio (ConvBR), not the plug-in
 * itself: its station status screen.
 */
package css.device.convbr.service;

import css.core.protocol.fsp.FspRealTimeDataObject;
import css.core.protocol.snmp.SnmpInterface;
import css.core.screens.component.FrameClosingListener;
import css.core.screens.component.ServicePanel;
import css.core.screens.component.control.ServiceValueLabel;
import css.core.service.CmdHandler;
import css.core.service.CmdHandlerRules;
import css.core.service.Convert;
import css.core.service.DataObject;
import css.core.service.NotFoundException;
import css.core.service.RealTimeDataObject;
import css.core.service.ServiceProtocolMultiplexer;
import css.core.service.session.Command;
import css.core.service.session.Operation;
import css.core.service.session.Task;
import css.core.util.CssLogger;
import css.core.util.popup.ErrorPopup;
import css.core.util.popup.PopupProperties;
import css.core.util.timesuspender.Ticker;
import css.core.util.timesuspender.TickerFactory;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PipedInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import pnm.util.Translator;
import pnm.util.resourcebundle.LangProperty;

/**
 * Shows the device's name, read from the device over SNMP at each tick of
 * the service ticker while the screen is open; the device's state, read when
 * the screen opens and then from the traps the device sends; and the
 * station's status, the real time data of its FSP status session.
 */
class StationStatusPanel extends ServicePanel {

    private static final long serialVersionUID = 1L;

    private static final CssLogger LOG = CssLogger.getCssLogger(StationStatusPanel.class);

    /** Name of the device's state (nmaDeviceState). */
    private static final String DEVICE_STATE = "nmaDeviceState";

    private static final int READ_NAME = 1;
    private static final int READ_STATE = 2;
    private static final int START_TRAPS = 3;
    private static final int CLOSE_TRAPS = 4;
    private static final Object[][] READ_RULES = {
        { new Integer(READ_NAME), new String[] { ServiceMaker.DEVICE_NAME }, new String[] { "String" },
            new Integer(SnmpInterface.GET_SCALARS) },
        { new Integer(READ_STATE), new String[] { DEVICE_STATE }, new String[] { "Integer" },
            new Integer(SnmpInterface.GET_SCALARS) },
        { new Integer(START_TRAPS), new String[] { "trapPipe" }, new String[] { "PipedInputStream" },
            new Integer(SnmpInterface.START_TRAP_SESSION) },
        { new Integer(CLOSE_TRAPS), new String[0], new String[0], new Integer(SnmpInterface.CLOSE_TRAP_SESSION) },
    };

    private final ServiceValueLabel m_deviceName = valueLabel(null);
    private final ServiceValueLabel m_deviceState = valueLabel(null);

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
        m_deviceState.setStatusMessage(Translator.defaultTranslate(7, "State of the device, sent by the device when it changes"));
        addRow(0, "Device Name", m_deviceName);
        addRow(1, "Device State", m_deviceState);
        addRow(2, "Transmit Power", valueLabel(StatusSession.Value.TX_POWER.getName()));
        addRow(3, "Receive Frequency", valueLabel(StatusSession.Value.RX_FREQUENCY.getName()));
    }

    private void addRow(int row, String name, ServiceValueLabel value) {
        value.setPreferredSize(new Dimension(220, 24));
        GridBagConstraints cs = new GridBagConstraints();
        cs.insets = new Insets(2, 2, 2, 8);
        cs.anchor = GridBagConstraints.WEST;
        cs.gridy = row;
        add(new JLabel(Translator.defaultTranslate(LangProperty.FIELD, name)), cs);
        cs.gridx = 1;
        cs.weightx = 1;
        cs.fill = GridBagConstraints.HORIZONTAL;
        add(value, cs);
    }

    /**
     * @param realTimeName name of the value in the real time data, null for a
     *            value set by readings
     * @return a label showing a value
     */
    private static ServiceValueLabel valueLabel(final String realTimeName) {
        return new ServiceValueLabel("") {
            private static final long serialVersionUID = 1L;

            @Override
            public void init() {
                setValue("");
            }

            @Override
            public void decode(FspRealTimeDataObject fspRtdo) {
                if (realTimeName != null) {
                    try {
                        setValue(String.valueOf(Convert.toInteger((byte[]) fspRtdo.getValue(realTimeName))));
                    } catch (NotFoundException e) {
                        // another message of the session
                    }
                }
            }
        };
    }

    /**
     * Starts reading the values: the name at once, then at each tick of the
     * service ticker; the state, then its traps; the status session.
     */
    @Override
    public void init() {
        if (m_ticker == null) {
            m_ticker = TickerFactory.getServiceTicker();
            m_ticker.addTickListener(m_reader);
            Thread traps = new Thread(this::readTraps, "ConvBR station status traps");
            traps.setDaemon(true);
            traps.start();
            getSession().startTwoWayCommunication(this::update, new HashSet<Operation>(Arrays.asList(StatusSession.values())),
                    Task.of(this::statusSessionOpened, StatusSession.OPEN));
        }
    }

    @Override
    public void decode(FspRealTimeDataObject fspRtdo) {
        // the labels decode their values
    }

    @Override
    public Set<StatusBarComponent> getStatusBarComponents() {
        return Collections.emptySet();
    }

    /** @return what stops the reading, the traps and the status session when the screen closes */
    @Override
    public FrameClosingListener getFrameClosingListener() {
        return new FrameClosingListener() {
            @Override
            public void actionPerformed() {
                if (m_ticker != null) {
                    m_ticker.removeTickListener(m_reader);
                    m_ticker = null;
                    getSession().terminateTwoWayCommunication();
                    new Thread(() -> request(CLOSE_TRAPS), "ConvBR station status traps closing").start();
                }
            }
        };
    }

    private void read() {
        DataObject answer = request(READ_NAME);
        show(m_deviceName, answer.getError() == 0 ? String.valueOf(answer.getParameterValue(ServiceMaker.DEVICE_NAME))
                : PopupProperties.getInstance().getProperty(Integer.toString(answer.getError()),
                        Translator.defaultTranslate(LangProperty.MESSAGE, "Error") + " " + answer.getError()));
    }

    /** Shows the device's state, then each state a trap brings, until the trap session ends. */
    private void readTraps() {
        DataObject state = request(READ_STATE);
        if (state.getError() == 0) {
            show(m_deviceState, String.valueOf(state.getParameterValue(DEVICE_STATE)));
        }
        PipedInputStream traps = new PipedInputStream();
        int error = request(START_TRAPS, traps).getError();
        if (error != 0) {
            new ErrorPopup().display(error);
            return;
        }
        try (ObjectInputStream in = new ObjectInputStream(traps)) {
            while (true) {
                RealTimeDataObject trap = (RealTimeDataObject) in.readObject();
                try {
                    show(m_deviceState, String.valueOf(trap.getValue(DEVICE_STATE)));
                } catch (NotFoundException e) {
                    // a trap of another value
                }
            }
        } catch (EOFException e) {
            LOG.debug("readTraps - the trap session ended");
        } catch (IOException | ClassNotFoundException e) {
            LOG.error("readTraps - the traps cannot be read", e);
        }
    }

    /** Reports a failure of the status session: its opening refused, or the session lost. */
    private void update(RealTimeDataObject realTimeData) {
        if (realTimeData.getError() != 0) {
            new ErrorPopup().display(realTimeData.getError());
        }
    }

    private void statusSessionOpened(int error, List<Command<?>> answer) {
        if (error != 0) {
            new ErrorPopup().display(error);
        }
    }

    private static DataObject request(int key, Object... values) {
        return new CmdHandler(new CmdHandlerRules(READ_RULES), "ConvBR Station Status",
                ServiceProtocolMultiplexer.getServiceProtocolMultiplexer())
                .processSyncRequest(key, values.length == 0 ? null : values);
    }

    private static void show(final ServiceValueLabel label, final String text) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                label.setValue(text);
            }
        });
    }
}
