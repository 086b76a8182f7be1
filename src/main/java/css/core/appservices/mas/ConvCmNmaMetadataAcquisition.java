package css.core.appservices.mas;

/**
 * The service class downloading metadata and services file from a converted conventional CM.
 * This class extends the NmaMetadataAndServiceAcquistion class.
 */
public class ConvCmNmaMetadataAcquisition extends NmaMetadataAndServiceAcquisition
{
	/**
     * The Hardware value expected from a Conventional CM module
     */
    private static final String CONVCM_HW_VALUE = "cm";

	/**
	 * Returns "cm" as being the HW type of a conventional CM device.
	 */
    @Override
    protected String getDeviceHWType(){
		return CONVCM_HW_VALUE;
    }
		
	/** 
	 * No hardware platform OID is used for the conventional CM.
	 */
	@Override
	String getHardwarePlatformOID(){return null;}
}
