/*
 * Reads the device's installed-version table through three synchronous register requests and sorts
 * each entry into a hardware table or a software table, both kept as parallel column vectors. It
 * then derives which fileset ids are active, meaning at least one of their rows has the status In
 * Use. Static lookups answer questions about the software table by version type, fileset id, name
 * or OID. updateCssParams scans the same table to pick the metadata, service and DTD versions and
 * paths, preferring In Use rows over Present rows in active filesets. The tables are static and
 * shared: the constructor replaces them with empty ones, updateVersionInfo fills them, and the
 * lookups and updateCssParams depend on that order.
 */
package css.core.util;

import css.core.appservices.cs.ConnectionInfoObject;
import css.core.appservices.mas.VersionObj;
import css.core.deviceifcfactory.DeviceInterfaceFactory;
import css.core.service.CmdHandler;
import css.core.service.CmdHandlerRules;
import css.core.service.DataObject;
import css.core.service.NotFoundException;
import css.core.service.ProtocolMultiplexer;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Vector;

/**
 * Version state is split in two. The tables and dtdPath are static and shared, so a later
 * constructor call replaces the tables for every holder. The metadata and service versions and
 * paths belong to each instance and are set only through setMetadataVersion or updateCssParams.
 */
public class VersionInfo implements CssConstants {

	
	private static final String INVALID_STRING = "Invalid";
	/**
	 * Sentinel for the current, next and fallback index fields. An index equal to
	 * Integer.MAX_VALUE is shown as Invalid even if some entry happens to carry that index.
	 */
	private static final int INVALID_NUMBER = Integer.MAX_VALUE;			
	private static final String NONE = "None";
	private static final String NO_FILE_PRESENT = "No File Present";
	private static final String CRC_ERROR = "CRC Error";
	private static final String NMA_MARKED_INVALID = "NMA Marked Invalid";
	private static final String TRANSFER_IN_PROGRESS = "Transfer In Progress";	
	private static final String TRANSFER_INCOMPLETE = "Transfer Incomplete";
	private static final String INSTALL_INCOMPLETE = "Prepare To Install Incomplete";
	
	/**
	 * Values of the nmaVerType field. Type 4 rows go to the hardware table and every other type
	 * goes to the software table. ConfigurationTypes maps the DTD, metadata and service types to
	 * their handlers.
	 */
	private static final int HARDWARE_VER_TYPE = 4;
	private static final int FILESET_VER_TYPE = 6;
	private static final int LSS_DTD_TYPE = 7;
	private static final int SSC_DTD_TYPE = 16;
	private static final int CM_DTD_TYPE = 17;
	private static final int METADATA_TYPE = 9;
	private static final int SERVICE_TYPE = 10;
	private static final int METADATA_TYPE_WITH_HEADER = 13;
	private static final int SERVICE_TYPE_WITH_HEADER = 14;
	private static final int METADATA2_TYPE = 19;
	private static final int METADATA2_TYPE_WITH_HEADER = 20;
	/**
	 * Values of the nmaVerOpStatus field; they agree with the codes that convOpStatus turns into
	 * the Invalid and In Use labels.
	 */
	private static final int INVALID_OP_STATUS = 1;
	private static final int INUSE_OP_STATUS = 3;
	/**
	 * Status labels stored in the software table. The lookups compare against these exact strings,
	 * so changing one changes what every lookup matches.
	 */
	private static final String INVALID = "Invalid";
	private static final String PRESENT = "Present";
	private static final String INUSE = "In Use";
	private static final String TRANSFERRED = "Transferred";
	
	//Column enum for CMD Field
	private final static int FILESET_ID_COLUMN 			= 0;		
	private final static int NAME_COLUMN 				= 1;	
	private final static int VERSION_COLUMN 			= 2;
	private final static int STATUS_COLUMN 			= 3;
	private final static int LOCATION_ID_COLUMN		= 4;		
	private final static int SYS_UPGRADE_DATE_COLUMN	= 5;
	private final static int BOX_UPGRADE_DATE_COLUMN	= 6;
	private final static int ACTIVATION_DATE_COLUMN	= 7;			
	private final static int VER_TYPE_COLUMN = 8;
	private final static int VER_PATH_COLUMN = 9;
	private final static int VER_OID_COLUMN = 10;
	/**
	 * Equals the literal 11 used to size softwareVersionInfo in the constructor; every column
	 * index above must stay below it.
	 */
	private final static int TOTAL_SOFTWARE_COLUMNS = 11;
	
	// Column enum for hardware version
	private final static int HW_NAME_COLUMN = 0;
	private final static int HW_VERSION_COLUMN = 1;
	private final static int HW_ACT_DATE_COLUMN = 2;
	
    private final static CssLogger LOG = CssLogger.getCssLogger(VersionInfo.class);
    
    /**
     * Each array element is one column, and row i of every column describes the same entry. Rows
     * must therefore always be inserted into all columns at the same position.
     */
    private static Vector<Object>[] hardwareVersionInfo;
	private static Vector<Object>[]  softwareVersionInfo;
	private static Vector<String> currentIndexString;
	private static Vector<String> nextIndexString;
	private static Vector<String> fallBackIndexString;
	/**
	 * Ids of filesets that have at least one In Use row. It is null until updateActiveFilesetId
	 * first runs, and the constructor does not reset it.
	 */
	private static Vector<Integer> activeFilesetId;
	/**
	 * Chosen by updateCssParams; the ConfigurationTypes handlers write these fields directly on
	 * the instance passed to them.
	 */
	private VersionObj metadataVersion = null;
	private String metadataPath = null;
	private VersionObj serviceVersion = null;
	private String servicePath = null;
	/**
	 * Static, unlike the metadata and service fields, because the DTD handlers in
	 * ConfigurationTypes assign it without going through an instance.
	 */
	private static String dtdPath = null;

