/*
 * Lays out a panel showing the device state, its alternative NTP server, a table of registered
 * trap managers and a table of NTP servers, and supplies the Rule classes that fill and change
 * them through SnmpScreenSupport. Table data lives in RowsModel subclasses as String[] rows. Read
 * rules build new row lists and install them on screen, while GetExtMgrData writes into the rows
 * GetMgrData installed and so must run after it. An edit to an NTP address is recorded in
 * NtpTableModel and consumed by SetNtpIpAddress. buildScreen must run before any rule reports an
 * error, since it supplies the window that owns those messages.
 */
package css.core.screens.tools;

import css.core.protocol.snmp.SnmpInterface;
import css.core.service.Message;
import css.core.service.MessageIfc;
import css.core.service.Rule;
import css.core.service.SessionIfc;
import css.core.tables.ToolsOidTable;
import css.core.util.CssLogger;
import css.core.util.IpAddressValidater;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import pnm.ui.UIStatusBar;

/**
 * ManagerNtpScreen shows the managers registered with the device as trap
 * receivers, which can be deregistered, and the device's NTP server table,
 * whose addresses can be edited and removed. Its rules read and write these
 * device objects over SNMP.
 */
public class ManagerNtpScreen extends JPanel implements ToolsOidTable {

    private static final long serialVersionUID = 1L;

    private static final CssLogger LOG = CssLogger.getCssLogger(ManagerNtpScreen.class);

    private static final String SERVICE_TYPE = "Manager/NTP Definition";
    /** Address of an NTP table row without server. */
    private static final String NO_SERVER = "0.0.0.0";
    /** mgrCmd value that deregisters a manager. */
    private static final String DEREGISTER = "2";
    /**
     * Display names indexed by nmaDeviceState: 1 is Active and 2 is Standby; slot 0 is never
     * shown, because GetDeviceState requires a value above 0.
     */
    private static final String[] STATES = {"", "Active", "Standby"};

    private static final String NTP_IP_INVALID = "ntp_server_ip_address_invalid";
    private static final String NTP_NOT_SELECTED = "ntp_server_not_selected";
    private static final String NTP_NOT_SET = "ntp_server_not_set";
    private static final String MGR_NOT_SELECTED = "manager_not_selected";
    private static final String MGR_NOT_DEREGISTERED = "manager_not_deregistered";

    /** Removes the NTP server of the selected row. */
    JButton m_removeNtpBtn = new JButton("Remove NTP Server");
    /** Deregisters the selected manager. */
    JButton m_deRegisterBtn = new JButton("De-register Manager");
    /** The device's NTP servers; the address column can be edited. */
    JTable m_NtpTable;

    /**
     * Both models are created once; initialize and the read rules replace their row lists, never
     * the models themselves.
     */
    private final NtpTableModel m_ntpModel = new NtpTableModel();
    private final ManagerTableModel m_mgrModel = new ManagerTableModel();
    private final JTable m_mgrTable = new JTable(m_mgrModel);
    private final JLabel m_alternativeLbl = new JLabel(" ");
    private final JLabel m_deviceStateLbl = new JLabel(" ");
    /**
     * Owner of the error messages; null until buildScreen runs.
     */
    private Window m_window;

