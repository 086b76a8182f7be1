package css.core.util;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Ping checks that a host answers on the network and measures the round trip.
 */
public class Ping {

    /** Returned when the host did not answer. */
    public static final int FAILED = -99;

    private static final CssLogger LOG = CssLogger.getCssLogger(Ping.class);
    private static final int TIMEOUT = 3000;

    /**
     * Pings a host.
     *
     * @param host address or name of the host
     * @param retries how many times to try
     * @return the round-trip time in milliseconds, or {@link #FAILED}
     */
    public int ping(String host, int retries) {
        LOG.enter("ping", host, retries);
        int result = FAILED;
        for (int attempt = 0; attempt < Math.max(1, retries) && result == FAILED; attempt++) {
            try {
                InetAddress address = InetAddress.getByName(host);
                long start = System.currentTimeMillis();
                if (address.isReachable(TIMEOUT)) {
                    result = (int) (System.currentTimeMillis() - start);
                }
            } catch (IOException e) {
                LOG.warn("ping - " + host + " not reached", e);
            }
        }
        LOG.exit("ping", result);
        return result;
    }
}
