package css.core.util;

import css.core.appservices.cs.ConnectionInfoObject;

import pnm.util.PnmSnmp;

/**
 * SnmpRequestsWrapper sends SNMP requests in the size older devices accept:
 * the applications running on pSOS (the 3600 base radios) answer only a few
 * variables a request.
 */
public final class SnmpRequestsWrapper {

    private static final CssLogger LOG = CssLogger.getCssLogger(SnmpRequestsWrapper.class);

    private SnmpRequestsWrapper() {
    }

    /**
     * @param deviceAndHwType the device and hardware type of the connection
     *            (system property css.core.deviceandhwtype)
     * @return whether the device application runs on pSOS
     */
    public static boolean isPsosApplication(String deviceAndHwType) {
        return deviceAndHwType != null && Devices.is3600Application(deviceAndHwType).booleanValue();
    }

    /**
     * Reads the next values in OID order, in requests of at most
     * maxVarBinds variables, with the SNMPv3 user of the connection if any.
     *
     * @param ip device address
     * @param oids the OIDs to read past
     * @param nextOids gets the OIDs read
     * @param values gets their values
     * @param community SNMPv1 community
     * @param maxVarBinds most variables in one request
     * @return 0, or the error of the first request that failed (as
     *         PnmSnmp.snmpGetNext)
     */
    public static int getNext(String ip, Object[] oids, Object[] nextOids, Object[] values, String community,
            int maxVarBinds) {
        LOG.enter("getNext", new Object[] { ip, Integer.valueOf(oids.length), Integer.valueOf(maxVarBinds) });
        int result = 0;
        for (int start = 0; start < oids.length && result == 0; start += maxVarBinds) {
            int count = Math.min(maxVarBinds, oids.length - start);
            Object[] partOids = new Object[count];
            Object[] partNextOids = new Object[count];
            Object[] partValues = new Object[count];
            System.arraycopy(oids, start, partOids, 0, count);
            result = PnmSnmp.snmpGetNext(ip, partOids, partNextOids, partValues, community,
                    ConnectionInfoObject.getSnmpv3UsmUserEntry(), ConnectionInfoObject.getSnmpv3EngineEntry());
            if (result == 0) {
                System.arraycopy(partNextOids, 0, nextOids, start, count);
                System.arraycopy(partValues, 0, values, start, count);
            }
        }
        LOG.exit("getNext", Integer.valueOf(result));
        return result;
    }
}
