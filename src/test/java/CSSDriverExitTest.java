/*
 * Checks the exit operation of the CSSDriver handler. It starts CSS through main and moves the
 * main window to known bounds. It then runs exit while a security manager turns the JVM exit into
 * an exception carrying the status. Last, it reads window.properties from the CSS data folder to
 * see that status 0 was asked for and the new bounds were stored.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import css.core.screens.tools.ScreenTestSupport;

import java.io.FileInputStream;
import java.security.Permission;
import java.util.Properties;

import org.junit.Test;

import pnm.util.EngineUtilities;
import pnm.util.path.PathConstants;

/**
 * File > Exit: the window's size and place are stored, the logs closed, and
 * the JVM ends through CSSDriver's observer of the log manager.
 */
public class CSSDriverExitTest {

    /** Stops the JVM's end to see it asked for. */
    private static final class ExitRefused extends SecurityException {
        private static final long serialVersionUID = 1L;
        /**
         * Status that was passed to System.exit, read back by the test in the catch.
         */
        final int m_status;

        ExitRefused(int status) {
            m_status = status;
        }
    }

    @Test
    @SuppressWarnings("removal")
    public void exitStoresTheWindowAndEndsTheProgram() throws Exception {
        ScreenTestSupport.startDevice(new Properties());
        CSSDriver.main(new String[0]);
        // Sets x 40, y 30, width 900, height 700; the assertions below look for width 900 and x 40
        // in the stored file, so both places must change together.
        ScreenTestSupport.onScreen(() -> EngineUtilities.getMainApplicationWindow().setBounds(40, 30, 900, 700));
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                // Throwing here keeps the JVM alive and hands the status to the catch below.
                throw new ExitRefused(status);
            }

            @Override
            public void checkPermission(Permission permission) {
                // everything else allowed
            }
        });
        // Stays -1 when no exit is asked for, so the status assertion fails if exit returns
        // without trying to end the JVM.
        int status = -1;
        try {
            EngineUtilities.getHandler("CSSDriver").operationSelected("exit", null);
        } catch (ExitRefused e) {
            status = e.m_status;
        } finally {
            // Removed in finally so later code, and the test runner's own exit, are no longer
            // refused.
            System.setSecurityManager(null);
        }

        assertEquals(0, status);
        Properties stored = new Properties();
        try (FileInputStream in = new FileInputStream(PathConstants.CSS_DATADIR_CHAIN + "window.properties")) {
            stored.load(in);
        }
        assertEquals("900", stored.getProperty("css.MainWindowWidth"));
        assertEquals("40", stored.getProperty("css.MainWindowXpos"));
        assertTrue(Boolean.FALSE.toString().equals(stored.getProperty("css.MainWindowFullscreen")));
    }
}
