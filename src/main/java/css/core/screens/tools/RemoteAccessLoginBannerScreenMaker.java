package css.core.screens.tools;

import css.core.appservices.cs.ConnectionInfoObject;
import css.core.appservices.das.SnmpEngineUtilities;
import css.core.util.CssConstants;
import css.core.util.CssLogger;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pnm.ui.PnmDialog;
import pnm.util.EngineUtilities;
import pnm.util.Translator;
import pnm.util.resourcebundle.LangProperty;

/**
 * RemoteAccessLoginBannerScreenMaker holds the device's remote access login
 * banner as part of the configuration: the device's banner table (at most 20
 * rows, a line of text and a row status each) read with the codeplug, kept in
 * the archive's security parameter file, edited in the Tools screen and
 * written with the codeplug.
 * <p>
 * A service is made for each operation ({@link #getService(OperationSelected)});
 * the static calls act on the last one made. The rows of the device's table
 * are numbered from 1, as CSS writes them.
 *
 * @deprecated replaced by the engine's remote operation handler of "Set
 *             Remote Access Login Banner" where the engine provides one
 */
@Deprecated
public class RemoteAccessLoginBannerScreenMaker implements CssConstants {

    private static final CssLogger LOG = CssLogger.getCssLogger(RemoteAccessLoginBannerScreenMaker.class);

    /** The operation a service is made for. */
    public enum OperationSelected {
        /** Tools menu: edit the banner. */
        TOOLS,
        /** File Open: the banner comes from the archive. */
        OPEN,
        /** File Save: the banner goes to the archive. */
        SAVE,
        /** Read from device: the banner comes from the device. */
        READ,
        /** Write to device: the banner goes to the device. */
        WRITE
    }

    /** Column of the lines of the device's banner table. */
    private static final String BANNER_LINE_OID = ".1.3.6.1.4.1.161.3.5.13.2.6.1.2";
    /** Column of the row status of the device's banner table. */
    private static final String BANNER_ROW_STATUS_OID = ".1.3.6.1.4.1.161.3.5.13.2.6.1.3";
    /**
     * BER tags of the SNMP syntaxes: OCTET STRING is 4 and INTEGER is 2.
     */
    private static final int OCTET_STRING = 4;
    private static final int INTEGER = 2;
    /**
     * RowStatus values: active(1), createAndGo(4), destroy(6).
     */
    private static final String ROW_ACTIVE = "1";
    private static final String ROW_CREATE_AND_GO = "4";
    private static final String ROW_DESTROY = "6";
    /** Most lines the device holds. */
    private static final int MAX_LINES = 20;
    /** Longest line the device holds (a DisplayString). */
    private static final int MAX_LINE_LENGTH = 255;

    private static final String TITLE = "Remote Access Login Banner";
    private static final String TOO_MANY_LINES = "remote_access_banner_too_many_lines";
    private static final String LINE_TOO_LONG = "remote_access_banner_line_too_long";

    private static final String XML_ROOT = "SecurityParameters";
    private static final String XML_BANNER = "RemoteAccessLoginBanner";
    private static final String XML_LINE = "Line";

    /**
     * getService replaces this each time, so the static calls act only on the last service made.
     */
    private static RemoteAccessLoginBannerScreenMaker c_service = null;
    private static boolean c_bServiceRegenerated = false;
    private static boolean c_bReadFromDevice = false;

    private final OperationSelected m_operation;
    /** The banner as it is in the configuration. */
    private List<String> m_currentLines = new ArrayList<String>();
    /** The banner as it was last read, opened or saved. */
    private List<String> m_savedLines = new ArrayList<String>();
    /** Rows of the device's table at the last device read. */
    private int m_nDeviceRows = 0;
    /**
     * Null means no read was made. FALSE means a read failed or the operation does not read when
     * it is built.
     */
    private Boolean m_readSuccess = null;
    private Boolean m_writeSuccess = null;

    private JDialog m_window = null;
    private final JTextArea m_bannerText = new JTextArea(MAX_LINES, 60);

    private RemoteAccessLoginBannerScreenMaker(OperationSelected operation) {
        m_operation = operation;
    }

