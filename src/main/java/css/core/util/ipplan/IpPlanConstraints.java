/*
 * Checks zone, site, subsite and device IDs against the limits of one IP-plan subnet. The
 * constructor copies the zone, site, subsite and Tsub limits from the given Subnets constant. The
 * device range stays NOT_APPL until setDeviceRange is called, so until then every device ID
 * passes. Each verify method returns true when its limit is NOT_APPL or the ID lies inside it, and
 * verifyDeviceParameters chains four of them. Site limits are held as a table of min/max pairs
 * rather than one range, and the setters return this so calls can be chained.
 */
package css.core.util.ipplan;

import css.core.util.CssLogger;
import css.core.util.Devices;

import java.util.Arrays;

public class IpPlanConstraints
{
  private final static CssLogger LOG = CssLogger.getCssLogger(IpPlanConstraints.class);
  
  /**
   * Marker for "no limit". verifyZoneId, verifySubsiteId and verifyDeviceId skip their check when
   * the range minimum equals this value.
   */
  public static final int NOT_APPL = -1;
  private int m_nMinZoneId = NOT_APPL;
  private int m_nMaxZoneId = NOT_APPL;
  /**
   * Flat list of inclusive min/max pairs, e.g. {1, 191, 227, 230}. Null means any site ID is
   * accepted.
   */
  private int[] m_tabSiteIdConstraints = null;
  private int m_nMaxDeviceId = NOT_APPL;
  private int m_nMinDeviceId = NOT_APPL;
  private int m_nMaxSubsiteId = NOT_APPL;
  private int m_nMinSubsiteId = NOT_APPL;
  private int m_nMinTsubId = NOT_APPL;
  private int m_nMaxTsubId = NOT_APPL;
  /**
   * Kept only to be returned by getDevice and shown by toString; no check here reads it.
   */
  private final Devices m_eDevice;
  private final Subnets m_eSubnet;

  /**
   *  Constructor.
   * 
   */
  IpPlanConstraints(Devices di, Subnets si)
  {
    LOG.enter("IpPlanConstraints", new Object[] { di, si });
    m_eDevice = di;
    m_eSubnet = si;
    // Each setter writes only its own fields, so their order here does not matter. The device
    // range is not touched and keeps NOT_APPL.
    setZoneRange(si.getMinZoneId(), si.getMaxZoneId());
    setSiteRange(si.getSiteIdConstraints());
    setSubsiteRange(si.getMinSubsiteId(), si.getMaxSubsiteId());
    setTsubRange(si.getMinTsubId(), si.getMaxTsubId());
    LOG.exit("IpPlanConstraints");
  }
  
  IpPlanConstraints setZoneRange(int nMinZoneId, int nMaxZoneId)
  {
    LOG.enter("setZoneRange", new Object[] { nMinZoneId, nMaxZoneId });
    m_nMinZoneId = nMinZoneId;
    m_nMaxZoneId = nMaxZoneId;
    LOG.exit("setZoneRange");
    return this;
  }
  
  /**
   * Keeps the table only when it is non-empty and has an even length, so that verifySiteId and
   * getSiteIdGlobalMax can always read index i + 1. A null table, or any other length such as an
   * empty or three-element array, ends as null, which leaves site IDs unrestricted; only the
   * bad-length case is logged as an error.
   */
  protected IpPlanConstraints setSiteRange(int[] tab)
  {
    if (null != tab)
    {
      // Verify the parameter value.
      if ((tab.length >= 2) && (0 == (tab.length % 2)))
      {
        // OK
        m_tabSiteIdConstraints = tab;
      }
      else
      {
        LOG.error(new Object[] { "setSiteRange - the constraints for " + "site id are not correct: ",
            getSubnet(), Arrays.toString(tab) });
        m_tabSiteIdConstraints = null;
      }
    }
    else
    {
      m_tabSiteIdConstraints = null;
    }
    return this;
  }
  
  /**
   * Not called by the constructor; until it is, verifyDeviceId accepts every value.
   */
  protected IpPlanConstraints setDeviceRange(int nMinDeviceId, int nMaxDeviceId)
  {
    LOG.enter("setDeviceRange", new Object[] { nMinDeviceId, nMaxDeviceId });
    m_nMinDeviceId = nMinDeviceId;
    m_nMaxDeviceId = nMaxDeviceId;
    LOG.exit("setDeviceRange");
    return this;
  }
  
