/*
 * Shows the SNMP login panel in a fixed-size modal dialog and reports whether it connected. The
 * dialog ignores the default close, and its own closing handler restores the saved SNMPv3 settings
 * when the screen started connected but no SNMPv3 connection is up, then disposes the dialog. main
 * opens an exiting frame and runs the same flow.
 */
package css.core.screens.tools.snmplogin;

import css.core.appservices.cs.ConnectionService;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

import pnm.util.EngineUtilities;
import pnm.util.Translator;

public class SnmpLoginConfigurationScreen {

    private SnmpLoginConfigurationPanel snmpLoginConfigurationPanel;
    private boolean isConnected;

    private static final String SCREEN_NAME = "SNMP Login Configuration";
    private static JFrame jFrame;


    public SnmpLoginConfigurationScreen(boolean isConnected) {
        this.isConnected = isConnected;
        this.snmpLoginConfigurationPanel = new SnmpLoginConfigurationPanel(isConnected);
    }

    /**
     * setVisible on a modal dialog blocks until the dialog is disposed, either by the panel after
     * a successful connection or by the closing handler. Only after that is the panel's connected
     * flag read.
     */
    public boolean connect() {

        WindowAdapter windowAdapter = new WindowAdapter() {
            @Override public void windowClosing(WindowEvent e) {
                // Runs only when the user closes the window, since dispose does not fire
                // windowClosing; while a connection is in progress, the panel has removed this
                // listener.
                if (isConnected && !ConnectionService.isSnmpv3ConnectionEstablished("MotoCSS")) {
                    ConnectionService.restoreSnmpv3ConnectionInfo();
                }
                e.getWindow().dispose();
            }
        };

        final JDialog jDialog = new JDialog(EngineUtilities.getMainApplicationWindow(), Translator.defaultTranslate(2, SCREEN_NAME), true);
        jDialog.setBounds(0, 0, 350, 300);
        jDialog.setResizable(false);
        jDialog.setLocationRelativeTo(EngineUtilities.getMainApplicationWindow());
        // The default close is disabled, so only the adapter decides what happens when the window
        // is closed.
        jDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

        jDialog.add(this.snmpLoginConfigurationPanel);
        jDialog.addWindowListener(windowAdapter);

        jDialog.setVisible(true);

        return this.snmpLoginConfigurationPanel.isConnected();
    }

    /**
     * Runs the dialog as though a connection already exists; the dialog is owned by the main
     * application window, not by the frame created here.
     */
    public static void main(String[] args) {

        SnmpLoginConfigurationScreen snmpLoginConfigurationScreen = new SnmpLoginConfigurationScreen(true);
        snmpLoginConfigurationScreen.serviceDialogTest(snmpLoginConfigurationScreen);
    }

    private void serviceDialogTest(SnmpLoginConfigurationScreen snmpLoginConfigurationScreen) {

        jFrame = new JFrame();
        jFrame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        jFrame.setVisible(true);
        jFrame.setSize(750, 300);
        snmpLoginConfigurationScreen.connect();
    }
}
