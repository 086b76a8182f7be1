/*
 * Opens an Ethernet panel inside a Connection dialog and clicks its button that fetches a device
 * name. It then fills in the wizard that appears and presses OK. The panel's address field must
 * then hold the name built from zone 3, site 5 and device 7, the same name FetchDnsGUITest
 * expects.
 */
package css.core.util.ipplan;

import static org.junit.Assert.assertEquals;

import css.core.screens.tools.ScreenTestSupport;
import css.core.screens.tools.StatusBarListener;
import css.core.util.component.EthernetPanel;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

import pnm.ui.UIStatusBar;
import pnm.util.EngineUtilities;
import pnm.ui.UIWindow;

/**
 * The Device Name wizard from the Ethernet settings of the Connection dialog:
 * the device name chosen from the IP plan fills the address field.
 */
public class DeviceNameWizardTest {

    @Test
    public void theNameChosenFromTheIpPlanFillsTheAddress() throws Exception {
        // The panel's dialog needs the main window as its owner, so a window is made only when
        // none exists yet.
        if (EngineUtilities.getMainApplicationWindow() == null) {
            new UIWindow("CSS");
        }
        final EthernetPanel[] panel = new EthernetPanel[1];
        ScreenTestSupport.onScreen(() -> {
            JDialog connection = new JDialog(EngineUtilities.getMainApplicationWindow(), "Connection", false);
            panel[0] = new EthernetPanel(connection, new StatusBarListener(new UIStatusBar()), true);
            connection.add(panel[0]);
            connection.pack();
            connection.setVisible(true);
        });
        // Queued rather than waited on, so the test thread can look for the wizard dialog while
        // the event thread handles the click.
        SwingUtilities.invokeLater(panel[0].m_fetchDnsBtn::doClick);
        FetchDnsGUI wizard = ScreenTestSupport.inDialog(FetchDnsGUI.class);
        ScreenTestSupport.onScreen(() -> {
            FetchDnsGUITest.enter(wizard, "3", "5", "7");
            wizard.m_okBtn.doClick();
        });
        // The address is read only after the wizard has closed and handed its name back.
        ScreenTestSupport.waitFor("the address", () -> !wizard.isShowing());
        assertEquals("chan7.site5.zone3", panel[0].getIpAddress());
        // Disposes the Connection dialog so that it does not outlive the test.
        ScreenTestSupport.onScreen(() -> SwingUtilities.getWindowAncestor(panel[0]).dispose());
    }
}