    /**
     * Lays the screen out.
     */
    public ManagerNtpScreen() {
        super(new BorderLayout(5, 5));
        m_NtpTable = new JTable(m_ntpModel);
        // Single selection lets RemoveNtp and DeregisterMgr act on exactly one row through
        // getSelectedRow.
        m_NtpTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_mgrTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        // A 2x2 grid: label and value for the device state, then label and value for the
        // alternative NTP server.
        JPanel state = new JPanel(new GridLayout(2, 2, 5, 5));
        state.add(new JLabel("Device state:"));
        state.add(m_deviceStateLbl);
        state.add(new JLabel("Alternative NTP server:"));
        state.add(m_alternativeLbl);

        JPanel managers = new JPanel(new BorderLayout(5, 5));
        managers.setBorder(BorderFactory.createTitledBorder("Registered Managers"));
        JScrollPane mgrPane = new JScrollPane(m_mgrTable);
        mgrPane.setPreferredSize(new Dimension(520, 120));
        managers.add(mgrPane, BorderLayout.CENTER);
        JPanel mgrButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        mgrButtons.add(m_deRegisterBtn);
        managers.add(mgrButtons, BorderLayout.SOUTH);

        JPanel ntp = new JPanel(new BorderLayout(5, 5));
        ntp.setBorder(BorderFactory.createTitledBorder("NTP Servers"));
        JScrollPane ntpPane = new JScrollPane(m_NtpTable);
        ntpPane.setPreferredSize(new Dimension(520, 90));
        ntp.add(ntpPane, BorderLayout.CENTER);
        JPanel ntpButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        ntpButtons.add(m_removeNtpBtn);
        ntp.add(ntpButtons, BorderLayout.SOUTH);

        // The manager and NTP panels share the centre in two equal rows.
        JPanel tables = new JPanel(new GridLayout(2, 1, 5, 5));
        tables.add(managers);
        tables.add(ntp);
        add(state, BorderLayout.NORTH);
        add(tables, BorderLayout.CENTER);
    }

    /**
     * Takes the screen's window and status bar and makes the SNMP interface
     * know the screen's objects.
     *
     * @param window the screen's window, the owner of its messages
     * @param statusBar the status bar of the window
     */
    void buildScreen(Window window, UIStatusBar statusBar) {
        LOG.enter("buildScreen");
        m_window = window;
        StatusBarListener listener = new StatusBarListener(statusBar);
        listener.registerComponent(m_mgrTable, "Managers the device sends its traps to.");
        listener.registerComponent(m_deRegisterBtn, "Stop the device sending traps to the selected manager.");
        listener.registerComponent(m_NtpTable, "NTP servers of the device; edit an address to change it.");
        listener.registerComponent(m_removeNtpBtn, "Remove the selected NTP server from the device.");
        SnmpScreenSupport.registerOids(TOOLS_OID_TABLE, SERVICE_TYPE);
        LOG.exit("buildScreen");
    }

    /**
     * Empties the screen before it is shown again.
     */
    void initialize() {
        // Each model gets a new empty list and fires a data change, so both tables show no rows.
        m_ntpModel.setRows(new ArrayList<String[]>());
        m_mgrModel.setRows(new ArrayList<String[]>());
        m_deviceStateLbl.setText(" ");
        m_alternativeLbl.setText(" ");
    }

    /**
     * Parameter values carried by a response message.
     */
    private static Object[] values(MessageIfc message) {
        return message.getDataObject().getParameterValuesArray();
    }

    /**
     * Lookup for a walked column that yields an empty string when the column is null, shorter than
     * row, or holds null there; for example, an address column of 2 entries asked for row 3 gives
     * "".
     */
    private static String text(Object[] column, int row) {
        return column != null && row < column.length && column[row] != null ? column[row].toString() : "";
    }

    /** Rows of a table model: one String[] a row. */
    private abstract static class RowsModel extends AbstractTableModel {

        private static final long serialVersionUID = 1L;

        private final String[] m_columns;
        /**
         * Rows are held by reference: setRows keeps the caller's list and getRow returns the live
         * array, so writing into it changes what the table shows once a change is fired.
         */
        protected List<String[]> m_rows = new ArrayList<String[]>();

        RowsModel(String... columns) {
            m_columns = columns;
        }

        void setRows(final List<String[]> rows) {
            m_rows = rows;
            fireTableDataChanged();
        }

        String[] getRow(int row) {
            return m_rows.get(row);
        }

        @Override
        public int getRowCount() {
            return m_rows.size();
        }

        @Override
        public int getColumnCount() {
            return m_columns.length;
        }

        @Override
        public String getColumnName(int column) {
            return m_columns[column];
        }

        @Override
        public Object getValueAt(int row, int column) {
            // Each row array needs at least getColumnCount entries, otherwise the array index here
            // throws.
            return m_rows.get(row)[column];
        }
    }

