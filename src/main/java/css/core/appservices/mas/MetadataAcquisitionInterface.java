package css.core.appservices.mas;

import css.core.util.CSSException;

/**
 * MetadataAcquisitionInterface obtains the metadata and service packages of
 * the connected device, in the way its connection and device type need.
 */
public interface MetadataAcquisitionInterface {

    /**
     * Checks the loaded metadata against the device's; always ends with an
     * exception that tells the outcome (CPCompatibleException when they match).
     *
     * @throws CSSException the outcome
     */
    void verifyMetadata() throws CSSException;

    /**
     * @return the metadata package of the device
     * @throws CSSException when it cannot be found
     */
    MasInfo getMetadata() throws CSSException;

    /**
     * @return the service package of the device
     * @throws CSSException when it cannot be found
     */
    MasInfo getService() throws CSSException;

    /**
     * @return the local path of the device's DTD file, fetched from the device
     * @throws CSSException when it cannot be fetched
     */
    String getDTDFile() throws CSSException;
}
