/*
 * Stand-in for the device service plug-in of the conventional base radio (ConvBR), not the plug-in
 * itself: its service maker. The build jars this package into the device's service package
 * (cache/service/ConvBR_service-R21.01.00.jar), which CSS loads after a Read.
 */
package css.device.convbr.service;

import css.core.service.DataObject;
import css.core.util.CSSUtilities;
import css.core.util.DeviceNames;

import pnm.util.EngineUtilities;

/**
 * Starts the service of the ConvBR device: registers the names of the values
 * its screens read from the device and adds its item to the Service menu.
 */
public class ServiceMaker extends css.core.service.ServiceMaker {

    /** Name of the device's name (sysName) as its screens read it. */
    static final String DEVICE_NAME = "convBRDeviceName";

    /** Names, OIDs and SNMP types of the values the service screens read. */
    static final Object[][] SERVICE_OID_TABLE = {
        { DEVICE_NAME, ".1.3.6.1.2.1.1.5.0", new Byte((byte) 4) },
    };

    /** Operation of the Service menu item that opens the station status screen. */
    static final String STATION_STATUS = "Station Status";

    /**
     * Starts the device service.
     *
     * @return 0 when started, else the error of the registration of its values
     */
    @Override
    public int initiateService() {
        DataObject registration = CSSUtilities.addOID(SERVICE_OID_TABLE, "ConvBR Service Initialization");
        if (registration.getError() != 0) {
            return registration.getError();
        }
        m_deviceType = DeviceNames.CONVBR_DEVICE_NAME;
        EngineUtilities.getMainApplicationWindow().addPulldownMenuItem("Service", "Station_Status",
                "Station_Status_Help", "S", "", STATION_STATUS, StationStatusHandler.class.getName());
        return 0;
    }
}
