package css.core.appservices.das;

import css.core.deviceifcfactory.DeviceInterfaceFactory;
import css.core.util.CSSException;

import pnm.config.misc.ParamData;

/**
 * DataAcquisitionService reads and writes the configuration of the connected
 * device through the data acquisition object of the current device.
 */
public final class DataAcquisitionService {

    private DataAcquisitionService() {
    }

    /**
     * Reads the configuration of the device into the parameter file.
     *
     * @return the last parameter read
     * @throws CSSException when the device cannot be read
     */
    public static ParamData getParamData() throws CSSException {
        return DeviceInterfaceFactory.getCurrentDataAcquisitionObject().getData();
    }

    /**
     * Writes the parameter file to the device.
     *
     * @throws CSSException when the device cannot be written
     */
    public static void sendParamData() throws CSSException {
        DeviceInterfaceFactory.getCurrentDataAcquisitionObject().sendData();
    }

    /**
     * Tells the device to apply the configuration written.
     *
     * @throws CSSException when the device refuses
     */
    public static void writeApplyFlagToDevice() throws CSSException {
        DeviceInterfaceFactory.getCurrentDataAcquisitionObject().writeApplyFlagToDevice();
    }

    /**
     * Resets the device.
     *
     * @throws CSSException when the reset fails
     */
    public static void resetDevice() throws CSSException {
        DeviceInterfaceFactory.getCurrentDataAcquisitionObject().resetDevice();
    }
}
