/*
 * Enumerates the IP-plan subnets, each with its own ID limits: zone, Tsub and subsite ranges, a
 * table of allowed site ID pairs, the text shown in the GUI, the tokens of its domain format, and
 * three flags (conventional, Tsub-designated, prime site). Every constant except MOCKSUBNET uses
 * the shorter constructor, which fills in zone 1 to 7 and Tsub 1 to 64. IpPlanConstraints reads
 * these values through package-private getters when it is built. Once all constants exist, a
 * static block collects those flagged prime-site or Tsub-designated into the set that getTsub
 * returns.
 */
package css.core.util.ipplan;

import static css.core.util.ipplan.IpPlanConstraints.NOT_APPL;

import css.core.util.CssLogger;

import java.util.EnumSet;
import java.util.Set;

/**
 * Enumeration of the subnets found in the IP plan.
 *
 */
public enum Subnets
{
  /**
   * Arguments for the shorter constructor, in order: site pairs, subsite minimum, subsite maximum,
   * GUI text, domain format tokens, then the conventional, Tsub-designated and prime-site flags.
   * Here sites run 1 to 64 and subsites 1 to 15.
   */
  CIRCUIT_BASED_REMOTE(new int[] {1, 64}, 1, 15, "Circuit-based Simulcast Remote and HPD Hosts", new String[] {
      "ss", "%4$01d", ".site", "%2$01d", ".zone", "%3$01d"}, false, false, false),
  /**
   * The three distributed conventional constants are the only ones with the first flag set.
   * IpPlanConstraints.isConventionalSubsite reports that flag.
   */
  DISTR_CONV_SITE(new int[] {1, 255}, 1, 47, "Distributed Conventional", new String[] {
      "convloc", "%2$01d", ".csub", "%4$01d", ".ucs"}, true, false, false),
  /**
   * Same as DISTR_CONV_SITE except that subsites run up to 64 instead of 47.
   */
  DISTR_CONV_SITE_FROM_7_16(new int[] {1, 255}, 1, 64, "Distributed Conventional",
      new String[] {"convloc", "%2$01d", ".csub", "%4$01d", ".ucs"}, true, false, false),
  DISTR_CONV_SITE_HUBS_ONLY(new int[] {1, 255}, 1, 47, "Distributed Conventional (Hubs Only)", new String[] {
      "convloc", "%2$01d", ".csub", "%4$01d", ".ucs"}, true, false, false),
  IP_SIMULCAST_REMOTE_HDP_SITE(new int[] {1, 64}, 1, 32, "IP Simulcast Remote and HPD Hosts", new String[] {
      "ipss", "%4$01d", ".site", "%2$01d", ".zone", "%3$01d"}, false, false, false),
  /**
   * Two site pairs: IDs 1 to 191 or 227 to 230 pass, and 192 to 226 fail. NOT_APPL subsite limits
   * mean subsite IDs are not checked.
   */
  NM_DISPATCH_CONV_ONLY_SITE(new int[] {1, 191, 227, 230}, NOT_APPL, NOT_APPL, "NM/Dispatch/Conventional Only (non-Tsub)",
      new String[] {"nmd", "%2$01d", ".zone", "%3$01d"}, false, false,
      false),
  INTELLI_SITE(new int[] {1, 100}, NOT_APPL, NOT_APPL, "RF Site", new String[] {
      "site", "%2$01d", ".zone", "%3$01d"}, false, false, false),
  INTELLI_SITE_150RF(new int[] {1, 150}, NOT_APPL, NOT_APPL, "Repeater/HPD Site Subnet (non-Tsub)", new String[] {
      "site", "%2$01d", ".zone", "%3$01d"}, false, false,
      false),
  REPEATER_SITE_SUBNET_NON_TSUB(new int[] {1, 150}, NOT_APPL, NOT_APPL, "Repeater Site Subnet (non-Tsub)",
      new String[] {"site", "%2$01d", ".zone", "%3$01d"}, false, false,
      false),
  HPD_SITE_SUBNET_NON_TSUB(new int[] {1, 150}, NOT_APPL, NOT_APPL, "HPD Site Subnet (non-Tsub)", new String[] {
      "site", "%2$01d", ".zone", "%3$01d"}, false, false,
      false),
  /**
   * With the Tsub-designated flag set, the static block puts this constant into the getTsub set.
   */
  REPEATER_SITE_SUBNET_TSUB(new int[] {1, 150}, 1, 32, "Repeater Site Subnet (Tsub only)", new String[] {
      "site", "%2$01d", ".zone", "%3$01d"}, false, true, false),
  HPD_SITE_SUBNET_TSUB(new int[] {1, 150}, 1, 32, "HPD Site Subnet (Tsub only)", new String[] {
      "site", "%2$01d", ".zone", "%3$01d"}, false, true, false),
  INTELLI_SITE_CM(new int[] {1, 64}, NOT_APPL, NOT_APPL, "Simulcast Prime, Voting Prime (non-Tsub)", new String[] {
      "site", "%2$01d", ".zone", "%3$01d"}, false, false, false),
  /**
   * A null site table leaves site IDs unrestricted, and the domain format has only the zone token.
   */
  TELEPHONY_SITE(null, NOT_APPL, NOT_APPL, "Telephony", new String[] {"zone", "%3$01d"},
      false, false, false),
  REPEATER_HPD_SITE(new int[] {1, 150}, 1, 32, "Repeater/HPD Site Subnet (Tsub only)", new String[] {
      "site", "%2$01d", ".zone", "%3$01d"}, false, true, false),
  NM_DISPATCH_STANDALONE_CONV(new int[] {1, 191, 227, 230}, 1, 32,
      "NM/Dispatch/Standalone Conventional Site Subnet (Tsub only)", new String[] {
          "nmd", "%2$01d", ".zone", "%3$01d"}, false, true, false),
  /**
   * The prime-site flag alone is enough to put this constant into the getTsub set, even though
   * Tsub-designated is false.
   */
  TSUB_PRIME_SITE(new int[] {1, 64}, NOT_APPL, NOT_APPL, "Tsub Prime", new String[] {
      "site", "%2$01d", ".zone", "%3$01d"}, false, false, true),
  INTELLI_SITE_CM__NON_TSUB_REDUNDANT(new int[] {1, 64}, NOT_APPL, NOT_APPL,
      "Simulcast Prime, Voting Prime (non-Tsub) - redundant CM", new String[] {
          "site", "%2$01d", ".zone", "%3$01d"}, false, false, false),
  INTELLI_SITE_CM_TSUB(new int[] {1, 64}, NOT_APPL, NOT_APPL, "Simulcast Prime, Voting Prime, Tsub Prime (Tsub only)",
      new String[] {
          "site", "%2$01d", ".zone", "%3$01d"}, false, false, true), 
  INTELLI_SITE_CM_TSUB_REDUNDANT(new int[] {1, 64}, NOT_APPL, NOT_APPL,
      "Simulcast Prime, Voting Prime, Tsub Prime (Tsub only) - redundant CM",
      new String[] {"site", "%2$01d", ".zone", "%3$01d"}, false, false, true), 
  SIMULCAST_PRIME_VPRIME(new int[] {1, 64}, NOT_APPL, NOT_APPL, "Simulcast Prime, Voting Prime", new String[] {
      "site", "%2$01d", ".zone", "%3$01d"}, false, false, false),
  SIMULCAST_SUBSITE_TSUB(new int[] {1, 64}, 1, 32, "IP Simulcast Subsite Subnet (Tsub Only)", new String[] {
      "ipss", "%4$01d", ".site", "%2$01d", ".zone", "%3$01d"}, false, true, false),
  SIMULCAST_SUBSITE(new int[] {1, 64}, 1, 32, "IP Simulcast Subsite Subnet (non-Tsub)", new String[] {
      "ipss", "%4$01d", ".site", "%2$01d", ".zone", "%3$01d"}, false, false, false),
  /**
   * Differs from SIMULCAST_SUBSITE only in its subsite range of 1 to 64 and its Tsub-designated
   * flag being false.
   */
  SIMULCAST_SUBSITE64(new int[] {1, 64}, 1, 64, "IP Simulcast Subsite Subnet (non-Tsub)",
      new String[] {"ipss", "%4$01d", ".site", "%2$01d", ".zone", "%3$01d"}, false, false, false),
  SIMULCAST_PRIME_NOTSUB(new int[] {1, 64}, NOT_APPL, NOT_APPL, "Simulcast Prime, Voting Prime (non-Tsub)",
      new String[] {"site", "%2$01d", ".zone", "%3$01d"}, false, false, false),
  SMARTX(new int[] {1, 150}, NOT_APPL, NOT_APPL, "Simulcast Prime, Voting Prime (non-Tsub)", new String[] {
      "site", "%2$01d", ".zone", "%3$01d"}, false, false, false), 
  SYSSUBNET(new int[] {1, 64}, 1, 64, "3600 System Subnet", new String[] {
      "ipss", "%4$01d", ".site", "%2$01d", ".zone", "%3$01d"}, false, false, false),
  /**
   * Uses the full constructor, with zone and Tsub limits all 0 and an empty site table. Since a
   * zone minimum of 0 is not NOT_APPL, only zone 0 passes. IpPlanConstraints.setSiteRange logs an
   * error for the empty table and stores null, so any site passes.
   */
  MOCKSUBNET(0, 0, 0, 0, new int[] {}, NOT_APPL, NOT_APPL, "Please specify subnet...", new String[] {}, false, false, false);

