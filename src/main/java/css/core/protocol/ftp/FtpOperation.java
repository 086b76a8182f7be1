/*
 * Runs file transfers against the connected device for requests that arrive as DataObjects,
 * choosing the operation by each request's protocol key through a dispatch map. Opening a session
 * reads the device's SSH, SFTP and, where supported, clear FTP service states over SNMP, tries
 * SFTP when both SSH and SFTP are enabled, and otherwise falls back to clear FTP when that is
 * allowed. A connected session is stored in a table keyed by the request's session name. Later get
 * and put requests look the session up by that same name, so an open request must come first, and
 * close removes the entry and logs off. Every result or failure is reported as an error code set
 * on the request object, which is then returned.
 */
package css.core.protocol.ftp;

import com.jcraft.jsch.JSchError;

import css.core.appservices.cs.ConnectionInfoObject;
import css.core.appservices.cs.ConnectionService;
import css.core.connection.ConnectionInfo;
import css.core.deviceifcfactory.DeviceInterfaceFactory;
import css.core.protocol.ProtocolListener;
import css.core.service.DataObject;
import css.core.service.NotFoundException;
import css.core.service.ProtocolMultiplexer;
import css.core.service.RealTimeData;
import css.core.tables.CoreOidTable;
import css.core.util.CssConstants;
import css.core.util.CssErrorCodes;
import css.core.util.Devices;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.function.Function;

import pnm.ui.UIStatusBar;
import pnm.util.Audit;
import pnm.util.EngineUtilities;
import pnm.util.PnmSnmp;

/**
 * Ftp operation is active object providing ftp operations by ftp session on request. Session keeps open ftp connection
 * so each client gor to initiate new session.
 */
public class FtpOperation implements CssConstants, CssErrorCodes, CoreOidTable {
    /**
     * Source name passed to every Audit.audit call in this class.
     */
    private static String FILE = "FtpOperation";
    /**
     * A service state read over SNMP must equal this value to count as enabled.
     */
    private static final int SERVICE_ENABLED = 1;
    /** Names of the SSH and SFTP service states, the ones every device reports. */
    private static final String[] SSH_AND_SFTP_STATE_NAMES = { "nmaSecureShellServiceActualState",
            "nmaSecureShellSFTPServiceActualState" };

    /**
     * Maps session name to its open FtpCommonSession. It is created lazily by fillSessionTable, so
     * it stays null until the first successful connection, and the lookups check for that.
     */
    private Hashtable m_SessionsTable;
    // indication if FTP or SFTP was connected to last.
    public FtpType m_FTPSessionType = FtpType.UNKNOWN;

    /**
     * Built during instance initialization, so the method references bind to this instance and
     * each FtpOperation dispatches against its own session table.
     */
    private Map<Integer, Function<DataObject, DataObject>> operationMethodsMap = createOperationsMap();

    /**
     * Keys 1 and 2 open and close a session, keys 3 to 6 use a session that is already open, and
     * keys 7 to 10 open, transfer and close within one call. Insertion order does not matter in a
     * HashMap.
     */
    private Map<Integer, Function<DataObject, DataObject>> createOperationsMap() {
        Map<Integer, Function<DataObject, DataObject>> operationsMap = new HashMap<>();
        operationsMap.put(1, this::openSession);
        operationsMap.put(2, this::closeSession);
        operationsMap.put(3, this::doFtpGet);
        operationsMap.put(4, this::doFtpGetToBuff);
        operationsMap.put(5, this::doFtpPut);
        operationsMap.put(6, this::doFtpPutFromBuff);
        operationsMap.put(7, this::doOneFtpGet);
        operationsMap.put(8, this::doOneFtpGetToBuff);
        operationsMap.put(10, this::doOneFtpPutFromBuff);
        operationsMap.put(9, this::doOneFtpPut);
        return operationsMap;
    }

    /**
     * A key missing from the map falls to the default function, which sets error -6 and returns
     * the request untouched. For example, protocol key 11 yields -6 and no transfer.
     */
    public DataObject doOperation(DataObject dataObjectIn) {
        return operationMethodsMap.getOrDefault(dataObjectIn.getProtocolKey(),
                dataObject -> {
                    dataObject.setError(-6);
                    return dataObject;
                })
                .apply(dataObjectIn);
    }

