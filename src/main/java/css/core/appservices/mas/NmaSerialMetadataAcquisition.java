package css.core.appservices.mas;

import css.core.util.CSSException;
import css.core.util.CssConstants;

/**
 * This object provides Serial-specific methods for obtaining and verifying metadata
 * information from the device. None of the operations are supported for the serial
 * connection type.
 * <br><br>
 * 1. <b>Data/Variable Members</b><br>
 * protected MasInfo m_masInfo<br>
 * <br>
 * 2. <b>Methods</b><br>
 * verifyMetadata() <br>
 * getMetadata()<br>
 * getService()<br>
 * getDTDFile()<br>
 * <br>
 * 3. <b>Exception handling</b><br>
 * Unchecked Exceptions:  None <br>
 * Checked Exceptions: CSSException<br>
 * <br>
 *
 */
public class NmaSerialMetadataAcquisition implements MetadataAcquisitionInterface, CssConstants
{
	// A variable for metadata and service information
	protected MasInfo m_masInfo = null;

	/* (non-Javadoc)
	 * @see css.core.appservices.mas.MetadataAcquisitionInterface#verifyMetadata()
	 */
	public void verifyMetadata() throws CSSException
	{
		throw new CSSException("this_operation_is_not_supported_for_serial_connection_type");
	}

	public MasInfo getMetadata() throws CSSException
	{
		throw new CSSException("this_operation_is_not_supported_for_serial_connection_type");
	}

	public MasInfo getService() throws CSSException
	{
		throw new CSSException("this_operation_is_not_supported_for_serial_connection_type");
	}

	public String getDTDFile() throws CSSException
	{
		throw new CSSException("this_operation_is_not_supported_for_serial_connection_type");
	}
}
