package css.core.util.ipplan;

import css.core.util.CssLogger;

/**
 * Carries an IP plan into the Device Name wizard ({@link FetchDnsGUI}) and the
 * host name and domain name chosen there back to the caller.
 */
public class IPPlanBean
{
    private static final CssLogger LOG = CssLogger.getCssLogger(IPPlanBean.class);

    /** The IP plan the names are built from. */
    private final IpPlan m_oIpPlan;
    /** Host name chosen, "" when nothing was chosen. */
    private String m_sHostName = IpPlan.INVALID_DEVICE_DATA;
    /** Domain name chosen, "" when nothing was chosen. */
    private String m_sDomain = IpPlan.INVALID_DEVICE_DATA;

    /**
     * Creates a bean for an IP plan; no name is chosen yet.
     *
     * @param oIpPlan the IP plan (device type and format table set)
     */
    public IPPlanBean(IpPlan oIpPlan)
    {
        LOG.enter("IPPlanBean", oIpPlan);
        m_oIpPlan = oIpPlan;
        LOG.exit("IPPlanBean");
    }

    /**
     * @return the host name chosen, "" when nothing was chosen
     */
    public String getHostName()
    {
        LOG.enter("getHostName");
        LOG.exit("getHostName", m_sHostName);
        return m_sHostName;
    }

    /**
     * @return the domain name chosen, "" when nothing was chosen
     */
    public String getDomain()
    {
        LOG.enter("getDomain");
        LOG.exit("getDomain", m_sDomain);
        return m_sDomain;
    }

    /**
     * @return the IP plan the names are built from
     */
    IpPlan getIpPlan()
    {
        return m_oIpPlan;
    }

    /**
     * Keeps the names chosen.
     *
     * @param sHostName the host name, "" for none
     * @param sDomain the domain name, "" for none
     */
    void setNames(String sHostName, String sDomain)
    {
        LOG.enter("setNames", sHostName, sDomain);
        m_sHostName = sHostName;
        m_sDomain = sDomain;
        LOG.exit("setNames");
    }
}