    private String getDeviceIpAddress() {
        return ConnectionInfo.getDeviceIpAddress();
    }

    /**
     * This method creates new ftp session.
     */
    private DataObject openSession(DataObject dataObjectIn) {
        int ftpPutResult = 0;
        FtpCommonSession ftp = null;
        boolean isConnected = false;
        String sDeviceName = null;
        int readStatesErr = 0;
        int counter = 0;
        int counter1 = 0;
        int counter2 = 0;
        int metaDataVersion = 0;
        String oidsArr[];
        // Three names when the device supports clear FTP or reports metadata below 29, otherwise
        // two. The states and services arrays are sized to match.
        String namesArr[] = getInitialServiceParametersNames(SSH_AND_SFTP_STATE_NAMES);
        boolean isFtpUseCaseEnabled = false;
        boolean isSshUseCaseEnabled = false;
        boolean isSftpUseCaseEnabled = false;
        Object services[] = new Object[namesArr.length];
        Object states[] = new Object[namesArr.length];
        ProtocolListener pl;
        // true when the service states have to be read from the device
        boolean isIscPlatform = false;
        // Reset so that a failure before any connect attempt leaves the type as UNKNOWN.
        initFTPSessionType();
        pl = ConnectionService.getProtocolListener();
        // With no listener, or a metadata version below 12, isIscPlatform stays false, the SNMP
        // read is skipped and only clear FTP is tried.
        if (pl != null && pl.getMetadataVersion() >= 12) {
            if (null != pl.getDeviceName() && Devices.isIscPlatform(pl.getDeviceName())) {
                String hardwarePlatform = pl.getHwVersion();
                if (null == hardwarePlatform) {
                    dataObjectIn.setError(-1);
                    Audit.audit(1001, FILE,
                            "Hardware platform for " + pl.getDeviceName() + " is NULL.");
                    return dataObjectIn;
                }
                // For a device whose name passes isIscPlatform, the states are read only when its
                // hardware platform does not pass it. A null hardware platform ends the open with
                // -1 before any connect attempt.
                isIscPlatform = !Devices.isIscPlatform(hardwarePlatform);
            } else {
                isIscPlatform = true;
            }
        }

        if (isIscPlatform) {
            // Get FTP/SSH/SFTP services current availability status.
            try {
                oidsArr = ProtocolMultiplexer.convertToOids(namesArr);
            } catch (NotFoundException e) {
                dataObjectIn.setError(-1);
                Audit.audit(1001, FILE, "Parameters convertion failed.");
                return dataObjectIn;
            }
            // snmpGet fills states in the same order as oidsArr. A nonzero return, or either of
            // the first two values not being an Integer, aborts the open with -1.
            readStatesErr = PnmSnmp.snmpGet(getDeviceIpAddress(), oidsArr, states,
                    System.getProperty("css.snmp.communitystring"),
                    ConnectionInfoObject.getSnmpv3UsmUserEntry(), ConnectionInfoObject.getSnmpv3EngineEntry());
            if (readStatesErr != 0 || !(states[0] instanceof Integer) || !(states[1] instanceof Integer)) {
                dataObjectIn.setError(-1);
                Audit.audit(1001, FILE, "SSH Services Actual states were not read.");
                return dataObjectIn;
            }
            // A state counts as enabled only when it equals SERVICE_ENABLED. For example, SSH 1
            // and SFTP 2 means SFTP is not tried.
            isSshUseCaseEnabled = ((Integer) states[0]).intValue() == SERVICE_ENABLED;
            isSftpUseCaseEnabled = ((Integer) states[1]).intValue() == SERVICE_ENABLED;
            // The clear FTP state is read only when three names were requested.
            if (oidsArr.length == 3) {
                isFtpUseCaseEnabled = ((Integer) states[2]).intValue() == SERVICE_ENABLED;
            }
        } else {
            // - - - For clear FTP connection.
            isFtpUseCaseEnabled = true;
        }
        // The SSH and SFTP flags can only be true after the SNMP read, and that read needs a
        // non-null listener, so pl is non-null inside this branch.
        if (isSshUseCaseEnabled && isSftpUseCaseEnabled) {
            // Set before the attempt, so a failed SFTP login with no FTP fallback still leaves the
            // type reading SFTP.
            m_FTPSessionType = FtpType.SFTP;
            try {
                // try to connect over SFTP
                ftp = new SftpSession();
                ftp.login(getDeviceIpAddress());
                isConnected = true;
                EngineUtilities.getMainApplicationWindow().getStatusBar().enableProtocolLabel(UIStatusBar.SFTP);

            } catch (FtpException fe) {
                // The FtpException error code is mapped back to a JSch error to decide whether
                // clear FTP may still be tried.
                JSchError errorReason = JSchError.fromCode(fe.getError());
                // User doesn't want to send file or the server key was not accepted;
                // no need to propose clear ftp; but cancel button must be enabled
                if (JSchError.SSH_USER_CANCELED_AUTHENTICATION_ERROR == errorReason
                        || JSchError.SSH_SERVER_KEY_HAS_BEEN_REJECTED_ERROR == errorReason
                        || JSchError.SSH_SERVER_KEY_HAS_BEEN_CHANGED_ERROR == errorReason) {
                    isFtpUseCaseEnabled = false;
                    pl.setCancelButtonStatus(Boolean.TRUE);
                    dataObjectIn.setError(fe.getError());
                } else {
                    // These three errors also block the fallback, but unlike the cases above they
                    // are shown to the user through processAndDisplaySftpError. Any other error
                    // leaves isFtpUseCaseEnabled as it was read from the device, so FTP may
                    // follow.
                    if (JSchError.SSH_USER_AUTHENTICATION_FAILED_ERROR == errorReason
                            || JSchError.INTERNAL_SSH_KNOWN_HOSTS_INVALID_TAG_ERROR == errorReason
                            || JSchError.INTERNAL_SSH_KNOWN_HOSTS_READING_ERROR == errorReason) {
                        isFtpUseCaseEnabled = false;
                    }
                    dataObjectIn.setError(fe.getError());
                    ((SftpSession) ftp).processAndDisplaySftpError(errorReason, isFtpUseCaseEnabled);
                    if (!isFtpUseCaseEnabled) {
                        pl.setCancelButtonStatus(Boolean.TRUE);
                    }
                }
            }
        }
        // now try to connect to FTP when SFTP-connection not working (for example, Server Key
        // Fingerprint
        // or User Authentication Failed Error)
        if (isFtpUseCaseEnabled && !isConnected) {
            // Reached after an SFTP failure or when SFTP was never tried. A successful FTP login
            // sets error 0, overwriting any SFTP error code already left on the request.
            m_FTPSessionType = FtpType.FTP;
            try {
                ftp = new FtpSession();
                ftp.login(getDeviceIpAddress());
                isConnected = true;
                dataObjectIn.setError(0);
                EngineUtilities.getMainApplicationWindow().getStatusBar().enableProtocolLabel(UIStatusBar.CLEAR_FTP);
            } catch (FtpException fe) {
                // If neither connect path was tried, the request's error stays as it arrived and
                // no session is stored.
                dataObjectIn.setError(-1);
            }
        }
        // ftp can be non-null after a failed SFTP login, so isConnected decides whether a session
        // is stored.
        fillSessionTable(dataObjectIn, ftp, isConnected);
        return dataObjectIn;
    }

