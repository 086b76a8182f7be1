package css.core.operationhandlers;

import css.core.util.CssLogger;

import pnm.ui.UIWindow;

/**
 * CssDefaultMenuHandler sets the menu items that depend on what is loaded and
 * on the connection type.
 */
public final class CssDefaultMenuHandler {

    private static final CssLogger LOG = CssLogger.getCssLogger(CssDefaultMenuHandler.class);

    /** Items that need a loaded configuration. */
    private static final String[] CONFIGURATION_ITEMS = { "Save", "Save_As", "Close", "Report",
        "Write_Configuration_To_Device", "Find_Device_Fields" };

    /** Items of operations done over a serial connection only. */
    private static final String[] SERIAL_ITEMS = { "Set_Device_IP_Address", "Set_Device_Password",
        "Reset_SNMPv3_Configuration_(Serial)", "Service_Port_Configuration", "Set_Security_Services",
        "UKEK_Configuration" };

    private CssDefaultMenuHandler() {
    }

    /**
     * Enables the items that need a loaded configuration, once one is loaded.
     *
     * @param window the main window
     */
    public static void updateMenuChoices(UIWindow window) {
        LOG.enter("updateMenuChoices");
        for (String item : CONFIGURATION_ITEMS) {
            window.enableActionItem(item);
        }
        LOG.exit("updateMenuChoices");
    }

    /**
     * Disables the items of serial operations, while connected over Ethernet.
     *
     * @param window the main window
     */
    public static void disableSerialMenuChoices(UIWindow window) {
        for (String item : SERIAL_ITEMS) {
            window.disableActionItem(item);
        }
    }

    /**
     * Enables the items of serial operations, once connected over a serial port.
     *
     * @param window the main window
     */
    public static void enableSerialMenuChoices(UIWindow window) {
        for (String item : SERIAL_ITEMS) {
            window.enableActionItem(item);
        }
    }
}