    /** NTP table: index, address; the address can be edited. */
    private static final class NtpTableModel extends RowsModel {

        private static final long serialVersionUID = 1L;

        /**
         * Model row of the last address change, or -1 when none is pending; SetNtpIpAddress reads
         * it and resets it.
         */
        private int m_editedRow = -1;

        NtpTableModel() {
            super("Server", "IP Address");
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // Only the address column is editable; column 0 holds the table index that
            // SetNtpIpAddress and RemoveNtp use as the SNMP instance.
            return column == 1;
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            // Null becomes an empty string and other values are trimmed; an unchanged address, or
            // any other column, returns early, so no edit is recorded and no write follows.
            String address = value == null ? "" : value.toString().trim();
            if (column != 1 || address.equals(m_rows.get(row)[1])) {
                return;
            }
            // The row array is changed in place and the row is remembered, which is how
            // SetNtpIpAddress later learns which server to write.
            m_rows.get(row)[1] = address;
            m_editedRow = row;
            fireTableCellUpdated(row, column);
        }
    }

    /** Manager table: address, port, name, SNMP version, trap filter. */
    private static final class ManagerTableModel extends RowsModel {

        private static final long serialVersionUID = 1L;

        ManagerTableModel() {
            super("IP Address", "Port", "Name", "SNMP Version", "Trap Filter");
        }
    }

    /**
     * Reads the time source the device falls back on.
     */
    class GetNtpAlternative extends Rule {

        @Override
        public MessageIfc getMessage(SessionIfc session) {
            return new Message(SnmpScreenSupport.request(SnmpInterface.GET_SCALARS,
                    new String[] {"ntpAlternativeServer"}, new String[] {"String"}));
        }

        @Override
        public boolean update(SessionIfc session, int messageKey, MessageIfc message) {
            final String server = text(values(message), 0);
            SnmpScreenSupport.onScreen(new Runnable() {
                @Override
                public void run() {
                    m_alternativeLbl.setText(NO_SERVER.equals(server) ? "None" : server);
                }
            });
            return true;
        }
    }

    /**
     * Reads the NTP server table.
     */
    class GetNtpData extends Rule {

        @Override
        public MessageIfc getMessage(SessionIfc session) {
            return new Message(SnmpScreenSupport.request(SnmpInterface.WALK_COLUMNS,
                    new String[] {"ntpServerIndex", "ntpServerAddress"}, new String[] {"String[]", "String[]"}));
        }

        @Override
        public boolean update(SessionIfc session, int messageKey, MessageIfc message) {
            Object[] columns = values(message);
            // Both walked columns come back as arrays. The index column sets the row count, and a
            // missing or shorter address column gives empty addresses through text().
            Object[] indexes = (Object[]) columns[0];
            Object[] addresses = (Object[]) columns[1];
            final List<String[]> rows = new ArrayList<String[]>();
            for (int i = 0; indexes != null && i < indexes.length; i++) {
                rows.add(new String[] {text(indexes, i), text(addresses, i)});
            }
            // The new list is built outside the Runnable and only installed inside onScreen.
            SnmpScreenSupport.onScreen(new Runnable() {
                @Override
                public void run() {
                    m_ntpModel.setRows(rows);
                }
            });
            return true;
        }
    }

    /**
     * Writes the address the user entered in the NTP table; an address that
     * is no IPv4 address is refused.
     */
    class SetNtpIpAddress extends Rule {

        private String m_sIndex;
        private String m_sAddress;

