package css.core.appservices.mas;

import css.core.appservices.cs.ConnectionInfoObject;
import css.core.appservices.cs.ConnectionService;
import css.core.deviceifcfactory.DeviceInterfaceFactory;
import css.core.util.CSSException;
import css.core.util.CSSUtilities;
import css.core.util.CssLogger;
import css.core.util.Devices;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The class for metadata CM metadata acquisition from the device app folder
 * This class extends the NMA MAS implementation by removing the header and footer information
 * from the downloaded metadata files
 */
public class CmNmaMetadataAcquisition extends NmaMetadataAcquisition
{
	/** The LOGger instance */
	private static final CssLogger LOG = css.core.util.CssLogger.getCssLogger(CmNmaMetadataAcquisition.class);

	private final int BUFFER_SIZE = 2048;
	
    private static final int HEADER = 84;

    private static final int FOOTER = 4;


	/**
	 * Downloads the specified file from the device's NOR flash.
	 * This method removes the header from the file.
	 * @param deviceFileName name of the device file to download 
	 * @param fileName name of the file while saving it in the components directory  
	 * @throws CSSException if any error occurs
	 */
	@Override
	protected void downloadDeviceFile(String deviceFileName, String fileName) throws CSSException
	{
		LOG.enter("downloadDeviceFile");
		if ( isNewComponentMajorVersion(newServiceVersion) )
			/*
			 * The CM has had it's metadata and service information updated,
			 * download as normal.
			 * Also need to set the CM GCM8000 timeout wait time which maybe greater than the
			 * default because we have not downloaded binaries as yet.
			 */
		{
			super.downloadDeviceFile(deviceFileName, fileName);
			ConnectionInfoObject.setResetTimeout(System.getProperty("css.gcm8000resetwaittime","600000"));	//10 minutes
		}
		else
		{
			/*
			 * We need to download the file from the module, then using a buffer,
			 * scan backwards from the end of the file looking for the start of 
			 * the termination pattern of 4 nulls.
			 *	
			 * Check that there are at least 3 nulls from the end of stream back and, if there are,
			 * terminate the data sent to the file at the first byte of the pattern.
			 * 
			 *  To determine if the file is to be scanned:
			 *  Just because the file contains "service" is not enough as every file has a file name
			 *  containing service in the file name.
			 *  So we need to check if the file is the metadata file. The check is the metadata directory
			 *  will contain no "service" in the file path.
			 *  
			 *  The 32 byte limit: Whilst there may be several nulls in the file, we only want the nulls from the 
			 *  end
			 *  A null file will cause long delays if we do not place a limit.
			 */
			File originalFile = new File(fileName);
			String parent = originalFile.getParent();
			String newFileName = parent + File.separator + "cm_temp"; 
			super.downloadDeviceFile(deviceFileName, newFileName);
			File tempFile = new File(newFileName);
		
			try
			{
				FileInputStream fileInputStream = new FileInputStream(tempFile);
				BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);
	
				FileOutputStream fileOutputStream = new FileOutputStream(originalFile);
				BufferedOutputStream buffOutStream = new BufferedOutputStream(fileOutputStream);
	
				int lengthOfFile = 0;
				int requiredLength = 0;
				int rewindCounter = 0;
				int headerStrippedLength = 0;

				if ((lengthOfFile = (int) tempFile.length()) == -1) 
				{
					lengthOfFile = BUFFER_SIZE;
				}

				byte[] header = new byte[HEADER];
				if ( -1 != bufferedInputStream.read(header))
				{
					headerStrippedLength = lengthOfFile - HEADER;
					byte[] buff = new byte[headerStrippedLength];

					while ((requiredLength = bufferedInputStream.read(buff)) >= 0)
					{
						if (fileName.indexOf("service") != -1) 
						{
							/*
							 * This part of the code where we use the 32 as the limit
							 * This file was scanned from the end of the file for 
							 * nulls up to the 32 byte limit. Then we found a non-null byte.
							 * This terminates the number of nulls that were found.
							 * This is written out to the file below.
							 * 
							 * Note: This should be changed to search the file
							 * rather than using a hard coded (well semi-hard coded)
							 * pattern
							 */
							int i = 1;
							int endOfData = requiredLength - FOOTER;
							
							for (; i <= 32; i++)
							{
								if (buff[endOfData - i] == 0)
								{
									if ( i == 32 )
									{
										LOG.warn("downloadDeviceFile - Potential Error for Service Jar");
										// Adjust count to allow the few nulls left be ignored
										rewindCounter = rewindCounter - 3 ;	
									}
									
									rewindCounter++;
								}
								else if (rewindCounter > 3)
								{
									rewindCounter = rewindCounter - 3;
									break;
								}
								else
								{
									LOG.error("downloadDeviceFile - No null at end of the service jar");
									rewindCounter = 0;
									break;
								}
							}
						}
						/*
						 * The requiredSize is the size of the file we want to write out, without the footer 
						 * or any nulls found at the end of the file
						 */
						int requiredSize = requiredLength - FOOTER - rewindCounter;
						
						buffOutStream.write(buff, 0, requiredSize);
					}
				} 
				else
				{
					LOG.error("downloadDeviceFile - read stream problem.");
				}

				bufferedInputStream.close();
				fileInputStream.close();

				buffOutStream.flush();
				buffOutStream.close();
				fileOutputStream.close();
			}
			catch (IOException e)
			{
				LOG.error("downloadDeviceFile - Unable to remove header from file", e);
				LOG.exit("downloadDeviceFile");
				throw new CSSException("unable_to_remove_header_from_file");
			}
			catch (Exception e)
			{
				LOG.error("downloadDeviceFile - Unable to remove header from file", e);
				LOG.exit("downloadDeviceFile");
				throw new CSSException("unable_to_remove_header_from_file");
			}
			finally
			{
				if (true == tempFile.exists()) 
				{
					tempFile.delete();
				}
			}
		}
		LOG.exit("downloadDeviceFile");	
	}




	/**
	 * Initializes metadata and service version information.
	 * Reads this information from the device's version jar file.
	 * @throws CSSException if any error occurs
	 */
	@Override
	protected void initializeVersionInfo() throws CSSException
	{
		LOG.enter("initializeVersionInfo");
		super.initializeVersionInfo();
		
		if ( isNewComponentMajorVersion(newMetadataVersion) )
			/*
			 *  The CM has had it's metadata and service information updated
			 *  We now need to set the connection info with this information.
			 *  Nota bene must use the Devices ENUM here because the 
			 *  device type returned from the module needs to be overridden
			 */
		{
			newDeviceName = Devices.CM.getDevName();
			DeviceInterfaceFactory.setCurrentDeviceName( Devices.CM.getDevName() );
			ConnectionInfoObject.setDeviceType( Devices.CM.getDevName() );
			ConnectionService.updateConnectionInfoToFile( Devices.CM.getDevName() );
		}
		LOG.exit("initializeVersionInfo");	
	}
	



	/**
	 * This method will check if the a major component of the numbers in the metadata and service 
	 * version is different for the newly inserted device which is passed as the version parameter. 
	 * This function will be called to dig out the data if the device has a new software or hardware 
	 * upgrade.
	 * The device version which is out of date compared to the
	 * application will have an older version, hence the major version will be different.
	 * The minor details of the old version will not be taken into consideration 
	 * 
	 * This is a special version of this function for the handling of the CM.
	 *
	 * Some explination is needed here.
	 * We are making the assumption that the major component remains the same for all
	 * CMs and only the minor numbers differ.
	 *
	 * @param version the version of the CM metadata or service that is being checked
	 * @return true if the major component of the specified version is 12 or greater, else false
	 * @throws CSSException if any error occurs
	 */
	private boolean isNewComponentMajorVersion(String version) throws CSSException
	{
		LOG.enter("isNewComponentMajorVersion",version);
		boolean result;

		/*
		 * Get the Major and Minor numbers from the version string
		 * Then confirm that they are greater than the current versions
		 */
		Integer nMajorVersion = CSSUtilities.getComponentMajorVersion(version);

		if ( null != nMajorVersion )
			{
			/*
			 * Some explination is needed here.
			 * We are making the assumption that the major component remains the same for the future CM
			 * and only the minor numbers differ.
			 * 12 is the major component of the CM that is to be updated. We need to update the firmware.
			 * 11 is the major component of the CM that currently does not need updating. Everything is fine
			 */
				if (nMajorVersion >= 12)
					{
					/*
					 * The version is, supposedly newer and therefore too recent to be an old version device
					 * Therefore the version is NOT old.
					 * The version is also NOT null.
					 * This is because the result is true.
					 */
					result = true;
					}
				else
					{
					/*
					 * The version is, supposedly older and therefore too old to be the new device.
					 * Therefore the version IS old.
					 * The version is also NOT null.
					 * This is because the result is false.
					 */
					result = false;
					}

			LOG.exit("isNewComponentMajorVersion", Boolean.toString(result));
			return result;
			}
		else
			{
			LOG.error("isNewComponentMajorVersion - nMajorVersion == null");
			throw new CSSException("nMajorVersion == null");
			}
	}
}
