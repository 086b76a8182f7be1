/*
 * Routes each DataObject to the FTP, SNMP, FSP or serial handler chosen by its numeric protocol
 * key, and rewrites any error code the handler leaves so callers get a negative value. One shared
 * multiplexer is created lazily under a lock and owns one command manager that every FSP request
 * reuses and that closeOpenFSPPorts destroys. For FSP, each request re-initialises the command
 * manager and re-initialises it again when the address of its first port differs from the resolved
 * device address. A null object or a key with no matching range gives null.
 */
package css.core.service;

import css.core.connection.ConnectionInfo;
import css.core.protocol.fsp.CmdManager;
import css.core.protocol.fsp.PortInfo;
import css.core.tables.CssTranslationInfoRules;
import css.core.util.CssConstants;
import css.core.util.CssErrorCodes;
import css.core.util.CssLogger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ServiceProtocolMultiplexer extends ProtocolMultiplexer implements CssErrorCodes, CssConstants {

    private static final CssLogger LOG = CssLogger.getCssLogger(ServiceProtocolMultiplexer.class);
    private CmdManager commandManager = new CmdManager();
    private static ServiceProtocolMultiplexer serviceProtocolMultiplexer;
    private static final Lock lock = new ReentrantLock();

    private ServiceProtocolMultiplexer() {

    }

    @Override
    public DataObject process(DataObject objectToBeProcessed) {
        if (Objects.isNull(objectToBeProcessed)) {
            LOG.error("Invalid argument!" + objectToBeProcessed);
            return null;
        }
        // A key with no range, or a handler with no override, yields null rather than an
        // error-coded object.
        return ProtocolRanges.getByProtocolKey(objectToBeProcessed.getProtocolKey())
                .map(protocol -> protocol.prepareDataObject(this, objectToBeProcessed))
                .orElse(null);
    }

    private DataObject getDataObjectForFspSession(DataObject objectToBeProcessed) {
        // Runs on every FSP request, before the address check below reads the manager's first
        // port.
        commandManager.init(CssTranslationInfoRules.cssCommandManagerRules);
        CommandIpManager commandIpManager = new CommandIpManager(commandManager);
        // An unresolved device address leaves deviceIp null, equals then returns false, and the
        // manager is re-initialised.
        if (!commandIpManager.getCommandIp().equals(commandIpManager.getDeviceIp()))
            commandManager.reInit(CssTranslationInfoRules.cssCommandManagerRules);
        return dataObjectErrorCheckerWithOffset(commandManager.doOperation(objectToBeProcessed), -262144);
    }

    private DataObject getDataObjectForSnmp(DataObject objectToBeProcessed) {
        DataObject snmpDataObject = getSnmpHandler().doOperation(objectToBeProcessed);
        // Only positive codes change: 7 becomes -7, while negative codes pass through as they are;
        // no offset is applied here, unlike the other handlers.
        if (snmpDataObject.getError() != 0) {
            if (snmpDataObject.getError() > 0)
                snmpDataObject.setError(-1 * snmpDataObject.getError());
        }
        return snmpDataObject;
    }

    /**
     * Maps a non-zero code into the caller's offset band: with offset -65536, error 5 becomes -5 -
     * 65536 = -65541 and error -5 becomes -65541 too; zero stays zero.
     */
    private DataObject dataObjectErrorCheckerWithOffset(DataObject db, int offset) {
        if (db.getError() != 0) {
            if (db.getError() > 0) {
                db.setError((-1 * db.getError()) + offset);
            } else {
                db.setError(db.getError() + offset);
            }
        }
        return db;
    }

    /**
     * The lock makes concurrent first calls create only one instance; later calls still take the
     * lock before returning the stored one.
     */
    public static ServiceProtocolMultiplexer getServiceProtocolMultiplexer() {
        lock.lock();
        try {
            if (serviceProtocolMultiplexer == null)
                serviceProtocolMultiplexer = new ServiceProtocolMultiplexer();
            return serviceProtocolMultiplexer;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void closeOpenFSPPorts() {
        commandManager.destroy();
    }

    /**
     * Captures both addresses once, at construction, so each FSP request compares values read at
     * that moment.
     */
    public class CommandIpManager {
        private String commandIp;
        private String deviceIp;

        CommandIpManager(CmdManager commandManager) {
            // Reads the first port's address, so the manager must hold at least one port after
            // init.
            commandIp = ((PortInfo) commandManager.getDevicePorts().getPorts().firstElement()).getInPortHandle().getDeviceAddress().getHostAddress();
            try {
                deviceIp = InetAddress.getByName(ConnectionInfo.getDeviceIpAddress()).getHostAddress();
            } catch (UnknownHostException e) {
                LOG.error("Unknown Host - missing IP address for DNS: " + ConnectionInfo.getDeviceIpAddress(), e);
            }
        }

        public String getCommandIp() {
            return commandIp;
        }

        public String getDeviceIp() {
            return deviceIp;
        }
    }

    /**
     * Constants are declared in rising maxRange order, and lookup takes the first match, so each
     * covers the keys from the previous bound up to its own bound minus one.
     */
    enum ProtocolRanges {
        FTP(999L) {
            DataObject prepareDataObject(ServiceProtocolMultiplexer multiplexer, DataObject objectToBeProcessed) {
                return multiplexer.dataObjectErrorCheckerWithOffset(ProtocolMultiplexer.getFtpHandler().doOperation(objectToBeProcessed), -65536);
            }
        },
        SNMP(1999L) {
            DataObject prepareDataObject(ServiceProtocolMultiplexer multiplexer, DataObject objectToBeProcessed) {
                return multiplexer.getDataObjectForSnmp(objectToBeProcessed);
            }
        },
        FSP(19999L) {
            DataObject prepareDataObject(ServiceProtocolMultiplexer multiplexer, DataObject objectToBeProcessed) {
                return multiplexer.getDataObjectForFspSession(objectToBeProcessed);
            }
        },
        SERIAL(29999L) {
            DataObject prepareDataObject(ServiceProtocolMultiplexer multiplexer, DataObject objectToBeProcessed) {
                return multiplexer.dataObjectErrorCheckerWithOffset(ProtocolMultiplexer.getAsciiHandler().doOperation(objectToBeProcessed), -131072);
            }
        };
        private long maxRange;

        ProtocolRanges(long maxRange) {
            this.maxRange = maxRange;
        }

        /**
         * Only reached by a constant without its own override; all four shown constants override
         * it.
         */
        DataObject prepareDataObject(ServiceProtocolMultiplexer multiplexer, DataObject objectToBeProcessed) {
            LOG.error("Undefined protocol key: " + objectToBeProcessed.getProtocolKey());
            return null;
        }

        static Optional<ProtocolRanges>  getByProtocolKey(long protocolKey) {
            // Key 500 selects FTP, 1500 SNMP, 5000 FSP and 25000 SERIAL; a negative key falls to
            // FTP, and 29999 or above matches nothing.
            return Arrays.stream(values()).filter(r -> r.maxRange > protocolKey).findFirst();
        }
    }
}
