/*
 * Keeps a process-wide registry, reached through CSSUtilities, of open service screens and of
 * preclose callbacks, and tears them down when the device service is suspended or shut down. The
 * public static methods are class-synchronized entry points that look up the installed instance
 * and do nothing when none is installed, so newInstance must run first;
 * ServiceMaker.initiateService does this. Both teardown paths run every preclose callback before
 * closing screens from the newest registered to the oldest, then empty both lists. Suspend keeps
 * the instance and may show a wait popup that a later update advances and closes. Shut down also
 * uninstalls the instance and deregisters the service through the stored ServiceMaker.
 */
package css.core.service;

import css.core.util.CSSUtilities;
import css.core.util.CssLogger;
import css.core.util.component.WaitPopup;

import java.util.Vector;

import pnm.ui.PnmDialog;
import pnm.util.EngineUtilities;

/**
The ScreenManager is a central location for a Device Service to track display screens. It is also the location
through which the Device Services Maker is accessed.
<P>
The purpose of maintaining these lists is so at shutdown we can close each one.
</P>
<P>
To use the ScreenManager a display screen calls registerScreen when it opens
and removeScreen when it closes.
</P>
*/
public class ScreenManager implements ScreenManagerIfc {
    private static final CssLogger LOG = CssLogger.getCssLogger(ScreenManager.class);
    /**
     * Set by setDeviceServiceMakerHandle after a device-specific ServiceMaker starts with result
     * 0; stays null if none started, and shut down then skips deregistration.
     */
    private ServiceMaker serviceMaker = null;
    private Vector<Serviceable> screenList = null;
    private Vector<ServicePrecloseable> precloseOperationList = null;
    /**
     * Non-null only between a suspend that asked for a popup and the next update, which disposes
     * it and resets this to null.
     */
    private WaitPopup waitPopup = null;

    /**
     * Private, so instances come only from newInstance, which installs each new one in
     * CSSUtilities in place of any earlier one.
     */
    private ScreenManager() {
        screenList = new Vector<>();
        precloseOperationList = new Vector<>();
    }

    public static synchronized void newInstance() {
        CSSUtilities.setScreenManager(new ScreenManager());
    }

    public static synchronized void suspend(boolean showWaitPopup) {
        ScreenManager screenManager = (ScreenManager) CSSUtilities.getScreenManager();
        if (null != screenManager) {
            screenManager.suspendImplementation(showWaitPopup);
        }
    }

    public static synchronized void registerScreen(Serviceable serviceable) {
        ScreenManager screenManager = (ScreenManager) CSSUtilities.getScreenManager();
        if (screenManager != null) {
            screenManager.registerScreenImplementation(serviceable);
        }
    }

    public static synchronized void registerPrecloseOperation(ServicePrecloseable precloseable) {
        ScreenManager screenManager = (ScreenManager) CSSUtilities.getScreenManager();
        if (screenManager != null) {
            screenManager.registerPrecloseOperationImplementation(precloseable);
        }
    }

    public static synchronized void removeScreen(Serviceable serviceable) {
        ScreenManager screenManager = (ScreenManager) CSSUtilities.getScreenManager();
        if (screenManager != null) {
            screenManager.removeScreenImplementation(serviceable);
        }
    }

    public static synchronized void removePrecloseOperation(ServicePrecloseable precloseable) {
        ScreenManager screenManager = (ScreenManager) CSSUtilities.getScreenManager();
        if (screenManager != null) {
            screenManager.removePrecloseOperationImplementation(precloseable);
        }
    }

    public static synchronized void update(boolean restarted) {
        ScreenManager screenManager = (ScreenManager) CSSUtilities.getScreenManager();
        if (null != screenManager) {
            screenManager.updateImplementation(restarted);
        }
    }

    public static synchronized void update() {
        ScreenManager screenManager = (ScreenManager) CSSUtilities.getScreenManager();
        if (null != screenManager) {
            screenManager.updateImplementation();
        }
    }

    /**
     * Writes the field directly on the installed instance; the value is lost when a later
     * newInstance or shut down replaces that instance.
     */
    public static synchronized void setDeviceServiceMakerHandle(ServiceMaker serviceMaker) {
        ScreenManager screenManager = (ScreenManager) CSSUtilities.getScreenManager();
        if (null != screenManager) {
            screenManager.serviceMaker = serviceMaker;
        }
    }