    /**
     * Makes the service for an operation; the static calls act on it from now on.
     *
     * @param operation the operation
     * @return the new service
     */
    public static RemoteAccessLoginBannerScreenMaker getService(OperationSelected operation) {
        LOG.enter("getService", operation);
        c_service = new RemoteAccessLoginBannerScreenMaker(operation);
        LOG.exit("getService");
        return c_service;
    }

    /**
     * @return whether the banner was read again (from the device) since the
     *         Tools screen last opened
     */
    public static boolean isServiceRegenerated() {
        return c_bServiceRegenerated;
    }

    /**
     * @param regenerated whether the banner was read again since the Tools screen last opened
     */
    public static void setServiceRegenerated(boolean regenerated) {
        c_bServiceRegenerated = regenerated;
    }

    /**
     * @param readFromDevice whether the banner of the Tools screen comes from the device
     *            (else from the archive's security parameter file)
     */
    public static void setReadFromDeviceFlag(boolean readFromDevice) {
        c_bReadFromDevice = readFromDevice;
    }

    /**
     * Reads for the last service made.
     *
     * @param fromArchive true: the banner from the archive's security
     *            parameter file; false: the rows the device's table holds (a
     *            write needs them)
     */
    public static void performRead(boolean fromArchive) {
        LOG.enter("performRead", fromArchive);
        if (c_service == null) {
            LOG.warn("performRead - no service");
        } else if (fromArchive) {
            c_service.readFromArchive();
        } else {
            c_service.readDeviceRows();
        }
        LOG.exit("performRead");
    }

    /**
     * Builds the service for its operation: the Tools service takes the
     * banner from the device (or the archive) and the read service from the
     * device.
     *
     * @param show whether the screen is shown
     */
    public void buildService(boolean show) {
        LOG.enter("buildService", new Object[] {m_operation, show});
        if (m_operation == OperationSelected.READ) {
            readFromDevice();
        } else if (m_operation == OperationSelected.TOOLS) {
            if (c_bReadFromDevice) {
                readFromDevice();
            } else {
                readFromArchive();
            }
        } else {
            // OPEN, SAVE and WRITE start at FALSE. A write therefore changes nothing on the device
            // until performRead(true) loads a banner.
            m_readSuccess = Boolean.FALSE;
        }
        initialize(show);
        LOG.exit("buildService");
    }

    /**
     * Shows the screen with the banner of the configuration.
     */
    public void initialize() {
        initialize(true);
    }

    /**
     * Puts the banner of the configuration in the screen.
     *
     * @param show whether the screen is shown
     */
    public void initialize(boolean show) {
        LOG.enter("initialize", show);
        m_bannerText.setText(join(m_currentLines));
        // The view opens at the first line.
        m_bannerText.setCaretPosition(0);
        if (show) {
            showScreen();
        }
        LOG.exit("initialize");
    }

    /**
     * @return whether the banner was read (from the device or the archive),
     *         null when no read was made
     */
    public Boolean isRemoteAccessReadSuccess() {
        return m_readSuccess;
    }

    /**
     * @return whether the last write to the device succeeded, null when none was made
     */
    public Boolean isRemoteAccessWriteSuccess() {
        return m_writeSuccess;
    }

