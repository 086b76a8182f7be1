package css.core.appservices.das;

import css.core.util.CSSException;

import pnm.config.misc.ParamData;

/**
 * DataAcquisitionInterface reads and writes the configuration of the
 * connected device.
 */
public interface DataAcquisitionInterface {

    /**
     * Reads the configuration of the device into the parameter file.
     *
     * @return the last parameter read
     * @throws CSSException when the device cannot be read
     */
    ParamData getData() throws CSSException;

    /**
     * Writes the parameter file to the device.
     *
     * @throws CSSException when the device cannot be written
     */
    void sendData() throws CSSException;

    /**
     * Resets the device.
     *
     * @throws CSSException when the reset fails
     */
    void resetDevice() throws CSSException;

    /**
     * Tells the device to apply the configuration written.
     *
     * @throws CSSException when the device refuses
     */
    void writeApplyFlagToDevice() throws CSSException;
}
