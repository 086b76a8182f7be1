/*
 * Drives FetchDnsGUI directly over an IP plan for the CM device, using IpPlanTest's format table.
 * The OK test shows the dialog on the event thread and fills it in. It presses OK inside one
 * invokeAndWait, then waits for the dialog to close before reading the bean. The refusal test
 * never shows the dialog and replaces the dialog dispatcher so that each error is recorded instead
 * of shown.
 */
package css.core.util.ipplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import css.core.util.Devices;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import pnm.ui.PnmDialog;
import pnm.ui.PnmDialogDispatcher;

/**
 * The Device Name wizard driven as a user would: choose the subnet, enter the
 * IDs, press OK.
 */
public class FetchDnsGUITest {

    /**
     * Errors caught by the refusal test's dispatcher. The test class is instantiated for each
     * test, so the list starts empty every time.
     */
    private final List<Object> m_errors = new ArrayList<Object>();

    @After
    public void noDispatcher() {
        // Clears the dispatcher that the refusal test installs, so that it does not carry over
        // into later tests.
        PnmDialog.setDispatcher(null);
    }

    private static IPPlanBean cmBean() {
        IpPlan plan = new IpPlan(Devices.CM);
        plan.setIpPlanFormat(IpPlanTest.FORMATS);
        return new IPPlanBean(plan);
    }

    /** Chooses the subnet and enters the IDs in the wizard (on the event thread). */
    static void enter(FetchDnsGUI gui, String zone, String site, String device) {
        // The CM subnet's format has no subsite, so only zone, site and device are filled in.
        gui.m_subnetCBox.setSelectedItem(Subnets.INTELLI_SITE_CM);
        gui.m_zoneId.m_idTFld.setText(zone);
        gui.m_siteId.m_idTFld.setText(site);
        gui.m_deviceId.m_idTFld.setText(device);
    }

    private static void waitFor(FetchDnsGUI gui, boolean showing) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds, then asserts. A dialog that never
        // reaches the wanted state fails here.
        for (int i = 0; i < 100 && gui.isShowing() != showing; i++) {
            Thread.sleep(50);
        }
        assertEquals(showing, gui.isShowing());
    }

    @Test
    public void okGivesTheHostAndDomainOfTheChosenIds() throws Exception {
        final FetchDnsGUI gui = new FetchDnsGUI(cmBean());
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                FetchDnsGUI.showDialog(null, gui);
            }
        });
        // showDialog runs later on the event thread, so the fields are touched only once the
        // dialog is showing.
        waitFor(gui, true);
        final boolean[] subsiteAsked = new boolean[1];
        final String[] shown = new String[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                enter(gui, "3", "5", "7");
                // Read in the same event-thread task, before OK closes the dialog.
                subsiteAsked[0] = gui.m_subsiteId.m_idTFld.isEnabled();
                shown[0] = gui.m_deviceNameLbl.getText();
                gui.m_okBtn.doClick();
            }
        });
        waitFor(gui, false);

        assertFalse(subsiteAsked[0]);
        // The label previews the host and domain joined by a dot: chan7 and site5.zone3.
        assertEquals("chan7.site5.zone3", shown[0]);
        assertEquals("chan7", gui.getIpPlanBean().getHostName());
        assertEquals("site5.zone3", gui.getIpPlanBean().getDomain());
    }

    @Test
    public void okRefusesAMissingSubnetOrAnIdOutOfRange() throws Exception {
        // Checks that each message is an error, records it, and answers OK as the user would.
        PnmDialog.setDispatcher(new PnmDialogDispatcher() {
            @Override
            public int dispatch(int messageType, Component parent, Object message) {
                assertEquals(JOptionPane.ERROR_MESSAGE, messageType);
                m_errors.add(message);
                return JOptionPane.OK_OPTION;
            }
        });
        final FetchDnsGUI gui = new FetchDnsGUI(cmBean());
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                // Presses OK three times: with no subnet, with zone 8 (out of range), and with no
                // device ID. Each press must add one error.
                gui.m_okBtn.doClick();
                enter(gui, "8", "5", "7");
                gui.m_okBtn.doClick();
                enter(gui, "3", "5", "");
                gui.m_okBtn.doClick();
            }
        });
        assertEquals(3, m_errors.size());
        // None of the refused presses may leave a host or a domain in the bean.
        assertTrue(gui.getIpPlanBean().getHostName().isEmpty());
        assertTrue(gui.getIpPlanBean().getDomain().isEmpty());
    }
}