        @Override
        public boolean condition(SessionIfc session) {
            // A one-element array, so the Runnable can hand the edited row back to condition.
            final int[] row = {-1};
            SnmpScreenSupport.onScreen(new Runnable() {
                @Override
                public void run() {
                    // Taking and resetting the edited row in one step means each edit is
                    // considered at most once.
                    row[0] = m_ntpModel.m_editedRow;
                    m_ntpModel.m_editedRow = -1;
                    if (row[0] >= 0 && row[0] < m_ntpModel.getRowCount()) {
                        m_sIndex = m_ntpModel.getRow(row[0])[0];
                        m_sAddress = m_ntpModel.getRow(row[0])[1];
                    }
                }
            });
            // Nothing was edited, so the rule is refused without a message.
            if (row[0] < 0) {
                return false;
            }
            // Addresses that IpAddressValidater rejects are refused with NTP_IP_INVALID, and the
            // edited text stays in the table.
            if (!IpAddressValidater.isValidIpAddress(m_sAddress)) {
                SnmpScreenSupport.error(m_window, NTP_IP_INVALID);
                return false;
            }
            return true;
        }

        @Override
        public boolean update(SessionIfc session, int messageKey, MessageIfc message) {
            // The server's table index is the instance, so only that row's ntpServerAddress is
            // written, with IP_ADDRESS syntax.
            if (!SnmpScreenSupport.setValues(new String[] {"ntpServerAddress"}, new String[] {m_sIndex},
                    new Object[] {m_sAddress}, new int[] {SnmpScreenSupport.IP_ADDRESS})) {
                SnmpScreenSupport.error(m_window, NTP_NOT_SET);
            }
            return true;
        }
    }

    /**
     * Removes the NTP server of the selected row (its address becomes 0.0.0.0).
     */
    class RemoveNtp extends Rule {

        private String m_sIndex;

        @Override
        public boolean condition(SessionIfc session) {
            // Reset first so that an index from an earlier press cannot be reused when no row is
            // selected now.
            m_sIndex = null;
            SnmpScreenSupport.onScreen(new Runnable() {
                @Override
                public void run() {
                    int row = m_NtpTable.getSelectedRow();
                    if (row >= 0) {
                        // Converts the view row to the model row before reading the index column.
                        m_sIndex = m_ntpModel.getRow(m_NtpTable.convertRowIndexToModel(row))[0];
                    }
                }
            });
            if (m_sIndex == null) {
                SnmpScreenSupport.error(m_window, NTP_NOT_SELECTED);
                return false;
            }
            return true;
        }

        @Override
        public boolean update(SessionIfc session, int messageKey, MessageIfc message) {
            if (!SnmpScreenSupport.setValues(new String[] {"ntpServerAddress"}, new String[] {m_sIndex},
                    new Object[] {NO_SERVER}, new int[] {SnmpScreenSupport.IP_ADDRESS})) {
                SnmpScreenSupport.error(m_window, NTP_NOT_SET);
            }
            return true;
        }
    }

    /**
     * Reads the state of the device (active or standby).
     */
    class GetDeviceState extends Rule {

        @Override
        public MessageIfc getMessage(SessionIfc session) {
            return new Message(SnmpScreenSupport.request(SnmpInterface.GET_SCALARS,
                    new String[] {"nmaDeviceState"}, new String[] {"Integer"}));
        }

        @Override
        public boolean update(SessionIfc session, int messageKey, MessageIfc message) {
            Object value = values(message)[0];
            // A missing or non-Integer value counts as 0 and shows as Unknown (0); a value of 3
            // shows as Unknown (3).
            final int state = value instanceof Integer ? ((Integer) value).intValue() : 0;
            SnmpScreenSupport.onScreen(new Runnable() {
                @Override
                public void run() {
                    m_deviceStateLbl.setText(state > 0 && state < STATES.length ? STATES[state] : "Unknown (" + state + ")");
                }
            });
            return true;
        }
    }

    /**
     * Reads the registered managers: address, port and name.
     */
    class GetMgrData extends Rule {

        @Override
        public MessageIfc getMessage(SessionIfc session) {
            return new Message(SnmpScreenSupport.request(SnmpInterface.WALK_COLUMNS,
                    new String[] {"mgrIp", "mgrPort", "mgrRegName"}, new String[] {"String[]", "String[]", "String[]"}));
        }