    /**
     * Replaces the shared static tables with empty column vectors, three for hardware and eleven
     * for software, so rows from an earlier load are dropped for every user of the class. The
     * three index-string vectors are emptied as well. activeFilesetId keeps its previous contents
     * until updateVersionInfo rebuilds it.
     */
    public VersionInfo() {
        currentIndexString = new Vector<>();
        nextIndexString = new Vector<>();
        fallBackIndexString = new Vector<>();        
    	hardwareVersionInfo = new Vector[3];
    	softwareVersionInfo = new Vector[11];
    	
    	for (int i=0; i<hardwareVersionInfo.length; i++) {
    		hardwareVersionInfo[i] = new Vector<>();
    	}
        
    	for (int i=0; i<softwareVersionInfo.length; i++) {
    		softwareVersionInfo[i] = new Vector<>();
    	}
    }

	/**
	 * Returns 0 on success and -1 if any request or conversion reports an error, in which case the
	 * tables are left as they were. Each cmdInfo row holds a table index, the parameter names to
	 * read, their expected array types and the opcode. The three tables are fetched separately and
	 * must list the same entries in the same order, because updateVersionParams reads position i
	 * of all sixteen arrays as one entry. Rows are appended, so only a fresh constructor empties
	 * the tables before a reload.
	 */
	public int updateVersionInfo() {
		int returnStatus = 0;
		// Get Info for the Installed Entities

		Object[][] cmdInfo = {
				{1,	// table index
						new String[]{
								"nmaVerIndex",
								"nmaVerName",
								"nmaVerString",
								"nmaVerLocationId",
								"nmaVerType"
						},
						new String[]{"Integer[]",
								"String[]",
								"String[]",
								"Integer[]",
								"Integer[]"
						},
						1006	// opcode
				},
				{2,	// table index
						new String[]{
								"nmaVerPath",
								"nmaVerFilesetId",
								"nmaVerOpStatus",
								"nmaVerState",
								"nmaVerCurIndex"
						},
						new String[]{"String[]",
								"Integer[]",
								"Integer[]",
								"Integer[]",
								"Integer[]"
						},
						1006	// opcode
				},
				{3,	// table index
						new String[]{
								"nmaVerNextIndex",
								"nmaVerFallBackIndex",
								"nmaVerSysUpgradeDate",
								"nmaVerBoxUpgradeDate",
								"nmaVerActivaionDate",
								"nmaVerObjId"
						},
						new String[]{"Integer[]",
								"Integer[]",
								"Integer[]",
								"Integer[]",
								"Integer[]",
								"String[]"
						},
						1006	// opcode
				}
		};

		ProtocolMultiplexer cmdProcessor = new ProtocolMultiplexer();
		CmdHandlerRules cmdRules = new CmdHandlerRules(cmdInfo);
        CmdHandler cmdHandler = new CmdHandler(cmdRules, "Version Info", cmdProcessor);

		// Send register cmds to get info about the installed Entities.
        DataObject dObj1 = cmdHandler.processSyncRequest(1);
        DataObject dObj2 = cmdHandler.processSyncRequest(2);
        DataObject dObj3 = cmdHandler.processSyncRequest(3);

        if (dObj1.getError() != 0 || dObj2.getError() != 0 || dObj3.getError() != 0) {
			returnStatus = -1;
		} else {

			// Conversion can itself set an error code, so the codes are tested a second time
			// before any value is cast to Integer[] or String[].
			dObj1.convertAllTypeToDefault();// Convert values to
											// Integer[]/String[]
			dObj2.convertAllTypeToDefault();// Convert values to
											// Integer[]/String[]
			dObj3.convertAllTypeToDefault();// Convert values to
											// Integer[]/String[]

			if (dObj1.getError() != 0 || dObj2.getError() != 0 || dObj3.getError() != 0) {
				returnStatus = -1;
			} else {
				// Argument order follows the parameter names in cmdInfo; for example, dObj2
				// position 2 is nmaVerOpStatus and dObj3 position 5 is nmaVerObjId.
				updateVersionParams((Integer[]) dObj1.getParameterValue(0),
						(String[]) dObj1.getParameterValue(1),
						(String[]) dObj1.getParameterValue(2),
						(Integer[]) dObj1.getParameterValue(3),
						(Integer[]) dObj1.getParameterValue(4),
						(String[]) dObj2.getParameterValue(0),
						(Integer[]) dObj2.getParameterValue(1),
						(Integer[]) dObj2.getParameterValue(2),
						(Integer[]) dObj2.getParameterValue(3),
						(Integer[]) dObj2.getParameterValue(4),
						(Integer[]) dObj3.getParameterValue(0),
						(Integer[]) dObj3.getParameterValue(1),
						(Integer[]) dObj3.getParameterValue(2),
						(Integer[]) dObj3.getParameterValue(3),
						(Integer[]) dObj3.getParameterValue(4),
						(String[]) dObj3.getParameterValue(5));
				// Must run after the tables are filled, because active ids are derived from the
				// status column just written.
				updateActiveFilesetId();

			}
		}
		return returnStatus;
	}
    
    public void setMetadataVersion(VersionObj metadataVersion) {
        this.metadataVersion = metadataVersion;
    }
    
    /**
     * Empty until setMetadataVersion or updateCssParams assigns a version; the text comes from
     * VersionObj.toString.
     */
    public Optional<String> getCurrentMetadataVersion() {
        if (this.metadataVersion != null) {
            return Optional.of(this.metadataVersion.toString());
        }
        return Optional.empty();
    }
    
    public Optional<String> getCurrentServiceVersion() {
        if (this.serviceVersion != null) {
            return Optional.of(this.serviceVersion.toString());
        }
        return Optional.empty();
    }
    
    /**
     * Null until updateCssParams has chosen a metadata file.
     */
    public String getCurrentMetadataFilePath() {
        return this.metadataPath;
    }
    
    /**
     * Shared across instances; null until a DTD row or a backup DTD path has been applied.
     */
    public String getCurrentDTDFilePath() {
        return dtdPath;
    }
    
    /**
     * Null until updateCssParams has chosen a service file.
     */
    public String getCurrentServiceFilePath() {
        return this.servicePath;
    }

