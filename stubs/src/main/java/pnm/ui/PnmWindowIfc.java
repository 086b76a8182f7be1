/*
 * Stand-in for the PNM engine (not the engine itself): what a built
 * configuration window offers for its tabs.
 */
package pnm.ui;

/**
 * A configuration window with tabs named by their internal names.
 */
public interface PnmWindowIfc {

    /** @param tabName internal name of a tab to bring to the front */
    void selectTab(String tabName);

    /**
     * @param tabName internal name of a tab
     * @param enabled whether it can be selected
     */
    void setEnabledTab(String tabName, boolean enabled);
}
