/*
 * Stand-in for the PNM engine (not the engine itself): the status bar of a
 * window, a text and one label for each protocol in use.
 */
package pnm.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Status bar: a text on the left, the protocols in use on the right.
 */
public class UIStatusBar extends JPanel {

    private static final long serialVersionUID = 1L;

    /** Serial console protocol. */
    public static final int SERIAL = 0;
    /** SNMP v1/v2c. */
    public static final int SNMPV1 = 1;
    /** SNMP v3. */
    public static final int SNMPV3 = 2;
    /** FSP over UDP. */
    public static final int FSP = 3;
    /** Clear FTP. */
    public static final int CLEAR_FTP = 4;
    /** SFTP. */
    public static final int SFTP = 5;

    private static final String[] PROTOCOL_NAMES = { "SERIAL", "SNMPv1", "SNMPv3", "FSP", "FTP", "SFTP" };

    private final JLabel m_text = new JLabel(" ");
    private final JLabel[] m_protocols = new JLabel[PROTOCOL_NAMES.length];

    /** An empty status bar. */
    public UIStatusBar() {
        super(new BorderLayout());
        setBorder(BorderFactory.createLoweredBevelBorder());
        add(m_text, BorderLayout.CENTER);
        JPanel protocols = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));
        for (int i = 0; i < PROTOCOL_NAMES.length; i++) {
            m_protocols[i] = new JLabel(PROTOCOL_NAMES[i]);
            m_protocols[i].setVisible(false);
            protocols.add(m_protocols[i]);
        }
        add(protocols, BorderLayout.EAST);
    }

    /**
     * Shows a text.
     *
     * @param text the text
     */
    public void update(String text) {
        m_text.setText(text == null || text.isEmpty() ? " " : text);
    }

    /** @return the text shown */
    public String getText() {
        return m_text.getText();
    }

    /** @param protocol protocol now in use */
    public void enableProtocolLabel(int protocol) {
        m_protocols[protocol].setVisible(true);
    }

    /** @param protocol protocol no longer in use */
    public void disableProtocolLabel(int protocol) {
        m_protocols[protocol].setVisible(false);
    }

    /** Hides every protocol label. */
    public void disableAllProtocols() {
        for (JLabel label : m_protocols) {
            label.setVisible(false);
        }
    }

    /**
     * @param protocol a protocol
     * @return whether its label is shown
     */
    public boolean isProtocolEnabled(int protocol) {
        return m_protocols[protocol].isVisible();
    }
}