	/**
	 * Walks the entries by position i, using the same i in all sixteen arrays, so every array must
	 * be at least as long as versionTypeAry. Type 4 entries are appended to the hardware table.
	 * Any other entry goes to the software table after the filtering and ordering steps below.
	 * Dates are stored as text: the date, two spaces, then the time, all derived from the raw
	 * value.
	 */
	private void updateVersionParams(Integer[] versionIndexAry,
			String[] versionNameAry, String[] versionStringAry,
			Integer[] versionLocAry, Integer[] versionTypeAry,

			String[] fileSetPathAry, Integer[] fileSetIdAry,
			Integer[] fileSetOpStatusAry, Integer[] fileSetStateAry,
			Integer[] fileSetCurAry,

			Integer[] verNextIndexAry, Integer[] fallBkIndexAry,
			Integer[] sysUpgradeDateAry, Integer[] boxUpgradeDateAry,
			Integer[] actDateAry, String[] verObjIdAry) {

		int verListItem = 0;
		for (int verTypeListIndex = 0; verTypeListIndex < versionTypeAry.length; verTypeListIndex++) {
			if (versionTypeAry[verTypeListIndex] == HARDWARE_VER_TYPE) {
				String acDate = DateAndTimeConversion.getDate(actDateAry[verTypeListIndex]) + "  " + DateAndTimeConversion.getTime(actDateAry[verTypeListIndex]);
				hardwareVersionInfo[HW_NAME_COLUMN].addElement(versionNameAry[verTypeListIndex]);
				hardwareVersionInfo[HW_VERSION_COLUMN].addElement(versionStringAry[verTypeListIndex]);
				hardwareVersionInfo[HW_ACT_DATE_COLUMN].addElement(acDate);
			} else {

				// For an In Use fileset row, the current, next and fallback values are entry
				// indexes. Each is resolved by finding the entry whose nmaVerIndex equals it and
				// naming that entry's location. If several entries match, the last one wins; if
				// none match, the label stays Invalid. Example: current index 5 and an entry with
				// index 5 at location 3 gives BANK 2.
				if (fileSetOpStatusAry[verTypeListIndex] == INUSE_OP_STATUS && versionTypeAry[verTypeListIndex] == FILESET_VER_TYPE) {
					String strCurrentIndex = INVALID;
					String strNextIndex = INVALID;
					String strFallbackIndex = INVALID;
					int currentIndex = fileSetCurAry[verTypeListIndex].intValue();
					int nextIndex = verNextIndexAry[verTypeListIndex].intValue();
					int fallbackIndex = fallBkIndexAry[verTypeListIndex].intValue();
					for (int j = 0; j < versionIndexAry.length; j++) {
						if (versionIndexAry[j].intValue() == currentIndex) {
							strCurrentIndex = convIndexToString((int) versionLocAry[j]);
						}
						if (versionIndexAry[j].intValue() == nextIndex) {
							strNextIndex = convIndexToString((int) versionLocAry[j]);
						}
						if (versionIndexAry[j].intValue() == fallbackIndex) {
							strFallbackIndex = convIndexToString((int) versionLocAry[j]);
						}
					}
					// The sentinel overrides any match found by the loop above.
					if (currentIndex == INVALID_NUMBER) {
						strCurrentIndex = INVALID_STRING;
					}
					if (nextIndex == INVALID_NUMBER) {
						strNextIndex = INVALID_STRING;
					}
					if (fallbackIndex == INVALID_NUMBER) {
						strFallbackIndex = INVALID_STRING;
					}

					currentIndexString.addElement(strCurrentIndex);
					nextIndexString.addElement(strNextIndex);
					fallBackIndexString.addElement(strFallbackIndex);
				}
				// An invalid entry is only listed when another entry of the same fileset is valid
				boolean addToTable = false;
				if (fileSetOpStatusAry[verTypeListIndex] == INVALID_OP_STATUS) {
					int l;
					l = 0;
					while (l < versionTypeAry.length) {
						// The scan covers every entry, hardware ones included, and compares only
						// the fileset id. The entry itself never matches, because its own status
						// is Invalid.
						if (fileSetIdAry[l].intValue() == fileSetIdAry[verTypeListIndex].intValue() && fileSetOpStatusAry[l] != INVALID_OP_STATUS) {
							addToTable = true;
							break;
						}
						l++;
					}

				} else {
					addToTable = true;
				}

				if (addToTable) {
					// The default position is the end of the table. The loop finds the first row
					// with the same fileset id. A fileset-type entry is placed before that row, so
					// it heads its group; any other type is placed right after it, so later
					// non-fileset entries of a group end up before earlier ones. Example: with
					// rows of ids 7, 7, 9, a new service entry for id 9 goes to position 3 and a
					// new fileset entry for id 7 goes to position 0.
					int size = softwareVersionInfo[FILESET_ID_COLUMN].size();
					// check for duplicate entries, insert the fileset
					// version, then the application version after it
					int y = 0;
					while (y < softwareVersionInfo[FILESET_ID_COLUMN].size()) {
						int tempFilesetId = ((Integer) softwareVersionInfo[FILESET_ID_COLUMN].elementAt(y)).intValue();
						if (fileSetIdAry[verTypeListIndex] != tempFilesetId) {
							y++;
							continue;
						}
						if (versionTypeAry[verTypeListIndex] == FILESET_VER_TYPE) {
							size = y;
						} else {
							size = y + 1;
						}
						break;
					}
					softwareVersionInfo[FILESET_ID_COLUMN].insertElementAt(fileSetIdAry[verTypeListIndex], size);
					softwareVersionInfo[NAME_COLUMN].insertElementAt(versionNameAry[verTypeListIndex], size);
					softwareVersionInfo[VERSION_COLUMN].insertElementAt(versionStringAry[verTypeListIndex], size);
					// Invalid rows record the reason through convState on nmaVerState. All other
					// rows record the op status label, which is what the lookups and
					// updateCssParams match on.
					if (fileSetOpStatusAry[verTypeListIndex] == INVALID_OP_STATUS) {
						softwareVersionInfo[STATUS_COLUMN].insertElementAt(convState((int) fileSetStateAry[verTypeListIndex]), size);
					} else {
						softwareVersionInfo[STATUS_COLUMN].insertElementAt(convOpStatus((int) fileSetOpStatusAry[verTypeListIndex]), size);
					}
					softwareVersionInfo[LOCATION_ID_COLUMN].insertElementAt(convIndexToString((int) versionLocAry[verTypeListIndex]), size);
					String upgradeDate = DateAndTimeConversion.getDate(sysUpgradeDateAry[verTypeListIndex]) + "  " + DateAndTimeConversion.getTime(sysUpgradeDateAry[verTypeListIndex]);
					softwareVersionInfo[SYS_UPGRADE_DATE_COLUMN].insertElementAt(upgradeDate, size);
					upgradeDate = DateAndTimeConversion.getDate(boxUpgradeDateAry[verTypeListIndex]) + "  " + DateAndTimeConversion.getTime(boxUpgradeDateAry[verTypeListIndex]);
					softwareVersionInfo[BOX_UPGRADE_DATE_COLUMN].insertElementAt(upgradeDate, size);
					upgradeDate = DateAndTimeConversion.getDate(actDateAry[verTypeListIndex]) + "  " + DateAndTimeConversion.getTime(actDateAry[verTypeListIndex]);
					softwareVersionInfo[ACTIVATION_DATE_COLUMN].insertElementAt(upgradeDate, size);
					softwareVersionInfo[VER_TYPE_COLUMN].insertElementAt(versionTypeAry[verTypeListIndex], size);
					softwareVersionInfo[VER_PATH_COLUMN].insertElementAt(fileSetPathAry[verTypeListIndex], size);
					softwareVersionInfo[VER_OID_COLUMN].insertElementAt(verObjIdAry[verTypeListIndex], size);

				}
			}
		}
	}
    