  private final String m_sGuiText;
  /**
   * Alternates literal text with positional format specifiers such as %2$01d, which pick an
   * argument by its index. Several constants reuse the same positions.
   */
  private final String[] m_tabDomainFormat;
  private final int m_nMinZone, m_nMaxZone;
  /**
   * Flat list of min/max pairs; null means no site limit.
   */
  private final int[] m_tabSiteMinMaxPairs;
  private final int m_nMinSubsite, m_nMaxSubsite;
  private final int m_nMaxTsubId, m_nMinTsubId;
  private boolean m_bIsConventional;
  private boolean m_tsubDesignated;
  private boolean m_primeSite;
  
  private final static CssLogger LOG = CssLogger.getCssLogger(Subnets.class);

  /**
   * 
   * Default parameters of IP-Plan constraints.
   * 
   * @param tabSiteMinMaxPairs
   *          A list of allowed, consecutive intervals of site IDs, given as min/max pairs.
   * @param tabDomainFormat
   *          Tokens of the subnet's domain format: literal parts, e.g. {@code "ipss"}, followed by
   *          format specifiers, e.g. {@code "%2$01d"}, whose value appears right after the literal.
   */
  private Subnets(int nMinZone,
                 int nMaxZone,
                 int nMinTsubId,
                 int nMaxTsubId,
                 int[] tabSiteMinMaxPairs,
                 int nMinSubsiteId,
                 int nMaxSubsiteId,
                 String sGuiText,
                 String[] tabDomainFormat,
                 boolean isConventional,
                 boolean tsubDesignated,
                 boolean primeSite)
  {
    m_sGuiText = sGuiText;
    m_nMaxZone = nMaxZone;
    m_nMinZone = nMinZone;
    m_tabSiteMinMaxPairs = tabSiteMinMaxPairs;
    m_nMinSubsite = nMinSubsiteId;
    m_nMaxSubsite = nMaxSubsiteId;
    m_nMaxTsubId = nMaxTsubId;
    m_nMinTsubId = nMinTsubId;
    m_tabDomainFormat = tabDomainFormat;
    m_bIsConventional = isConventional;
    m_tsubDesignated = tsubDesignated;
    m_primeSite = primeSite;
  }
  
