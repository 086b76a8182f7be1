/*
 * Extends SnmpClient with session calls: start one from a DataObject, close one given an address
 * and two untyped objects, and clean up, which may throw IOException.
 */
package css.core.protocol.snmp.session;

import com.adventnet.snmp.snmp2.SnmpClient;

import css.core.service.DataObject;

import java.io.IOException;

/**
 * Snmp Trap Interfaces for Snmp Transport sessions.
 *
 */
public interface SnmpTrapSession extends SnmpClient {

    int startSession(DataObject dataObject);

    int closeSession(String netAddress, Object parseAddress, Object trapLimitObject);

    void cleanEnvironment() throws IOException;

}