        @Override
        public boolean update(SessionIfc session, int messageKey, MessageIfc message) {
            Object[] columns = values(message);
            final List<String[]> rows = new ArrayList<String[]>();
            Object[] addresses = (Object[]) columns[0];
            // The row count follows the address column. Port and name come from the other columns
            // through text(), and the version and filter slots stay empty for GetExtMgrData to
            // fill.
            for (int i = 0; addresses != null && i < addresses.length; i++) {
                rows.add(new String[] {text(addresses, i), text((Object[]) columns[1], i),
                    text((Object[]) columns[2], i), "", ""});
            }
            SnmpScreenSupport.onScreen(new Runnable() {
                @Override
                public void run() {
                    m_mgrModel.setRows(rows);
                }
            });
            return true;
        }
    }

    /**
     * Reads the SNMP version and trap filter of the registered managers (the
     * rows read by {@link GetMgrData}).
     */
    class GetExtMgrData extends Rule {

        @Override
        public MessageIfc getMessage(SessionIfc session) {
            return new Message(SnmpScreenSupport.request(SnmpInterface.WALK_COLUMNS,
                    new String[] {"mgrRegVersion", "mgrTrapFilter"}, new String[] {"Integer[]", "Integer[]"}));
        }

        @Override
        public boolean update(SessionIfc session, int messageKey, MessageIfc message) {
            final Object[] versions = (Object[]) values(message)[0];
            final Object[] filters = (Object[]) values(message)[1];
            SnmpScreenSupport.onScreen(new Runnable() {
                @Override
                public void run() {
                    // Pairs the i-th version and filter with the i-th installed row, stopping at
                    // the shorter of the walk and the table, so it needs GetMgrData's rows to be
                    // on screen first.
                    for (int i = 0; versions != null && i < versions.length && i < m_mgrModel.getRowCount(); i++) {
                        // Only version 3 shows as SNMPv3; any other value, including null, shows
                        // as SNMPv1.
                        m_mgrModel.getRow(i)[3] = Integer.valueOf(3).equals(versions[i]) ? "SNMPv3" : "SNMPv1";
                        // The filter is shown in hex, so 255 gives 0xff; a null filter gives an
                        // empty cell.
                        m_mgrModel.getRow(i)[4] = filters == null || filters[i] == null ? ""
                                : "0x" + Integer.toHexString(((Integer) filters[i]).intValue());
                    }
                    // The rows were changed in place, so the table is told its data changed.
                    m_mgrModel.fireTableDataChanged();
                }
            });
            return true;
        }
    }

    /**
     * Deregisters the selected manager, then reads the managers again.
     */
    class DeregisterMgr extends Rule {

        private String m_sIndex;

        @Override
        public boolean condition(SessionIfc session) {
            m_sIndex = null;
            SnmpScreenSupport.onScreen(new Runnable() {
                @Override
                public void run() {
                    int row = m_mgrTable.getSelectedRow();
                    if (row >= 0) {
                        String[] manager = m_mgrModel.getRow(m_mgrTable.convertRowIndexToModel(row));
                        // the row index: the address (length prefixed) and the port
                        m_sIndex = "4." + manager[0] + "." + manager[1];
                    }
                }
            });
            if (m_sIndex == null) {
                SnmpScreenSupport.error(m_window, MGR_NOT_SELECTED);
                return false;
            }
            return true;
        }

        @Override
        public boolean update(SessionIfc session, int messageKey, MessageIfc message) {
            // Writes DEREGISTER (2) with INTEGER syntax to mgrCmd at that instance.
            if (!SnmpScreenSupport.setValues(new String[] {"mgrCmd"}, new String[] {m_sIndex},
                    new Object[] {DEREGISTER}, new int[] {SnmpScreenSupport.INTEGER})) {
                SnmpScreenSupport.error(m_window, MGR_NOT_DEREGISTERED);
            }
            // Both reads run whether or not the write succeeded, and in this order, because
            // GetExtMgrData fills the rows that GetMgrData builds.
            new GetMgrData().process(session);
            new GetExtMgrData().process(session);
            return true;
        }
    }
}