    /**
     * In case that some session is established, then it should be put into sessions table.
     *
     * 
     * @param dataObjectIn
     * @param ftp
     * @param isConnected
     */
    private void fillSessionTable(DataObject dataObjectIn, FtpCommonSession ftp, boolean isConnected) {
        if (null != ftp && isConnected) {
            if (m_SessionsTable == null) {
                m_SessionsTable = new Hashtable();
            }
            // Hashtable.put replaces any session already stored under the same name.
            m_SessionsTable.put(dataObjectIn.getSessionName(), ftp);
        }
    }

    /**
     * Returns the names of the service state parameters to read from the device.
     *
     * @param namesArr returned unchanged if the device lookup fails
     * @return String[]
     */
    private String[] getInitialServiceParametersNames(String[] namesArr) {
        // - - - get current device name
        String CurDeviceName;
        try {
            CurDeviceName = DeviceInterfaceFactory.getCurrentDeviceName();
            ProtocolListener pl = ConnectionService.getProtocolListener();
            // A listener metadata version below 29 forces three names whatever the device. With no
            // listener and no device name, or with a device lacking clear FTP support, only the
            // two SSH and SFTP names are used.
            if ((null != pl && pl.getMetadataVersion() < 29)
                    || (null != CurDeviceName && Devices.doesDeviceSupportClearFTPConnection(CurDeviceName))) {
                // - - - Make list with 3 oids to be read:
                // Actual state of SSH.
                // Actual state of SFTP.
                // Actual state of clear FTP.
                // - - - - prepare string array with corresponding names
                namesArr = new String[] { "nmaSecureShellServiceActualState", "nmaSecureShellSFTPServiceActualState",
                        "nmaClearFTPServiceActualState" };
            } else {
                // - - - Make list with 2 first oids to be read.
                // - - - - prepare string array with corresponding names
                namesArr = SSH_AND_SFTP_STATE_NAMES;
            }
        } catch (Exception e) {
            // On any failure the two default names passed in are returned, so the clear FTP state
            // is not read.
            Audit.audit(1003, FILE, "openSession(): get device failed. " + e.getMessage());
        }
        return namesArr;

    }

