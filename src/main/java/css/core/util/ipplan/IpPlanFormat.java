package css.core.util.ipplan;

import css.core.util.CssLogger;
import css.core.util.Devices;

/**
 * One entry of an IP plan: for a device type on a subnet, the range of the
 * device IDs and the format of the host name. The domain name format is the
 * one of the subnet.
 * <p>
 * A format is an array of elements: literal parts (e.g. {@code "z"}) and ID
 * specifiers (e.g. {@code "%3$03d"}) that {@link IpPlan} fills with the device,
 * site, zone and subsite IDs (argument 1, 2, 3 and 4).
 */
public class IpPlanFormat
{
    private static final CssLogger LOG = CssLogger.getCssLogger(IpPlanFormat.class);

    /** Device type of the entry. */
    private final Devices m_eDevice;
    /** Subnet of the entry (read directly by IpPlan). */
    final Subnets m_eSubnet;
    /** Lowest device ID. */
    private final int m_nMinDeviceId;
    /** Highest device ID. */
    private final int m_nMaxDeviceId;
    /** Elements of the host name format. */
    private final String[] m_tabHostFormat;

    /**
     * Creates an IP plan entry.
     *
     * @param eDevice the device type
     * @param eSubnet the subnet the device sits on
     * @param nMinDeviceId lowest device ID
     * @param nMaxDeviceId highest device ID
     * @param tabHostFormat elements of the host name format
     */
    public IpPlanFormat(Devices eDevice, Subnets eSubnet, int nMinDeviceId, int nMaxDeviceId, String[] tabHostFormat)
    {
        m_eDevice = eDevice;
        m_eSubnet = eSubnet;
        m_nMinDeviceId = nMinDeviceId;
        m_nMaxDeviceId = nMaxDeviceId;
        m_tabHostFormat = tabHostFormat;
    }

    /**
     * @return the device type of the entry
     */
    public Devices getDevice()
    {
        LOG.enter("getDevice");
        LOG.exit("getDevice", m_eDevice);
        return m_eDevice;
    }

    /**
     * @return the subnet of the entry
     */
    public Subnets getSubnet()
    {
        LOG.enter("getSubnet");
        LOG.exit("getSubnet", m_eSubnet);
        return m_eSubnet;
    }

    /**
     * @return the elements of the host name format
     */
    public String[] getHostFormat()
    {
        LOG.enter("getHostFormat");
        LOG.exit("getHostFormat", m_tabHostFormat);
        return m_tabHostFormat;
    }

    /**
     * @return the elements of the domain name format, those of the subnet
     */
    public String[] getDomainFormat()
    {
        LOG.enter("getDomainFormat");
        String[] tabFormat = m_eSubnet.getDomainFormat();
        LOG.exit("getDomainFormat", tabFormat);
        return tabFormat;
    }

    /**
     * @return the lowest device ID
     */
    public int getMinDeviceId()
    {
        LOG.enter("getMinDeviceId");
        LOG.exit("getMinDeviceId", m_nMinDeviceId);
        return m_nMinDeviceId;
    }

    /**
     * @return the highest device ID
     */
    public int getMaxDeviceId()
    {
        LOG.enter("getMaxDeviceId");
        LOG.exit("getMaxDeviceId", m_nMaxDeviceId);
        return m_nMaxDeviceId;
    }
}