  protected IpPlanConstraints setTsubRange(int nMinTsubId, int nMaxTsubId)
  {
    m_nMinTsubId = nMinTsubId;
    m_nMaxTsubId = nMaxTsubId;
    return this;
  }
  
  protected IpPlanConstraints setSubsiteRange(int nMinSubsiteId, int nMaxSubsiteId)
  {
    LOG.enter("setSubsiteRange", new Object[] { nMinSubsiteId, nMaxSubsiteId });
    m_nMinSubsiteId = nMinSubsiteId;
    m_nMaxSubsiteId = nMaxSubsiteId;
    LOG.exit("setSubsiteRange");
    return this;
  }
  
  public boolean verifyDeviceParameters(int n_zone_id, int n_site_id, int n_subsite_id, int n_device_id)
  {
    LOG.enter("verifyDeviceParameters",
        new Object[] { n_device_id, n_site_id, n_zone_id, n_subsite_id });
    
    // The && short-circuits: checks run in the order device, site, zone, subsite, and the first
    // failure skips the rest. The Tsub range is not checked here.
    boolean bOk = true;
    bOk = bOk && verifyDeviceId(n_device_id);
    bOk = bOk && verifySiteId(n_site_id);
    bOk = bOk && verifyZoneId(n_zone_id);
    bOk = bOk && verifySubsiteId(n_subsite_id);
    
    LOG.exit("verifyDeviceParameters", bOk);
    return bOk;
  }
  
  public boolean verifySubsiteId(int nSubsite)
  {
    LOG.enter("verifySubsiteId", new Object[] { nSubsite });
    
    boolean bOk = true;
    
    // Only the minimum is compared with NOT_APPL; once it is set, the maximum is used as stored.
    // Example: a range of 1 to 32 rejects 0 and 33, while a NOT_APPL minimum accepts any value,
    // even a negative one.
    if (NOT_APPL != getMinSubsiteId())
    {
      if (false == ((getMinSubsiteId() <= nSubsite) && (nSubsite <= getMaxSubsiteId())))
      {
        bOk = false;
      }
    }
    
    LOG.exit("verifySubsiteId", bOk);
    return bOk;
  }
  
  public boolean verifyZoneId(int nZoneId)
  {
    LOG.enter("verifyZoneId", new Object[] { nZoneId });
    
    boolean bOk = true;
    
    if (NOT_APPL != getMinZoneId())
    {
      if (false == ((getMinZoneId() <= nZoneId) && (nZoneId <= getMaxZoneId())))
      {
        bOk = false;
      }
    }
    
    LOG.exit("verifyZoneId", bOk);
    return bOk;
  }
  
  public boolean verifySiteId(int nSiteId)
  {
    LOG.enter("verifySiteId", new Object[] { nSiteId });
    
    // Starts false because, when a table exists, the ID must fall inside at least one pair to
    // pass.
    boolean bOk = false;
    
    if (null != m_tabSiteIdConstraints)
    {
      // Pairs are tested in order and the loop stops at the first match. With {1, 191, 227, 230},
      // site 200 fails both pairs and site 228 matches the second.
      for (int tabI = 0; tabI < m_tabSiteIdConstraints.length; tabI += 2)
      {
        final int TS_MIN = m_tabSiteIdConstraints[tabI];
        final int TS_MAX = m_tabSiteIdConstraints[tabI + 1];
        
        if ((TS_MIN <= nSiteId) && (nSiteId <= TS_MAX))
        {
          bOk = true;
          break;
        }
      }
    }
    else
    // Site IDs are unrestricted.
    {
      bOk = true;
    }
    
    LOG.exit("verifySiteId", bOk);
    return bOk;
  }
  /**
   * Parses the text and delegates to verifySiteId(int). A null string is checked as site 0, which
   * passes only when sites are unrestricted or some pair includes 0. Text that is not an integer
   * is logged at info level and returns false without a range check.
   */
  public boolean verifySiteId(String sSiteNumber)
  {
    boolean v = true;
    int nSite = 0;
    if (null != sSiteNumber)
    {
      try
      {
        nSite = Integer.parseInt(sSiteNumber);
      }
      catch (NumberFormatException e)
      {
        // The Site ID is not an integer number.
        LOG.info(new Object[] { "verifySiteId: Not an integer", sSiteNumber });
        v = false;
      }
    }
    
    if (v)
    {
      v = verifySiteId(nSite);
    }
    return v;
  }
  