    public FtpType getFTPSessionType() {
        return m_FTPSessionType;
    }

    /**
     * Called at the start of openSession. Being public, it also lets callers reset the reported
     * type.
     */
    public void initFTPSessionType() {
        m_FTPSessionType = FtpType.UNKNOWN;
    }

    public enum FtpType {
        SFTP, FTP, UNKNOWN
    }

    /**
     * This method finish ftp session, ftp object is removed from session key.<br>
     * 
     * @return DataObject
     */
    private DataObject closeSession(DataObject dataObjectIn) {
        // -2 means no session is stored under the request's session name, whether the table was
        // never created or the name is absent.
        if (m_SessionsTable == null) {
            dataObjectIn.setError(-2);
        } else {
            FtpCommonSession ftp = (FtpCommonSession) m_SessionsTable
                    .get(dataObjectIn.getSessionName());
            if (ftp == null) {
                dataObjectIn.setError(-2);
            } else {
                try {
                    // The entry is removed before logoff, so the session is no longer reachable by
                    // name even if logoff then fails with -3.
                    m_SessionsTable.remove(dataObjectIn.getSessionName());
                    // Only the status label for the session's own protocol is disabled.
                    if (ftp instanceof SftpSession) {
                        EngineUtilities.getMainApplicationWindow().getStatusBar().disableProtocolLabel(UIStatusBar.SFTP);
                    }
                    if (ftp instanceof FtpSession) {
                        EngineUtilities.getMainApplicationWindow().getStatusBar().disableProtocolLabel(UIStatusBar.CLEAR_FTP);
                    }
                    ftp.logoff();
                } catch (FtpException e) {
                    dataObjectIn.setError(-3);
                    Audit.audit(1003, FILE, "closeSession(): logoff failed. " + e.getMessage());
                }
            }
        }
        return dataObjectIn;
    }

    /**
     * This method downloads a file from device over the open session.<br>
     * 
     * @return DataObject
     */
    private DataObject doFtpGet(DataObject dataObjectIn) {
        // Operation 3 needs a session opened earlier under the same session name; otherwise it
        // sets -2.
        if (m_SessionsTable == null) {
            dataObjectIn.setError(-2);
        } else {
            FtpCommonSession ftp = (FtpCommonSession) m_SessionsTable.get(dataObjectIn.getSessionName());
            if (ftp == null) {
                dataObjectIn.setError(-2);
            } else {
                dataObjectIn = doFtpGet(dataObjectIn, ftp);
            }
        }
        return dataObjectIn;
    }