  private Subnets(int[] tabSiteMinMaxPairs, 
                  int nMinSubsiteId, 
                  int nMaxSubsiteId,
                  String sGuiText, 
                  String[] tabDomainFormat,
                  boolean isConventional,
                  boolean tsubDesignated,
                  boolean primeSite)
  {
    // Supplies the shared defaults: zones 1 to 7 and Tsub IDs 1 to 64.
    this(1, 7, 1, 64, tabSiteMinMaxPairs, nMinSubsiteId, nMaxSubsiteId, 
         sGuiText, tabDomainFormat, isConventional, tsubDesignated, primeSite);
  }
  
  private static final Set<Subnets> tsubSubnets = EnumSet.noneOf(Subnets.class);
  /**
   * Enum constants are created before any later static initializer runs, so values() already
   * returns every constant here.
   */
  static
  {
    if (tsubSubnets.isEmpty())
    {
      for (Subnets s:Subnets.values())
      {
        if (s.isPrimeSite() || s.isTsubDesignated())
        {
          tsubSubnets.add(s);
        }
      }
    }
  }
  
  /**
   * Returns the set object itself rather than a copy.
   */
  public static Set<Subnets> getTsub()
  {
    return tsubSubnets;
  }

  /**
   * Returns the GUI text of the subnet.
   */
  @Override
  public String toString()
  {
    LOG.enter("toString");
    LOG.exit("toString", m_sGuiText);
    // Several constants share this text, e.g. SMARTX, INTELLI_SITE_CM and SIMULCAST_PRIME_NOTSUB,
    // so it does not identify a single constant. IpPlanConstraints' error log and toString print
    // it.
    return m_sGuiText;
  }
  