    /**
     * Writes the banner to the archive's security parameter file; it counts as saved.
     *
     * @return whether the file was written
     */
    public boolean backupSecurityParams() {
        LOG.enter("backupSecurityParams");
        boolean result = false;
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = document.createElement(XML_ROOT);
            Element banner = document.createElement(XML_BANNER);
            for (String line : m_currentLines) {
                Element element = document.createElement(XML_LINE);
                element.setTextContent(line);
                banner.appendChild(element);
            }
            root.appendChild(banner);
            document.appendChild(root);
            File file = new File(SECURITY_PARAM_FILE);
            // The archive folder is made if it is missing.
            file.getParentFile().mkdirs();
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new DOMSource(document), new StreamResult(file));
            // The banner counts as saved only once the file is written, so a failed write leaves
            // it marked as changed.
            StoreCurrentAsSave();
            result = true;
        } catch (Exception e) {
            LOG.error("backupSecurityParams - security parameter file not written", e);
        }
        LOG.exit("backupSecurityParams", result);
        return result;
    }

    /**
     * Writes the banner to the device's table: its lines to rows 1 to n, the
     * device's rows beyond them destroyed. A banner neither read nor opened
     * leaves the device as it is.
     */
    public void writeParametersToDevice() {
        LOG.enter("writeParametersToDevice");
        // Without a banner read or opened, nothing is sent and the write counts as a success.
        if (!Boolean.TRUE.equals(m_readSuccess)) {
            LOG.info("writeParametersToDevice - no banner read or opened, the device keeps its own");
            m_writeSuccess = Boolean.TRUE;
        } else {
            Vector<Object> oids = new Vector<Object>();
            Vector<Object> values = new Vector<Object>();
            Vector<Object> syntaxes = new Vector<Object>();
            // Rows run from 1 to whichever is larger, the lines or the device's rows. With 3 lines
            // and 5 device rows, rows 1 to 3 get a line and active, and rows 4 and 5 get destroy.
            // With 4 lines and 2 rows, rows 3 and 4 get createAndGo. In each row the line is set
            // before its status, in one request.
            for (int row = 1; row <= Math.max(m_currentLines.size(), m_nDeviceRows); row++) {
                if (row <= m_currentLines.size()) {
                    add(oids, values, syntaxes, BANNER_LINE_OID + "." + row, m_currentLines.get(row - 1), OCTET_STRING);
                    add(oids, values, syntaxes, BANNER_ROW_STATUS_OID + "." + row,
                            row <= m_nDeviceRows ? ROW_ACTIVE : ROW_CREATE_AND_GO, INTEGER);
                } else {
                    add(oids, values, syntaxes, BANNER_ROW_STATUS_OID + "." + row, ROW_DESTROY, INTEGER);
                }
            }
            // No lines and no device rows means nothing to send. This counts as a success without
            // contacting the device.
            boolean result = oids.isEmpty() || SnmpEngineUtilities.setDeviceFieldValues(oids, values, syntaxes);
            if (result) {
                // The device now holds rows 1 to n, so the next write destroys only rows beyond
                // the new banner.
                m_nDeviceRows = m_currentLines.size();
            }
            m_writeSuccess = Boolean.valueOf(result);
        }
        LOG.exit("writeParametersToDevice", m_writeSuccess);
    }

    /**
     * @return whether the banner changed since it was last read, opened or saved
     */
    public boolean isRemoteAccessLoginBannerConfigurationChanged() {
        // Lines are compared in order, so reordering them counts as a change.
        return !m_currentLines.equals(m_savedLines);
    }

    /**
     * Takes the banner of the configuration as saved.
     */
    public void StoreCurrentAsSave() {
        m_savedLines = new ArrayList<String>(m_currentLines);
    }

    private static void add(Vector<Object> oids, Vector<Object> values, Vector<Object> syntaxes, String oid,
            String value, int syntax) {
        oids.add(oid);
        values.add(value);
        syntaxes.add(Integer.valueOf(syntax));
    }

    /** Reads the banner from the device's table: the lines of its active rows. */
    private void readFromDevice() {
        String ip = ConnectionInfoObject.getIpAddress();
        // Without an address, the lines are left as they were and m_readSuccess is null, so a
        // later write sends nothing.
        if (ip == null || ip.length() == 0) {
            LOG.warn("readFromDevice - no device address");
            m_readSuccess = null;
            return;
        }
        // Each row holds its columns in the order asked: [0] the line, [1] the row status.
        String[][] rows = SnmpEngineUtilities.getDeviceFieldsValues(ip,
                new Object[] {BANNER_LINE_OID, BANNER_ROW_STATUS_OID},
                new Object[] {Integer.valueOf(OCTET_STRING), Integer.valueOf(INTEGER)});
        List<String> lines = new ArrayList<String>();
        m_nDeviceRows = 0;
        // A null answer still counts as a read, with an empty banner and no device rows.
        if (rows != null) {
            m_nDeviceRows = rows.length;
            // Inactive rows are counted in m_nDeviceRows, so a write destroys them, but their
            // lines are skipped. At most MAX_LINES lines are kept.
            for (int i = 0; i < rows.length && lines.size() < MAX_LINES; i++) {
                if (ROW_ACTIVE.equals(rows[i][1])) {
                    lines.add(rows[i][0]);
                }
            }
        }
        m_currentLines = lines;
        StoreCurrentAsSave();
        m_readSuccess = Boolean.TRUE;
        LOG.trace("readFromDevice - " + lines.size() + " lines of " + m_nDeviceRows + " rows");
    }

    /** Counts the rows of the device's table. */
    private void readDeviceRows() {
        String ip = ConnectionInfoObject.getIpAddress();
        // This only counts rows. The lines and m_readSuccess are left as they are.
        String[][] rows = ip == null ? null : SnmpEngineUtilities.getDeviceFieldsValues(ip,
                new Object[] {BANNER_ROW_STATUS_OID}, new Object[] {Integer.valueOf(INTEGER)});
        m_nDeviceRows = rows == null ? 0 : rows.length;
    }

    /** Reads the banner from the archive's security parameter file. */
    private void readFromArchive() {
        File file = new File(SECURITY_PARAM_FILE);
        List<String> lines = new ArrayList<String>();
        boolean result = false;
        if (file.isFile()) {
            try {
                Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
                NodeList nodes = document.getElementsByTagName(XML_LINE);
                // Line elements are taken from anywhere in the file, and those past MAX_LINES are
                // dropped.
                for (int i = 0; i < nodes.getLength() && i < MAX_LINES; i++) {
                    lines.add(nodes.item(i).getTextContent());
                }
                result = true;
            } catch (Exception e) {
                LOG.error("readFromArchive - security parameter file not read", e);
            }
        } else {
            LOG.info("readFromArchive - no security parameter file");
        }
        // A missing or unreadable file leaves an empty banner, taken as saved, with m_readSuccess
        // FALSE.
        m_currentLines = lines;
        StoreCurrentAsSave();
        m_readSuccess = Boolean.valueOf(result);
    }

    private static String join(List<String> lines) {
        StringBuilder text = new StringBuilder();
        for (String line : lines) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(line);
        }
        return text.toString();
    }

    private void showScreen() {
        if (m_window == null) {
            buildScreen();
        }
        m_window.setVisible(true);
    }

    private void buildScreen() {
        // The dialog is modal, so initialize(true) returns only after OK or Cancel.
        m_window = new JDialog(EngineUtilities.getMainApplicationWindow(), Translator.defaultTranslate(LangProperty.TITLE, TITLE), true);
        // Closing the dialog hides it like Cancel, and showScreen reuses it.
        m_window.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        m_bannerText.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(new JLabel("Login banner (at most " + MAX_LINES + " lines):"), BorderLayout.NORTH);
        panel.add(new JScrollPane(m_bannerText), BorderLayout.CENTER);
        JButton okButton = new JButton("OK");
        JButton cancelButton = new JButton("Cancel");
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                List<String> lines = split(m_bannerText.getText());
                if (isValid(lines)) {
                    // The edit changes only the configuration. Nothing is written until
                    // backupSecurityParams or writeParametersToDevice runs.
                    m_currentLines = lines;
                    m_window.setVisible(false);
                }
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // m_currentLines is kept. The edited text stays in the area until initialize puts
                // the banner back.
                m_window.setVisible(false);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        m_window.getContentPane().add(panel, BorderLayout.CENTER);
        m_window.getContentPane().add(buttons, BorderLayout.SOUTH);
        m_window.getRootPane().setDefaultButton(okButton);
        m_window.pack();
        m_window.setLocationRelativeTo(m_window.getOwner());
    }

    private static List<String> split(String text) {
        List<String> lines = new ArrayList<String>();
        if (text.length() > 0) {
            // String.split drops trailing empty strings. "a\n\nb\n" gives [a, "", b], and text
            // made only of newlines gives no lines. Empty text gives no lines rather than one
            // empty line.
            lines.addAll(Arrays.asList(text.split("\n")));
        }
        return lines;
    }

    /** Refuses a banner the device cannot hold. */
    private boolean isValid(List<String> lines) {
        // The first broken rule shows its error, and the dialog stays open with the text as typed.
        if (lines.size() > MAX_LINES) {
            PnmDialog.error(m_window, TOO_MANY_LINES);
            return false;
        }
        for (String line : lines) {
            // The length counts chars, not encoded bytes.
            if (line.length() > MAX_LINE_LENGTH) {
                PnmDialog.error(m_window, LINE_TOO_LONG);
                return false;
            }
        }
        return true;
    }
}
