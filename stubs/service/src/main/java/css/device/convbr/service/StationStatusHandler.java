/*
 * Stand-in for the device service plug-in of the conventional base radio (ConvBR), not the plug-in
 * itself: the handler of its Service menu item.
 */
package css.device.convbr.service;

import css.core.screens.component.ServiceInternalFrame;

import javax.swing.SwingUtilities;

import pnm.util.OperationHandlerIfc;
import pnm.util.Translator;
import pnm.util.resourcebundle.LangProperty;

/**
 * Opens the station status screen in the workspace of the main window, or
 * brings it to the front when it is open.
 */
public class StationStatusHandler implements OperationHandlerIfc {

    private ServiceInternalFrame<StationStatusPanel> m_frame = null;

    @Override
    public void operationSelected(String operation, Object argument) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (m_frame == null || !m_frame.isVisible()) {
                    m_frame = new ServiceInternalFrame<StationStatusPanel>(new StationStatusPanel(),
                            Translator.defaultTranslate(LangProperty.TITLE, ServiceMaker.STATION_STATUS));
                    m_frame.pack();
                }
                m_frame.setVisible(true);
            }
        });
    }
}