  String[] getDomainFormat()
  {
    LOG.enter("getDomainFormat");
    LOG.exit("getDomainFormat", m_tabDomainFormat);
    // Returns the stored array itself; MOCKSUBNET's array is empty.
    return m_tabDomainFormat;
  }
  
  int getMinZoneId()
  {
    LOG.enter("getMinZoneId");
    LOG.exit("getMinZoneId", m_nMinZone);
    return m_nMinZone;
  }
  
  /**
   * Obtain maximum zone ID for the subnet.
   * 
   * @return Maximal zone ID.
   */
  int getMaxZoneId()
  {
    LOG.enter("getMaxZoneId");
    LOG.exit("getMaxZoneId", m_nMaxZone);
    return m_nMaxZone;
  }
  
  /**
   * @return An array with constraints, or null.
   */
  int[] getSiteIdConstraints()
  {
    // Null only for TELEPHONY_SITE and empty only for MOCKSUBNET. IpPlanConstraints.setSiteRange
    // ends with no site limit in both cases.
    return m_tabSiteMinMaxPairs;
  }
  
  /**
   * @return Whether the subnet is one of the conventional subnets.
   */
  boolean isConventional()
  {
    return m_bIsConventional;
  }

  boolean isPrimeSite()
  {
    return m_primeSite;
  }

  boolean isTsubDesignated()
  {
    return m_tsubDesignated;
  }
  
  /**
   * Obtain minimum subsite ID.
   * 
   * @return The minimum subsite ID.
   */
  int getMinSubsiteId()
  {
    LOG.enter("getMinSubsiteId");
    LOG.exit("getMinSubsiteId", m_nMinSubsite);
    return m_nMinSubsite;
  }
  
  /**
   * Obtain maximum subsite ID.
   * 
   * @return The maximum subsite ID.
   */
  int getMaxSubsiteId()
  {
    LOG.enter("getMaxSubsiteId");
    LOG.exit("getMaxSubsiteId", m_nMaxSubsite);
    return m_nMaxSubsite;
  }

  /**
   * IpPlanConstraints copies these Tsub limits into its own fields, but none of its verify methods
   * test them.
   */
  public int getMaxTsubId()
  {
    return m_nMaxTsubId;
  }
  public int getMinTsubId()
  {
    return m_nMinTsubId;
  }
};