	/**
	 * Linear search of activeFilesetId; returns false before that set has been built.
	 */
	public boolean isActiveFileset(int filesetId) {
		boolean isActive = false;
		if(null != activeFilesetId){
			for (int i = 0; i < activeFilesetId.size(); i++) {
				if (((Integer)activeFilesetId.elementAt(i)).intValue() == filesetId) {
                    isActive = true;
					return isActive;
				} 
			}
		}
		return isActive;

	}
   
	/**
	 * Each constant holds an OID prefix. getSummit1_oid returns that prefix when the given OID
	 * starts with it, and otherwise returns the OID unchanged.
	 */
	public enum BrOids{
		MsBR(".1.3.6.1.4.1.161.3.4.12"),
		ISR(".1.3.6.1.4.1.161.3.4.21"),
		HPDBR(".1.3.6.1.4.1.161.3.4.32"),
		ConvBr(".1.3.6.1.4.1.161.3.4.46");
		
				
		private String _oid;
		public String getSummit1_oid(String oid){
			if(oid.startsWith(_oid))
				return _oid;
			return oid;
		}
		BrOids(String oid){
			_oid = oid;
		}
	}
    
	/**
	 * Picks metadata, service and DTD versions and paths from the software table, looking only at
	 * rows whose OID relates to the given one. In Use rows set the chosen values at once, subject
	 * to each handler's own checks. Present rows in active filesets only fill a BackupVariables
	 * record. The scan stops as soon as all three kinds have come from In Use rows. Otherwise
	 * updatedInformation copies the backup values into each kind that no In Use row set.
	 */
	public void updateCssParams(String _oid_) {
		
		// Reduces the argument to the listed prefix it starts with, if any. For example, an OID
		// that continues past .1.3.6.1.4.1.161.3.4.21 becomes exactly that prefix.
		for (BrOids br : BrOids.values()) _oid_=br.getSummit1_oid(_oid_);
		
		VectorHandler vectorHandler = new VectorHandler(softwareVersionInfo);
		// Kept when the device name cannot be read, so the metadata handler then receives this
		// placeholder as the interface name.
		String activeInterfaceName = "UNKNOWN"; 
		try {
			activeInterfaceName = DeviceInterfaceFactory.getCurrentDeviceName();
		} catch (CSSException e1) {
			LOG.error("buildService - Cannot Get Device Name");
		}
		
		BackupVariables backupVariables = new BackupVariables();
		
		boolean upgradedWithInUseState = false;
		// The second condition ends the scan early once checkIfAllUpgradedWithInUseState reports
		// all three kinds set.
		for (int i = 0; i < vectorHandler.getVectorsSize() && !upgradedWithInUseState; i++) {

			ConfigurationParameters configurationParameters = vectorHandler.getConfigurationParameterForIndex(i);
			int type = configurationParameters.getType();
			String oid =configurationParameters.getIod();
			// Containment is tested both ways, so a row OID that extends the argument counts, and
			// so does one that is a prefix of it.
			boolean valid = oid.contains(_oid_)||_oid_.contains(oid);
			
			// Rows whose type has no handler, such as the fileset type, are skipped.
			Optional<ConfigurationTypes> configurationType = ConfigurationTypes.getByVersionType(type);
			if (configurationType.isPresent() && valid) {
				upgradedWithInUseState = updateForParameter(configurationType.get(), backupVariables, activeInterfaceName, configurationParameters);
			}
		}
		if (!upgradedWithInUseState) {
			updatedInformation(backupVariables);
			LOG.debug("CSS parameters were upgraded Metadata Version with Present state=" + metadataVersion + " Metadata Path=" + metadataPath
					+ " Service Version=" + serviceVersion + " Service Path=" + servicePath + " DTD Path=" + dtdPath);
		}
	}
    

	/**
	 * True only when metadata, service and DTD have each been set from an In Use row during this
	 * scan.
	 */
	private boolean checkIfAllUpgradedWithInUseState(BackupVariables backupVariables) {
		if (backupVariables.isAllTypesChanged()) {
			LOG.debug("CSS parameters were upgraded Metadata Version with InUse state=" + metadataVersion + " Metadata Path=" + metadataPath
					+ " Service Version=" + serviceVersion + " Service Path=" + servicePath + " DTD Path=" + dtdPath);
			return true;
		}
		return false;
	}

	/**
	 * Each kind not set from an In Use row takes the last Present value recorded. That value is
	 * null when no such row was seen.
	 */
	private void updatedInformation(BackupVariables backupVariables) {
		if (!backupVariables.isMetadataChanged()) {
			updatedMetadataInformation(backupVariables);
		}
		if (!backupVariables.isServiceChanged()) {
			updateServiceInformation(backupVariables);
		}
		if (!backupVariables.isDtdFileChanged()) {
			dtdPath = backupVariables.getDtdPath();
		}
	}