    /**
     * get takes destination then source, while put takes source then destination. A download
     * failure sets -4.
     */
    private DataObject doFtpGet(DataObject dataObjectIn, FtpCommonSession ftp) {
        try {
            ftp.get((String) dataObjectIn.getParameterValue("destination"),
                    (String) dataObjectIn.getParameterValue("source"));
        } catch (FtpException e) {
            dataObjectIn.setError(-4);
        }
        return dataObjectIn;
    }

    /**
     * This method downloads file from device into a buffer.<br>
     * 
     * @return DataObject
     */
    public DataObject doFtpGetToBuff(DataObject dataObjectIn) {
        // Same lookup as doFtpGet. The overload below takes a session directly and is also public.
        if (m_SessionsTable == null) {
            dataObjectIn.setError(-2);
        } else {
            FtpCommonSession ftp = (FtpCommonSession) m_SessionsTable.get(dataObjectIn.getSessionName());
            if (ftp == null) {
                dataObjectIn.setError(-2);
            } else {
                dataObjectIn = doFtpGetToBuff(dataObjectIn, ftp);
            }
        }
        return dataObjectIn;
    }

    public DataObject doFtpGetToBuff(DataObject dataObjectIn, FtpCommonSession ftp) {
        try {
            // The downloaded bytes are wrapped in a RealTimeData and handed back to the caller
            // under the "buff" parameter.
            byte others[] = ftp.getToBuff((String) dataObjectIn.getParameterValue("source"));
            RealTimeData r = new RealTimeData();
            r.setData(others);
            dataObjectIn.setParameterValue("buff", r);
        } catch (FtpException e) {
            dataObjectIn.setError(-4);
        }
        return dataObjectIn;
    }

    /**
     * This method uploads file to device.<br>
     * 
     * @return DataObject
     */
    public DataObject doFtpPut(DataObject dataObjectIn) {
        if (m_SessionsTable == null) {
            dataObjectIn.setError(-2);
        } else {
            FtpCommonSession ftp = (FtpCommonSession) m_SessionsTable.get(dataObjectIn.getSessionName());
            if (ftp == null) {
                dataObjectIn.setError(-2);
            } else {
                dataObjectIn = doFtpPut(dataObjectIn, ftp);
            }
        }
        return dataObjectIn;
    }

    /**
     * An upload failure sets -5. The "source" and "destination" parameters are cast to String.
     */
    public DataObject doFtpPut(DataObject dataObjectIn, FtpCommonSession ftp) {
        try {
            ftp.put((String) dataObjectIn.getParameterValue("source"),
                    (String) dataObjectIn.getParameterValue("destination"));
        } catch (FtpException e) {
            dataObjectIn.setError(-5);
        }
        return dataObjectIn;
    }

    /**
     * This method uploads file to location declared by DESTINATION parametar (Path to file).<br>
     * 
     *  @return DataObject
     */
    public DataObject doFtpPutFromBuff(DataObject dataObjectIn) {
        if (m_SessionsTable == null) {
            dataObjectIn.setError(-2);
        } else {
            FtpCommonSession ftp = (FtpCommonSession) m_SessionsTable.get(dataObjectIn.getSessionName());
            if (ftp == null) {
                dataObjectIn.setError(-2);
            } else {
                dataObjectIn = doFtpPutFromBuff(dataObjectIn, ftp);
            }
        }
        return dataObjectIn;
    }

    public DataObject doFtpPutFromBuff(DataObject dataObjectIn, FtpCommonSession ftp) {
        try {
            // Reads the bytes to upload from the RealTimeData stored under "buff", the same form
            // doFtpGetToBuff writes.
            ftp.putFromBuff(((RealTimeData) dataObjectIn.getParameterValue("buff")).getBinaryData(),
                    (String) dataObjectIn.getParameterValue("destination"));
        } catch (FtpException e) {
            dataObjectIn.setError(-5);
        }
        return dataObjectIn;
    }