    public static synchronized ServiceMaker getDeviceServiceMakerHandle() {
        ScreenManager screenManager = (ScreenManager) CSSUtilities.getScreenManager();
        if (null != screenManager) {
            return screenManager.serviceMaker;
        }
        return null;
    }

    @Override
    public synchronized void closeScreenImplementation() {
        closeAndClear();
    }

    /**
     * Runs the preclose callbacks in registration order, unlike shut down, which runs them newest
     * first.
     */
    private void closeAndClear() {
        for (ServicePrecloseable precloseable : precloseOperationList) {
            precloseable.preclose();
        }
        // Callbacks are dropped after one run, so a component must register again to be called at
        // the next teardown.
        precloseOperationList.removeAllElements();
        closeAndClearScreens();
    }

    private void closeAndClearScreens() {
        // walk backwards since a closing screen may remove itself from the list
        for (int size = screenList.size(); size > 0; size--) {
            screenList.get(size - 1).closeScreen(true);
        }
        // Clears anything still listed after each screen was told to close, including screens that
        // did not remove themselves.
        screenList.removeAllElements();
    }

    @Override
    public synchronized void shutDownImplementation() {
        CSSUtilities.disableServiceMenu();
        for (int size = precloseOperationList.size(); size > 0; size--) {
            precloseOperationList.get(size - 1).preclose();
        }
        precloseOperationList.removeAllElements();
        closeAndClearScreens();
        // Uninstalls the instance before deregistering, so static calls made from here on, such as
        // a late removeScreen, find no manager and return without effect.
        CSSUtilities.setScreenManager(null);
        // shutdownService returns the result of CSSUtilities.deregisterServiceOids, and any
        // non-zero value is logged as a failure here without stopping the shut down.
        if (null != serviceMaker && 0 != serviceMaker.shutdownService()) {
            LOG.error("shutDownImplementation - service deregistration failed");
        }
    }

    /**
     * Closes any wait popup first, then reports the outcome: false shows an error dialog on the
     * main window, true writes a success message to its status bar.
     */
    protected void updateImplementation(boolean restarted) {
        updateImplementation();
        if (!restarted) {
            PnmDialog.error(EngineUtilities.getMainApplicationWindow(),
                    "Timed Out While Waiting For Device To Be Restarted");
        } else {
            EngineUtilities.getMainApplicationWindow().getStatusBar().update("Device is restarted successfully");
        }
    }

    protected void suspendImplementation(boolean showWaitPopup) {
        // Unlike shut down, the instance stays installed, so screens and callbacks can register
        // again after the device resets.
        closeAndClear();
        if (showWaitPopup) {
            waitPopup = new WaitPopup("Reset Screen");
            waitPopup.display("Please Wait While Device Resets.");
        }
    }

    protected void registerPrecloseOperationImplementation(ServicePrecloseable precloseable) {
        // Membership is tested with equals, so registering the same callback twice keeps one entry
        // and runs it once.
        if (!precloseOperationList.contains(precloseable)) {
            precloseOperationList.add(precloseable);
        }
    }

    protected void removePrecloseOperationImplementation(ServicePrecloseable precloseable) {
        // Removes the first equal entry; an unregistered callback leaves the list unchanged.
        precloseOperationList.removeElement(precloseable);
    }

    protected void registerScreenImplementation(Serviceable serviceable) {
        // Duplicates are ignored the same way as for preclose callbacks, so each screen is closed
        // at most once per teardown.
        if (!screenList.contains(serviceable)) {
            screenList.add(serviceable);
        }
    }

    protected void removeScreenImplementation(Serviceable serviceable) {
        screenList.removeElement(serviceable);
    }

    protected void updateImplementation() {
        if (waitPopup != null) {
            try {
                // advance half of the remaining progress, then complete it before closing the popup
                int step = (100 - waitPopup.getProgress()) / 2;
                waitPopup.setProgress(waitPopup.getProgress() + step);
                Thread.sleep(250L);
                waitPopup.setProgress(100);
                Thread.sleep(250L);
            } catch (InterruptedException e) {
                LOG.error("run - thread sleep exception", e);
            }
            waitPopup.dispose();
            waitPopup = null;
        }
    }
}