	/**
	 * The path is replaced even if the version cannot be built, so a failure leaves the old
	 * version next to the new path.
	 */
	private void updatedMetadataInformation(BackupVariables backupVariables) {
		try {
			metadataVersion = new VersionObj(backupVariables.getMetadataVersion());
		} catch (CSSException e) {
			LOG.warn("Unable to get metadata version");
		}
		metadataPath = backupVariables.getMetadataPath();
	}

	private void updateServiceInformation(BackupVariables backupVariables) {
		try {
			serviceVersion = new VersionObj(backupVariables.getServiceVersion());
		} catch (CSSException e) {
			LOG.warn("Unable to get service version");
		}
		servicePath = backupVariables.getServicePath();
	}


    /**
     * One software table row, copied out column by column by VectorHandler; iod holds the OID
     * column.
     */
    private class ConfigurationParameters {
        private String status;
        private String filePath;
        private Integer filesets;
        private String version;
        private String iod;
        private Integer type;

        public String getStatus() {
            return status;
        }

        public String getFilePath() {
            return filePath;
        }

        public Integer getFilesets() {
            return filesets;
        }

        public String getVersion() {
            return version;
        }

        public String getIod() {
            return iod;
        }

        public Integer getType() {
            return type;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setFilesets(Integer filesets) {
            this.filesets = filesets;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setIod(String iod) {
            this.iod = iod;
        }

        public void setType(Integer type) {
            this.type = type;
        }
    }


	/**
	 * Acts on a row when its status is In Use, or when it is Present and its fileset is active.
	 * Because && binds tighter than ||, the fileset check applies only to Present rows. A failing
	 * handler makes the method return false, so the scan in updateCssParams moves on to the next
	 * row. Otherwise the method returns whether all three kinds are now set from In Use rows.
	 */
	private boolean updateForParameter(ConfigurationTypes configurationType, BackupVariables backupVariables, String activeInterfaceName, ConfigurationParameters configurationParameters) {
		String status = configurationParameters.getStatus();
		Integer filesets = configurationParameters.getFilesets();

		if (status.equals(INUSE) || status.equals(PRESENT) && isActiveFileset(filesets)) {
			String version = configurationParameters.getVersion();
			String filePath = configurationParameters.getFilePath();
			LOG.debug("Parsing active CSS param objects: VerType=" + configurationParameters.getType() + " Fileset=" + filesets + " version=" + version + " filepath="+ filePath + " status=" + status);
			try {
				configurationType.updateVersionAndPath(backupVariables, activeInterfaceName, this, configurationParameters);
			} catch (CSSException e) {
				LOG.warn("Couldn't update information for type: " + configurationParameters.getType());
				return false;
			}
			return checkIfAllUpgradedWithInUseState(backupVariables);
		}

		LOG.debug(" Following VerType=" + configurationParameters.getType() + " is not active;");
		return false;
	}


	/**
	 * Maps version type codes to the handler for that kind of file. Metadata and service In Use
	 * rows fill the VersionInfo fields only while those are still null, and then set the changed
	 * flag. DTD In Use rows always overwrite the shared dtdPath, so the last one wins. Present
	 * rows of any kind overwrite the backup values, so the last Present row seen is the one kept.
	 */
	private enum ConfigurationTypes {
		METADATA(Arrays.asList(METADATA_TYPE, METADATA_TYPE_WITH_HEADER, METADATA2_TYPE, METADATA2_TYPE_WITH_HEADER)) {
			@Override
			void updateVersionAndPath(BackupVariables backupVariables, String activeInterfaceName, VersionInfo versionInfo, ConfigurationParameters configurationParameters) throws CSSException {
				
				int type = configurationParameters.getType();
				// METADATA2 types are handled only when Devices.isGSLC2Application accepts the
				// interface name. The other metadata types are handled only when it does not.
				if((type==VersionInfo.METADATA2_TYPE||type==VersionInfo.METADATA2_TYPE_WITH_HEADER)&&!Devices.isGSLC2Application(activeInterfaceName))
					return;
				if((type==VersionInfo.METADATA_TYPE||type==VersionInfo.METADATA_TYPE_WITH_HEADER)&&Devices.isGSLC2Application(activeInterfaceName))
					return;
				
				if (configurationParameters.getStatus().equals(INUSE)) {
					// An In Use row is ignored once a version is set. The first In Use metadata
					// row in table order is therefore kept, and a version set before this scan is
					// not replaced here.
					if(null==versionInfo.metadataVersion){
						versionInfo.metadataVersion = new VersionObj(configurationParameters.getVersion());
						versionInfo.metadataPath = configurationParameters.getFilePath();
						backupVariables.setMetadataChanged(true);
					}
				} else {
					backupVariables.setMetadataVersion(configurationParameters.getVersion());
					backupVariables.setMetadataPath(configurationParameters.getFilePath());
				}
			}
		},
		SERVICE(Arrays.asList(SERVICE_TYPE, SERVICE_TYPE_WITH_HEADER)) {
			@Override
			void updateVersionAndPath(BackupVariables backupVariables, String activeInterfaceName, VersionInfo versionInfo, ConfigurationParameters configurationParameters) throws CSSException {
				if (configurationParameters.getStatus().equals(INUSE)) {
					if(null==versionInfo.serviceVersion) {
						versionInfo.serviceVersion = new VersionObj(configurationParameters.getVersion());
						versionInfo.servicePath = configurationParameters.getFilePath();
						backupVariables.setServiceChanged(true);
					}
				} else {
					backupVariables.setServiceVersion(configurationParameters.getVersion());
					backupVariables.setServicePath(configurationParameters.getFilePath());
				}
			}
		},
		/**
		 * Uses the shared default handler, limited to SSC platforms through condition.
		 */
		SSC_DTD_TYPE(Collections.singletonList(VersionInfo.SSC_DTD_TYPE)){
				@Override
				boolean condition(BackupVariables backupVariables) {
					return Devices.isSscPlatform(ConnectionInfoObject.getDeviceType());
				}
			},
		/**
		 * Acts only when the device type equals the ATAC device name, and in that case also
		 * records that such a DTD row was found.
		 */
		CM_DTD_TYPE(Collections.singletonList(VersionInfo.CM_DTD_TYPE))	{
			@Override
			void updateVersionAndPath(BackupVariables backupVariables, String activeInterfaceName, VersionInfo versionInfo, ConfigurationParameters configurationParameters) {
				if (ConnectionInfoObject.getDeviceType().equals(Devices.ATAC.getDevName())) {
					backupVariables.setAstroTacDtdFileFound(true);
					if (configurationParameters.getStatus().equals(INUSE)) {
						dtdPath = configurationParameters.getFilePath();
						backupVariables.setDtdFileChanged(true);
					} else {
						backupVariables.setDtdPath(configurationParameters.getFilePath());
					}
				}
			}

			@Override
			boolean condition(BackupVariables backupVariables) {
				return ConnectionInfoObject.getDeviceType().equals(Devices.ATAC.getDevName());
			}
		},
		/**
		 * Relies on the default handler and condition, so LSS DTD rows are handled on every
		 * device.
		 */
		LSS_DTD_TYPE(Collections.singletonList(VersionInfo.LSS_DTD_TYPE));

		private List<Integer> matchingTypesList;

		ConfigurationTypes(List<Integer> matchingTypesList) {
			this.matchingTypesList = matchingTypesList;
		}

		/**
		 * Returns the first constant whose list holds the code. The lists do not overlap, so at
		 * most one constant can match; codes found in no list give an empty result.
		 */
		static Optional<ConfigurationTypes> getByVersionType(int versionType) {
			return
					Arrays.stream(ConfigurationTypes.values())
							.filter(types -> types.matchingTypesList.contains(versionType))
							.findFirst();
		}

		/**
		 * Default DTD handling. When condition holds, an In Use row writes the shared dtdPath
		 * immediately and marks the DTD kind as set; any other status only stores the path as the
		 * backup. All DTD kinds share this one path and flag.
		 */
		void updateVersionAndPath(BackupVariables backupVariables, String activeInterfaceName, VersionInfo version, ConfigurationParameters configurationParameters) throws CSSException {
			if(condition(backupVariables))
				if (configurationParameters.getStatus().equals(INUSE)) {
					dtdPath = configurationParameters.getFilePath();
					backupVariables.setDtdFileChanged(true);
				} else {	
					backupVariables.setDtdPath(configurationParameters.getFilePath());
				}
			}

		boolean condition(BackupVariables backupVariables) {
			return true;
		}
	}

	/**
	 * Reads rows from six of the software columns. It keeps references to the column vectors
	 * rather than copies, so it sees each row as it is when that row is read.
	 */
	private class VectorHandler {
    	
    	Vector<?> verTypeList;
    	Vector<?> verOidList;
    	Vector<?> vectStatuses;
    	Vector<?> vectFilesets;
    	Vector<?> vectVersions;
    	Vector<?> vectPaths;
    	
    	VectorHandler(Vector[] softVersnInfo) {
    		verTypeList = softVersnInfo[VER_TYPE_COLUMN];
    		verOidList = softVersnInfo[VER_OID_COLUMN];
    		vectStatuses = softVersnInfo[STATUS_COLUMN];
    		vectFilesets = softVersnInfo[FILESET_ID_COLUMN];
    		vectVersions = softVersnInfo[VERSION_COLUMN];
    		vectPaths = softVersnInfo[VER_PATH_COLUMN];	
    	}
    	
    	/**
    	 * The row count is taken from the type column; every insertion adds to all columns, so
    	 * they all have this length.
    	 */
    	int getVectorsSize() {return verTypeList.size();}
    	
    	Object getVerTypeFromIndex(int i) {return verTypeList.get(i);}
    	Object getVerOidsFromIndex(int i) {return verOidList.get(i);}
    	Object getVectStatusesFromIndex(int i) {return vectStatuses.get(i);}
    	Object getVectFilesestFromIndex(int i) {return vectFilesets.get(i);}
    	Object getVectVersionsFromIndex(int i) {return vectVersions.get(i);}
    	Object getVectPathsFromIndex(int i) {return vectPaths.get(i);}
    	
    	ConfigurationParameters getConfigurationParameterForIndex(int i) {
    		ConfigurationParameters configurationParameters = new ConfigurationParameters();
    		configurationParameters.setFilePath((String) getVectPathsFromIndex(i));
    		configurationParameters.setFilesets((Integer) getVectFilesestFromIndex(i));
    		configurationParameters.setIod((String) getVerOidsFromIndex(i));
    		configurationParameters.setStatus((String) getVectStatusesFromIndex(i));
    		configurationParameters.setType((Integer) getVerTypeFromIndex(i));
    		configurationParameters.setVersion((String)  getVectVersionsFromIndex(i));
    		return configurationParameters;
    	}
    }


    /**
     * Per-call scratch record for updateCssParams. The changed flags say which kinds were taken
     * from In Use rows, and the other fields hold the latest Present values to fall back on.
     */
    private class BackupVariables {
        private String metadataVersion;
        private String metadataPath;
        private String serviceVersion;
        private String servicePath;
        private String dtdPath;
        private boolean astroTacDtdFileFound = false;
        private boolean isMetadataChanged = false;
        private boolean isServiceChanged = false;
        private boolean isDtdFileChanged = false;

        boolean isAllTypesChanged() {
            return isMetadataChanged && isServiceChanged && isDtdFileChanged;
        }
        public String getMetadataVersion() {
            return metadataVersion;
        }

        public String getMetadataPath() {
            return metadataPath;
        }

        public String getServiceVersion() {
            return serviceVersion;
        }

        public String getServicePath() {
            return servicePath;
        }

        public String getDtdPath() {
            return dtdPath;
        }

        public boolean isAstroTacDtdFileFound() {
            return astroTacDtdFileFound;
        }

        public boolean isMetadataChanged() {
            return isMetadataChanged;
        }

        public boolean isServiceChanged() {
            return isServiceChanged;
        }

        public boolean isDtdFileChanged() {
            return isDtdFileChanged;
        }

        public void setMetadataVersion(String metadataVersion) {
            this.metadataVersion = metadataVersion;
        }

        public void setMetadataPath(String metadataPath) {
            this.metadataPath = metadataPath;
        }

        public void setServiceVersion(String serviceVersion) {
            this.serviceVersion = serviceVersion;
        }

        public void setServicePath(String servicePath) {
            this.servicePath = servicePath;
        }

        public void setDtdPath(String dtdPath) {
            this.dtdPath = dtdPath;
        }

        public void setAstroTacDtdFileFound(boolean astroTacDtdFileFound) {
            this.astroTacDtdFileFound = astroTacDtdFileFound;
        }

        public void setMetadataChanged(boolean metadataChanged) {
            isMetadataChanged = metadataChanged;
        }

        public void setServiceChanged(boolean serviceChanged) {
            isServiceChanged = serviceChanged;
        }

        public void setDtdFileChanged(boolean dtdFileChanged) {
            isDtdFileChanged = dtdFileChanged;
        }
    }

	
	/**
	 * Maps nmaVerState codes 1 to 7 to readable reasons; any other code gives n/a. It is used only
	 * for Invalid rows.
	 */
	private String convState(int status) {
		String str = "n/a";
		switch (status) {
		case 1: str = NONE;		break;
		case 2: str = NO_FILE_PRESENT;	break;
		case 3: str = CRC_ERROR;break;
		case 4: str = NMA_MARKED_INVALID;	break;
		case 5: str = TRANSFER_IN_PROGRESS;break;
		case 6: str = TRANSFER_INCOMPLETE; break;
		case 7: str = INSTALL_INCOMPLETE; break;
		}
		return str;
	}

	/**
	 * Maps op status codes 1 to 4 to the labels the lookups compare against; any other code gives
	 * n/a.
	 */
	private static String convOpStatus(int status) {
		String str = "n/a";
		switch (status) {
		case 1: str = INVALID;	break;
		case 2: str = PRESENT;	break;
		case 3: str = INUSE;	break;
		case 4: str = TRANSFERRED; break;
		}
		return str;
	}

	/**
	 * Turns a location id into text: 1 is DRAM and n above 1 is BANK n-1, so 3 gives BANK 2. Zero
	 * and negative ids give n/a.
	 */
	private String convIndexToString(int Index) {

		String str = "n/a";

		if (Index == 1)
			str = "DRAM";
		else if (Index > 1) {
			str = "BANK " + (Index - 1);
		}
		return str;
	}

    
    /**
     * Gives the same result as getVersionByName.
     */
    public static String getVersion(String nameStr) throws NotFoundException{
    	return getVersionByName(nameStr);
    }

	/**
	 * Returns the path of the first row, in table order, that has the given type and belongs to an
	 * active fileset. Throws NotFoundException when there is none. Needs updateVersionInfo to have
	 * run, because activeFilesetId is read without a null check.
	 */
	public static String getFilePath(int versionType) throws NotFoundException {
		String filePath = null;
		for (int j = 0; j < softwareVersionInfo[FILESET_ID_COLUMN].size(); j++) {
			if (((Integer) softwareVersionInfo[VER_TYPE_COLUMN].elementAt(j)).intValue() == versionType) {
				 if(activeFilesetId.contains(softwareVersionInfo[FILESET_ID_COLUMN].elementAt(j))) {
					 filePath = (String) softwareVersionInfo[VER_PATH_COLUMN].elementAt(j);
					 break;
				 }
			}
		}
		if (filePath == null) {
			NotFoundException exception = new NotFoundException("Couldn't find Requested Version Info");
			LOG.error("Couldn't find Requested Version Info", exception);
			throw exception;
		}
		return filePath;
	}
	
	
	/**
	 * Same search as getFilePath(int), but returns the version column.
	 */
	public static String getVersion(int versionType) throws NotFoundException {
		String version = null;
		for (int j = 0; j < softwareVersionInfo[FILESET_ID_COLUMN].size(); j++) {			
			if (((Integer) softwareVersionInfo[VER_TYPE_COLUMN].elementAt(j)).intValue() == versionType) {
				 if(activeFilesetId.contains(softwareVersionInfo[FILESET_ID_COLUMN].elementAt(j))) {
					 version = (String) softwareVersionInfo[VERSION_COLUMN].elementAt(j);
					 break;
				 }
			}
		}
		if (version == null) {
			NotFoundException exception = new NotFoundException("Couldn't find Requested Version Info");
			LOG.error("Couldn't find Requested Version Info", exception);
			throw exception;
		}
		return version;
	}		

	/**
	 * Returns the fileset id of the first row that matches the type and the exact status label and
	 * whose OID contains the given text. Returns null when nothing matches, with no exception.
	 * There is no active-fileset filter.
	 */
	public static Integer getStatedFileSet(final int filesetType, final String oid, final String status) {
		Integer fileset = null;
		for (int i = 0; i < softwareVersionInfo[FILESET_ID_COLUMN].size(); i++) {
			if (((Integer) softwareVersionInfo[VER_TYPE_COLUMN].elementAt(i)).intValue() == filesetType
					&& softwareVersionInfo[STATUS_COLUMN].elementAt(i).toString().equals(status)
					&& softwareVersionInfo[VER_OID_COLUMN].elementAt(i).toString().contains(oid)) {
				fileset = (Integer) softwareVersionInfo[FILESET_ID_COLUMN].elementAt(i);
				break;
			}
		}
		return fileset;
	}

	/**
	 * Collects the status labels of every row with the given type, in table order. The array
	 * starts at length 2 and grows by one per extra match, so unused slots stay null: no match
	 * gives [null, null], and three matches give length 3.
	 */
	public static Object[] getOpStatus(int versionType) {
		Object ret[] = new Object[2];
		int count = 0;
		for (int j = 0; j < softwareVersionInfo[FILESET_ID_COLUMN].size(); j++) {
			if (((Integer) softwareVersionInfo[VER_TYPE_COLUMN].elementAt(j)).intValue() == versionType) {
				if (count == ret.length) {
					ret = Arrays.copyOf(ret, count + 1);
				}
				ret[count] = softwareVersionInfo[STATUS_COLUMN].elementAt(j);
				count++;
			}
		}
		return ret;
	}
	
	 /**
	  * Summarises a fileset's rows. The result is In Use if any row is In Use, otherwise Present
	  * if any row is Present, otherwise No File Present, even when its rows carry labels such as
	  * Invalid or Transferred. Throws NotFoundException only when no row has the id. The result is
	  * always one of three String constants despite the Object return type.
	  */
	 public static Object getFileSetOpStatus(int filesetId) throws NotFoundException {
		Object fileset = null;
		boolean isInUse = false;
		boolean isPresent = false;
		for (int j = 0; j < VersionInfo.softwareVersionInfo[FILESET_ID_COLUMN].size(); j++) {
			Integer id = (Integer) VersionInfo.softwareVersionInfo[FILESET_ID_COLUMN].elementAt(j);
			if(id.intValue() == filesetId ) {
				fileset = VersionInfo.softwareVersionInfo[STATUS_COLUMN].elementAt(j);
			   if (fileset.equals(INUSE)){
				   isInUse = true; 
				   break;
			   }   
			   else if(fileset.equals(PRESENT))
				   isPresent = true;
			}
			
		}  
		if (fileset == null) {
			NotFoundException exception = new NotFoundException("Unable to get file opstatus");
			LOG.error("Unable to get file opstatus", exception);
			throw exception;
		}	
		 
	  return isInUse ? INUSE : (isPresent ? PRESENT: NO_FILE_PRESENT );  
	}
	
	/**
	 * Like getVersion(int), but matches a given fileset id instead of any active one, so it also
	 * finds rows of inactive filesets.
	 */
	public static String getVersion(int filesetId, int versionType) throws NotFoundException {
		String version = null;
		for (int j = 0; j < softwareVersionInfo[FILESET_ID_COLUMN].size(); j++) {
			if (((Integer) softwareVersionInfo[VER_TYPE_COLUMN].elementAt(j)).intValue() == versionType) {
				Integer id = (Integer) softwareVersionInfo[FILESET_ID_COLUMN].elementAt(j);
				if(id.intValue() == filesetId ) {
					version = (String) softwareVersionInfo[VERSION_COLUMN].elementAt(j);
					break;
				}
			}
		}
		if (version == null) {
			NotFoundException exception = new NotFoundException("Couldn't find Requested Version Info");
			LOG.error("Unable to find version string", exception);
			throw exception;
		}
		return version;
	}

	/**
	 * Like getFilePath(int), but matches a given fileset id, so it also finds rows of inactive
	 * filesets.
	 */
	public static String getFilePath(int filesetId, int versionType) throws NotFoundException {
		String filePath = null;
		for (int j = 0; j < softwareVersionInfo[FILESET_ID_COLUMN].size(); j++) {
			if (((Integer) softwareVersionInfo[VER_TYPE_COLUMN].elementAt(j)).intValue() == versionType) {
				Integer id = (Integer) softwareVersionInfo[FILESET_ID_COLUMN].elementAt(j);
				if(id.intValue() == filesetId ) {
					filePath = (String) softwareVersionInfo[VER_PATH_COLUMN].elementAt(j);
					break;
				}
			}
		}
		if (filePath == null) {
			NotFoundException exception = new NotFoundException("Couldn't find Requested path Info");
			LOG.error("Unable to find file path", exception);
			throw exception;
		}
		return filePath;
	}
    
    /**
     * Matches the name column ignoring case and accepts only rows of active filesets; the first
     * such row in table order wins.
     */
    public static String getVersionByName(String NameStr) throws NotFoundException {
        
    	String version = null;

		for (int j = 0; j < softwareVersionInfo[FILESET_ID_COLUMN].size(); j++) {
			if (((String) softwareVersionInfo[NAME_COLUMN].elementAt(j)).equalsIgnoreCase(NameStr)) {
				if(activeFilesetId.contains(softwareVersionInfo[FILESET_ID_COLUMN].elementAt(j))) {
					version = (String) softwareVersionInfo[VERSION_COLUMN].elementAt(j);
					break;
				}
			}
		}

		if (version == null) {
			NotFoundException exception = new NotFoundException("Couldn't find Requested Version Info");
			LOG.error("Unable to find version string", exception);
			throw exception;
		} 
		return version;
    }


	/**
	 * Returns the version of the first row that meets all of these tests: its name starts with
	 * Application, its status is In Use and its location is DRAM (both ignoring case), its type is
	 * 2, and its path is / ignoring case. It tolerates the table not yet being built and throws
	 * NotFoundException then, just as it does when no row matches.
	 */
	public static String getApplicationVersion() throws NotFoundException {

		String version = null;
		if (softwareVersionInfo != null) {
			for (int j = 0; j < softwareVersionInfo[FILESET_ID_COLUMN].size(); j++) {
				if (((String) softwareVersionInfo[NAME_COLUMN].elementAt(j)).startsWith("Application")
						&& ((String) softwareVersionInfo[STATUS_COLUMN].elementAt(j))
								.equalsIgnoreCase(INUSE)
						&& ((String) softwareVersionInfo[LOCATION_ID_COLUMN].elementAt(j))
								.equalsIgnoreCase("DRAM")
						&& softwareVersionInfo[VER_TYPE_COLUMN].elementAt(j).equals(2)
						&& ((String) softwareVersionInfo[VER_PATH_COLUMN].elementAt(j)).equalsIgnoreCase("/")) {
					version = (String) softwareVersionInfo[VERSION_COLUMN].elementAt(j);
					break;
				}			
			}
		}
			if (version == null) {
				NotFoundException exception = new NotFoundException("Couldn't find Requested Version Info");
				LOG.error(exception);
				throw exception;
			} 
			return version;
	}
    
	/**
	 * Rebuilds the active set from scratch: each distinct fileset id in the table is added when
	 * getFileSetOpStatus reports In Use for it. Ids are skipped once added, but an id that is not
	 * In Use is looked up again for each of its rows.
	 */
	private static void updateActiveFilesetId() {
		
		Vector aFilesetId = softwareVersionInfo[FILESET_ID_COLUMN];
		activeFilesetId = new Vector<Integer>();
		for (Integer id : (Vector<Integer>) aFilesetId) {
			if(!activeFilesetId.contains(id)) {
				try {
					Object status = getFileSetOpStatus(id.intValue());
					if(status.equals(INUSE))
						activeFilesetId.add(id);
				} catch(NotFoundException e) {
					LOG.error("Cannot find op status for fileset ID " );
				}
			}
		}	
	}
}
