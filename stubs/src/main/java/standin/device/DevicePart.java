/*
 * Stand-in for a radio-network device (base radio, site controller, comparator) that is not
 * rebuilt, part of the device stand-in: one service of the device (SNMP agent, SFTP and FTP
 * servers, serial console, FSP side) that DeviceStandIn starts and stops.
 */
package standin.device;

/**
 * One running service of the device stand-in.
 */
interface DevicePart {

    /**
     * Stops the service and frees what it holds (sockets, threads, work folders).
     */
    void stop();
}