  public boolean verifyDeviceId(int nDeviceId)
  {
    LOG.enter("verifyDeviceId", new Object[] { nDeviceId });
    
    boolean bOk = true;
    
    // The device range counts as unset until setDeviceRange gives a minimum other than NOT_APPL.
    if (NOT_APPL != getMinDeviceId())
    {
      if (false == ((getMinDeviceId() <= nDeviceId) && (nDeviceId <= getMaxDeviceId())))
      {
        bOk = false;
      }
    }
    
    LOG.exit("verifyDeviceId", bOk);
    return bOk;
  }
  
  public boolean isConventionalSubsite()
  {
    LOG.enter("isConventionalSubsite");
    boolean b = m_eSubnet.isConventional();
    LOG.exit("isConventionalSubsite", b);
    return b;
  }

  public boolean isTsubDesignated()
  {
    return m_eSubnet.isTsubDesignated();
  }

  public boolean isPrimeSite()
  {
    return m_eSubnet.isPrimeSite();
  }
  
  public int getMaxZoneId()
  {
    LOG.enter("getMaxZoneId");
    LOG.exit("getMaxZoneId", m_nMaxZoneId);
    return m_nMaxZoneId;
  }
  
  public int getMinZoneId()
  {
    LOG.enter("getMinZoneId");
    LOG.exit("getMinZoneId", m_nMinZoneId);
    return m_nMinZoneId;
  }
  
  public int[] getSiteIdConstraints()
  {
    return m_tabSiteIdConstraints;
  }
  
  /**
   * Returns the largest upper bound across all pairs, e.g. 230 for {1, 191, 227, 230}. Because
   * nMax starts at 0, the result is 0 when there is no table, and it is never below 0.
   */
  public int getSiteIdGlobalMax()
  {
    int nMax = 0;
    
    if (null != m_tabSiteIdConstraints)
    {
      for (int tabI = 0; tabI < m_tabSiteIdConstraints.length; tabI += 2)
      {
        final int TS_MAX = m_tabSiteIdConstraints[tabI + 1];
        
        if (nMax < TS_MAX)
        {
          nMax = TS_MAX;
        }
      }
    }
    
    return nMax;
  }

  public int getMaxDeviceId()
  {
    LOG.enter("getMaxDeviceId");
    LOG.exit("getMaxDeviceId", m_nMaxDeviceId);
    return m_nMaxDeviceId;
  }
  
  public int getMinDeviceId()
  {
    LOG.enter("getMinDeviceId");
    LOG.exit("getMinDeviceId", m_nMinDeviceId);
    return m_nMinDeviceId;
  }
  
  public int getMaxSubsiteId()
  {
    LOG.enter("getMaxSubsiteId");
    LOG.exit("getMaxSubsiteId", m_nMaxSubsiteId);
    return m_nMaxSubsiteId;
  }
  public int getMinSubsiteId()
  {
    LOG.enter("getMinSubsiteId");
    LOG.exit("getMinSubsiteId", m_nMinSubsiteId);
    return m_nMinSubsiteId;
  }

  public int getMaxTsubId()
  {
    return m_nMaxTsubId;
  }
  public int getMinTsubId()
  {
    return m_nMinTsubId;
  }
  
  public Devices getDevice()
  {
    LOG.enter("getDevice");
    LOG.exit("getDevice", m_eDevice);
    return m_eDevice;
  }
  
  public Subnets getSubnet()
  {
    LOG.enter("getSubnet");
    LOG.exit("getSubnet", m_eSubnet);
    return m_eSubnet;
  }
  
  @Override
  public String toString()
  {
    // The Tsub range is not part of this text.
    return String
        .format("Device: %s, subnet: %s, dev_id: (%d, %d), "
            + "zone_id: (%d, %d), site_id: (%s), subs_id: (%d, %d),",
            getDevice(), getSubnet(), getMinDeviceId(),
            getMaxDeviceId(), getMinZoneId(),
            getMaxZoneId(), Arrays.toString(getSiteIdConstraints()),
            getMinSubsiteId(), getMaxSubsiteId());
  }

}