    /**
     * Opens a session, downloads a file and closes the session.<br>
     * 
     *  @return DataObject
     */
    private DataObject doOneFtpGet(DataObject dataObjectIn) {
        try {
            // openSession returns the same object it was given, so its return value is not needed,
            // and any error it set stays on dataObjectIn.
            openSession(dataObjectIn);
            if (null != dataObjectIn) {
                // If openSession has never stored a session, the table is still null and this
                // lookup throws, which the catch below turns into -4. If the table exists but has
                // no entry for the name, only an audit is written.
                FtpCommonSession ftp = (FtpCommonSession) m_SessionsTable.get(dataObjectIn.getSessionName());
                if (null != ftp) {
                    dataObjectIn = doFtpGet(dataObjectIn, ftp);
                    if (null != dataObjectIn) {
                        // Closing by the same session name removes the session opened above.
                        closeSession(dataObjectIn);
                    } else {
                        Audit.audit(1002, FILE, "dataObject == null");
                    }
                } else {
                    Audit.audit(1002, FILE, "ftp == null");
                }
            } else {
                Audit.audit(1002, FILE, "dataObject == null");
            }
        } catch (Exception e) {
            dataObjectIn.setError(-4);
        }
        return dataObjectIn;
    }

    /**
     * Opens a session, uploads a file and closes the session.<br>
     * 
     * @return DataObject
     */
    private DataObject doOneFtpPut(DataObject dataObjectIn) {
        try {
            // Same open, transfer and close sequence as doOneFtpGet. Any exception, including the
            // one from a still-null session table, becomes -5.
            openSession(dataObjectIn);
            if (null != dataObjectIn) {
                FtpCommonSession ftp = (FtpCommonSession) m_SessionsTable.get(dataObjectIn.getSessionName());
                if (null != ftp) {
                    dataObjectIn = doFtpPut(dataObjectIn, ftp);
                    if (null != dataObjectIn) {
                        closeSession(dataObjectIn);
                    } else {
                        Audit.audit(1002, FILE, "dataObject == null");
                    }
                } else {
                    Audit.audit(1002, FILE, "ftp == null");
                }
            } else {
                Audit.audit(1002, FILE, "dataObject == null");
            }
        } catch (Exception e) {
            dataObjectIn.setError(-5);
        }
        return dataObjectIn;
    }

    /**
     * This method uploads file to location declared by DESTINATION parametar (Path to file).<br>
     * 
     * @return DataObject
     */
    private DataObject doOneFtpPutFromBuff(DataObject dataObjectIn) {
        try {
            // The upload reads "buff" in the same way as doFtpPutFromBuff, and any exception
            // yields -5.
            openSession(dataObjectIn);
            if (null != dataObjectIn) {
                FtpCommonSession ftp = (FtpCommonSession) m_SessionsTable.get(dataObjectIn.getSessionName());
                if (null != ftp) {
                    dataObjectIn = doFtpPutFromBuff(dataObjectIn, ftp);
                    if (null != dataObjectIn) {
                        closeSession(dataObjectIn);
                    } else {
                        Audit.audit(1002, FILE, "dataObject == null");
                    }
                } else {
                    Audit.audit(1002, FILE, "ftp == null");
                }
            } else {
                Audit.audit(1002, FILE, "dataObject == null");
            }
        } catch (Exception e) {
            dataObjectIn.setError(-5);
        }
        return dataObjectIn;
    }

    /**
     * Opens a session, downloads a file into a buffer and closes the session.<br>
     * 
     * @return DataObject
     */
    private DataObject doOneFtpGetToBuff(DataObject dataObjectIn) {
        try {
            // Any exception during the open, download or close is reported here as -5.
            openSession(dataObjectIn);
            if (null != dataObjectIn) {
                FtpCommonSession ftp = (FtpCommonSession) m_SessionsTable.get(dataObjectIn.getSessionName());
                if (null != ftp) {
                    dataObjectIn = doFtpGetToBuff(dataObjectIn, ftp);
                    if (null != dataObjectIn) {
                        closeSession(dataObjectIn);
                    } else {
                        Audit.audit(1002, FILE, "dataObject == null");
                    }
                } else {
                    Audit.audit(1002, FILE, "ftp == null");
                }
            } else {
                Audit.audit(1002, FILE, "dataObject == null");
            }
        } catch (Exception e) {
            dataObjectIn.setError(-5);
        }
        return dataObjectIn;
    }
}//end class
