/*
 * Picks the table of IP plan entries that matches the release version of the loaded metadata and
 * attaches it to a new IpPlan for the requested device. Each table is a static array of
 * IpPlanFormat entries. An entry pairs a Devices constant with a Subnets constant, two integers
 * (every entry shown starts with 1) and a list of name pieces that mixes literal text with the
 * java.util.Formatter specifiers declared at the top. getIpPlan reads the version string from
 * MetadataAcquisitionService, turns it into a release code and compares that code with the
 * VERSION_ constants from newest to oldest, installing the first table whose threshold is met;
 * format79 is kept if any step inside the try throws. ALL_IP_PLANS lists the tables oldest first,
 * and getLatestIpPlan returns its last slot without looking at the metadata. There is no instance
 * state: all tables are static and shared by every caller.
 */
package css.core.util.ipplan;

import css.core.appservices.mas.MetadataAcquisitionService;
import css.core.appservices.mas.VersionObj;
import css.core.util.CssLogger;
import css.core.util.Devices;

/**
 * This factory returns one of the IP Plans based on version of metadata
 */
public class IpPlanFactory {
    /**
     * Used only by getIpPlan's catch block to record why the version could not be resolved. In
     * that case the method still returns a plan with format79 and does not rethrow, so this log
     * entry is the visible trace of the fallback.
     */
    private static final CssLogger LOG = CssLogger.getCssLogger(IpPlanFactory.class);

    /**
     * These constants use java.util.Formatter positional syntax. %N$ picks the Nth argument of the
     * format call, the 0 flag pads with leading zeros, the number after it sets the minimum digit
     * count, and d prints a decimal integer. Position is the only link between a specifier and a
     * value, so whatever is passed third fills every ZONEID specifier, second every SITEID, first
     * every DEVID and fourth every SUBSID, however often each appears in one template. A width of
     * 1 never pads: 7 prints as 7 and 42 as 42.
     */
    static final String ZONEID_1C = "%3$01d";
    static final String ZONEID_2C = "%3$02d";
    /**
     * Three-digit zone field; in the tables it always follows the literal "z". Zone 5 renders as
     * 005 and zone 12 as 012. The width is a minimum, not a limit, so zone 1234 prints in full as
     * 1234 and the resulting name is one character longer rather than cut. An argument that is not
     * an integral type makes Formatter throw IllegalFormatConversionException.
     */
    static final String ZONEID_3C = "%3$03d";
    static final String SITEID_1C = "%2$01d";
    static final String SITEID_2C = "%2$02d";
    /**
     * Three-digit site field, written after "s" in zone/site names, after "nmd" in the NM dispatch
     * conventional names and after "l" in the distributed conventional names. Site 7 gives 007. A
     * negative value keeps its sign inside the width, so -7 gives -07, which changes the name's
     * shape while keeping its length.
     */
    static final String SITEID_3C = "%2$03d";
    /**
     * One-digit device field. It closes the short names made of just a device DNS name and the
     * index, as in the CM, SSC, ISC and ISR entries and the circuit-based HPD and LSS entries. It
     * also closes the RDM and SMARTX zone/site names, where SMARTX appends "cp1" after it, and the
     * redundant CM names, which append "b". Device 3 gives 3 and device 12 gives 12, so names
     * built with it vary in length once the index passes 9.
     */
    static final String DEVID_1C = "%1$01d";
    /**
     * Two-digit device field, used at the end of the longer zone/site names and of the distributed
     * conventional names that start with "cs". Device 4 gives 04 and device 30 gives 30, so
     * indexes 1 to 99 keep the name at a fixed length. Index 100 or more prints three digits.
     */
    static final String DEVID_2C = "%1$02d";
    static final String SUBSID_1C = "%4$01d";
    /**
     * Two-digit subsite field. In the distributed conventional entries it comes right after "cs",
     * at the front of the name. In the circuit-based, IP simulcast and simulcast subsite entries
     * it sits between the site field and the device part, sometimes followed by "i". Subsite 3
     * gives 03. Any template holding it needs a fourth format argument; without one, Formatter
     * throws MissingFormatArgumentException.
     */
    static final String SUBSID_2C = "%4$02d";


    /**
     * The VERSION_ values are integer release codes compared in getIpPlan with
     * VersionObj.getReleaseVersion. Ordering comes from these integers alone, not from the dotted
     * strings in the trailing comments. This one, 21, is the lowest threshold: any code below it
     * gets format79. Codes 22 to 24 have no constant of their own, so they fall under this
     * threshold as well.
     */
    public static final int VERSION_712 = 21; //Version 7.12
    /**
     * Threshold for format714. Because the tests run newest first, a code reaches this comparison
     * only after failing every higher one. That means both 25 and 26 select format714 here.
     */
    public static final int VERSION_714 = 25; //Version 7.14
    public static final int VERSION_715 = 26; //Version 7.15
    /**
     * Threshold for format716. Code 27 is the only value that selects it, because 28 already
     * satisfies the VERSION_717 test that runs before this one.
     */
    public static final int VERSION_716 = 27; //Version 7.16
    /**
     * Threshold for format717. Like VERSION_716, it is reached by exactly one code, 28, since 29
     * is taken by VERSION_7171.
     */
    public static final int VERSION_717 = 28; //Version 7.17
    /**
     * Threshold for format7171, reached only by code 29. The device groups listed in that table
     * are CONVBR, GRV, GSLC and GSLC2.
     */
    public static final int VERSION_7171 = 29; //Version 7.17.1
    /**
     * Highest threshold and the first one tested, so every code of 30 or more selects format7172,
     * including codes newer than any constant here. Adding a newer table means adding a constant,
     * a branch placed above this test and an entry at the end of ALL_IP_PLANS, which is the slot
     * getLatestIpPlan returns.
     */
    public static final int VERSION_7172 = 30; //Version 7.17.2


    /**
     * Default IpPlan, used for metadata releases older than 7.12
     */
    public static final IpPlanFormat[] format79 = new IpPlanFormat[] {
            /*
             * CM configurations
             */
            new IpPlanFormat(Devices.CM, Subnets.INTELLI_SITE, 1, 30, new String[] { Devices.CM.getDnsName(), DEVID_1C }),

            /*
             * CONVCM and CONVBR configurations
             */
            new IpPlanFormat(Devices.CONVCM, Subnets.INTELLI_SITE, 1, 200, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.CONVCM.getDnsName(),   DEVID_2C }),
            new IpPlanFormat(Devices.CONVCM, Subnets.NM_DISPATCH_CONV_ONLY_SITE, 1, 200, new String[] { "z", ZONEID_3C, "nmd", SITEID_3C, Devices.CONVCM.getDnsName(),   DEVID_2C }),
            new IpPlanFormat(Devices.CONVCM, Subnets.DISTR_CONV_SITE, 1, 200, new String[] {"cs", SUBSID_2C, "l", SITEID_3C, "ccm", DEVID_2C}),
            new IpPlanFormat(Devices.CONVBR, Subnets.NM_DISPATCH_CONV_ONLY_SITE, 1, 200, new String[] { "z", ZONEID_3C, "nmd", SITEID_3C, Devices.CONVBR.getDnsName(),  DEVID_2C }),
            new IpPlanFormat(Devices.CONVBR, Subnets.DISTR_CONV_SITE, 1, 200, new String[] {"cs", SUBSID_2C, "l", SITEID_3C, "cbr", DEVID_2C}),
            new IpPlanFormat(Devices.CONVBR, Subnets.INTELLI_SITE, 1, 200, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.CONVBR.getDnsName(),  DEVID_2C }),
            new IpPlanFormat(Devices.CONVBR, Subnets.CIRCUIT_BASED_REMOTE, 1, 4, new String[] {"z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, Devices.CONVBR.getDnsName(),  DEVID_2C }),
            new IpPlanFormat(Devices.CONVBR, Subnets.IP_SIMULCAST_REMOTE_HDP_SITE, 1, 30, new String[] {"z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, Devices.CONVBR.getDnsName(),  DEVID_2C }),

            /*
             * GCPCSC configurations
             */
            new IpPlanFormat(Devices.GCPCSC, Subnets.NM_DISPATCH_CONV_ONLY_SITE, 1, 2, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.GCPCSC.getDnsName(),   DEVID_2C }),
            new IpPlanFormat(Devices.GCPCSC, Subnets.DISTR_CONV_SITE, 1, 2, new String[] {"cs", SUBSID_2C, "l", SITEID_3C, Devices.GCPCSC.getDnsName(), DEVID_2C}),

            /*
             * HPD configurations
             */
            new IpPlanFormat(Devices.HPDBR, Subnets.IP_SIMULCAST_REMOTE_HDP_SITE, 1, 5, new String[] {"z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, "i", Devices.HPDBR.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.HPDBR, Subnets.INTELLI_SITE, 1, 5, new String[] {Devices.HPDBR.getDnsName(), DEVID_1C}),
            new IpPlanFormat(Devices.HPDBR, Subnets.CIRCUIT_BASED_REMOTE, 1, 5, new String[] {Devices.HPDBR.getDnsName(), DEVID_1C}),
            new IpPlanFormat(Devices.HPDSC, Subnets.IP_SIMULCAST_REMOTE_HDP_SITE, 1, 2, new String[] {"z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, "i", Devices.HPDSC.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.HPDSC, Subnets.INTELLI_SITE, 1, 2, new String[] {Devices.HPDSC.getDnsName(), DEVID_1C}),
            new IpPlanFormat(Devices.HPDSC, Subnets.CIRCUIT_BASED_REMOTE, 1, 2, new String[] {Devices.HPDSC.getDnsName(), DEVID_1C}),

            /*
             * VPM configurations
             */
            new IpPlanFormat(Devices.VPM, Subnets.NM_DISPATCH_CONV_ONLY_SITE, 1, 50, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.VPM.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.VPM, Subnets.DISTR_CONV_SITE, 1, 50, new String[] {"cs", SUBSID_2C, "l", SITEID_3C, Devices.VPM.getDnsName(), DEVID_2C}),

            /*
             * LSS configurations
             */
            new IpPlanFormat(Devices.LSS, Subnets.CIRCUIT_BASED_REMOTE, 1, 30, new String[] { Devices.LSS.getDnsName(), DEVID_1C }),
            new IpPlanFormat(Devices.LSS, Subnets.IP_SIMULCAST_REMOTE_HDP_SITE, 1, 30, new String[] { "z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, "i",

                    Devices.LSS.getDnsName(), DEVID_2C }),

            /*
             * SSC configurations
             */
            new IpPlanFormat(Devices.SSC, Subnets.INTELLI_SITE, 1, 2, new String[] { Devices.SSC.getDnsName(), DEVID_1C }),

            /*
             * RDM configurations
             */
            new IpPlanFormat(Devices.RDM, Subnets.IP_SIMULCAST_REMOTE_HDP_SITE, 1, 2, new String[] { "z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C,
                     Devices.RDM.getDnsName(), DEVID_1C }),

            //Intelligent sites common across master and remote
            new IpPlanFormat(Devices.ISC, Subnets.INTELLI_SITE, 1, 2, new String[] { Devices.ISC.getDnsName(), DEVID_1C }),
            new IpPlanFormat(Devices.ISR, Subnets.INTELLI_SITE, 1, 28, new String[] { Devices.ISR.getDnsName(), DEVID_1C }),

            /*
             * smartX
             */
             new IpPlanFormat(Devices.SMARTX, Subnets.INTELLI_SITE, 1, 2, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.SMARTX.getDnsName(), DEVID_1C, "cp1"}),

            new IpPlanFormat(Devices.TMG, Subnets.TELEPHONY_SITE, 1, 20, new String[] { "z", ZONEID_3C, Devices.TMG.getDnsName(), DEVID_2C }),
            };


    /**
     * Get the 7.12 specific IpPlan.  Differences with format79:
     *    CONVCM on the intelligent site uses INTELLI_SITE_CM
     */
    public static final IpPlanFormat[] format712 = new IpPlanFormat[] {

            /* CM configurations */
            new IpPlanFormat(Devices.CM, Subnets.INTELLI_SITE, 1, 30, new String[] { Devices.CM.getDnsName(), DEVID_1C }),
            /* CONVCM configurations */
            new IpPlanFormat(Devices.CONVCM, Subnets.INTELLI_SITE_CM, 1, 200, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.CONVCM.getDnsName(),   DEVID_2C }),
            new IpPlanFormat(Devices.CONVCM, Subnets.NM_DISPATCH_CONV_ONLY_SITE, 1, 200, new String[] { "z", ZONEID_3C, "nmd", SITEID_3C, Devices.CONVCM.getDnsName(),   DEVID_2C }),
            new IpPlanFormat(Devices.CONVCM, Subnets.DISTR_CONV_SITE, 1, 200, new String[] {"cs", SUBSID_2C, "l", SITEID_3C, "ccm", DEVID_2C}),
            /* CONVBR configurations */
            new IpPlanFormat(Devices.CONVBR, Subnets.NM_DISPATCH_CONV_ONLY_SITE, 1, 200, new String[] { "z", ZONEID_3C, "nmd", SITEID_3C, Devices.CONVBR.getDnsName(),  DEVID_2C }),
            new IpPlanFormat(Devices.CONVBR, Subnets.DISTR_CONV_SITE, 1, 200, new String[] {"cs", SUBSID_2C, "l", SITEID_3C, "cbr", DEVID_2C}),
            new IpPlanFormat(Devices.CONVBR, Subnets.INTELLI_SITE, 1, 200, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.CONVBR.getDnsName(),  DEVID_2C }),
            new IpPlanFormat(Devices.CONVBR, Subnets.CIRCUIT_BASED_REMOTE, 1, 4, new String[] {"z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, Devices.CONVBR.getDnsName(),  DEVID_2C }),
            new IpPlanFormat(Devices.CONVBR, Subnets.IP_SIMULCAST_REMOTE_HDP_SITE, 1, 30, new String[] {"z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, Devices.CONVBR.getDnsName(),  DEVID_2C }),

            /* GCPCSC configurations */
            new IpPlanFormat(Devices.GCPCSC, Subnets.NM_DISPATCH_CONV_ONLY_SITE, 1, 2, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.GCPCSC.getDnsName(),   DEVID_2C }),
            new IpPlanFormat(Devices.GCPCSC, Subnets.DISTR_CONV_SITE, 1, 2, new String[] {"cs", SUBSID_2C, "l", SITEID_3C, Devices.GCPCSC.getDnsName(), DEVID_2C}),

             /* HPD configurations */
            new IpPlanFormat(Devices.HPDBR, Subnets.IP_SIMULCAST_REMOTE_HDP_SITE, 1, 5, new String[] {"z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, "i", Devices.HPDBR.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.HPDBR, Subnets.INTELLI_SITE, 1, 5, new String[] {Devices.HPDBR.getDnsName(), DEVID_1C}),
            new IpPlanFormat(Devices.HPDBR, Subnets.CIRCUIT_BASED_REMOTE, 1, 5, new String[] {Devices.HPDBR.getDnsName(), DEVID_1C}),
            new IpPlanFormat(Devices.HPDSC, Subnets.IP_SIMULCAST_REMOTE_HDP_SITE, 1, 2, new String[] {"z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, "i", Devices.HPDSC.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.HPDSC, Subnets.INTELLI_SITE, 1, 2, new String[] {Devices.HPDSC.getDnsName(), DEVID_1C}),
            new IpPlanFormat(Devices.HPDSC, Subnets.CIRCUIT_BASED_REMOTE, 1, 2, new String[] {Devices.HPDSC.getDnsName(), DEVID_1C}),

            /* VPM configurations */
            new IpPlanFormat(Devices.VPM, Subnets.NM_DISPATCH_CONV_ONLY_SITE, 1, 50, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.VPM.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.VPM, Subnets.DISTR_CONV_SITE, 1, 50, new String[] {"cs", SUBSID_2C, "l", SITEID_3C, Devices.VPM.getDnsName(), DEVID_2C}),

            /* LSS configurations */
            new IpPlanFormat(Devices.LSS, Subnets.CIRCUIT_BASED_REMOTE, 1, 30, new String[] { Devices.LSS.getDnsName(), DEVID_1C }),
            new IpPlanFormat(Devices.LSS, Subnets.IP_SIMULCAST_REMOTE_HDP_SITE, 1, 30, new String[] { "z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, "i", Devices.LSS.getDnsName(), DEVID_2C }),

            /* SSC configurations */
            new IpPlanFormat(Devices.SSC, Subnets.INTELLI_SITE, 1, 2, new String[] { Devices.SSC.getDnsName(), DEVID_1C }),

            /* RDM configurations */
            new IpPlanFormat(Devices.RDM, Subnets.IP_SIMULCAST_REMOTE_HDP_SITE, 1, 2, new String[] { "z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C,  Devices.RDM.getDnsName(), DEVID_1C }),

            //Intelligent sites common across master and remote
            new IpPlanFormat(Devices.ISC, Subnets.INTELLI_SITE, 1, 2, new String[] { Devices.ISC.getDnsName(), DEVID_1C }),
            new IpPlanFormat(Devices.ISR, Subnets.INTELLI_SITE, 1, 28, new String[] { Devices.ISR.getDnsName(), DEVID_1C }),

            new IpPlanFormat(Devices.SMARTX, Subnets.INTELLI_SITE, 1, 2, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.SMARTX.getDnsName(), DEVID_1C, "cp1"}),
            /* telephony site subnet */
            new IpPlanFormat(Devices.TMG, Subnets.TELEPHONY_SITE, 1, 20, new String[] { "z", ZONEID_3C, Devices.TMG.getDnsName(), DEVID_2C })
            };





    /**
     * Get the 7.14 specific IpPlan.  Differences with format712:
     *    CM and SSC use INTELLI_SITE_CM, SSC allows up to 3 devices
     *    CONVBR, HPDBR, HPDSC, ISC, ISR and SMARTX use INTELLI_SITE_150RF
     */
    public static final IpPlanFormat[] format714 = new IpPlanFormat[] {
    		/* CM configurations */
    	        new IpPlanFormat(Devices.CM, Subnets.INTELLI_SITE_CM, 1, 30, new String[] { Devices.CM.getDnsName(), DEVID_1C }),
    	        /* CONVCM configurations */
    	        new IpPlanFormat(Devices.CONVCM, Subnets.INTELLI_SITE_CM, 1, 200, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.CONVCM.getDnsName(),   DEVID_2C }),
    	        new IpPlanFormat(Devices.CONVCM, Subnets.NM_DISPATCH_CONV_ONLY_SITE, 1, 200, new String[] { "z", ZONEID_3C, "nmd", SITEID_3C, Devices.CONVCM.getDnsName(),   DEVID_2C }),
    	        new IpPlanFormat(Devices.CONVCM, Subnets.DISTR_CONV_SITE, 1, 200, new String[] {"cs", SUBSID_2C, "l", SITEID_3C, "ccm", DEVID_2C}),
    	        /* CONVBR configurations */
    	        new IpPlanFormat(Devices.CONVBR, Subnets.NM_DISPATCH_CONV_ONLY_SITE, 1, 200, new String[] { "z", ZONEID_3C, "nmd", SITEID_3C, Devices.CONVBR.getDnsName(),  DEVID_2C }),
    	        new IpPlanFormat(Devices.CONVBR, Subnets.DISTR_CONV_SITE, 1, 200, new String[] {"cs", SUBSID_2C, "l", SITEID_3C, "cbr", DEVID_2C}),
    	        new IpPlanFormat(Devices.CONVBR, Subnets.INTELLI_SITE_150RF, 1, 200, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.CONVBR.getDnsName(),  DEVID_2C }),
    	        new IpPlanFormat(Devices.CONVBR, Subnets.CIRCUIT_BASED_REMOTE, 1, 4, new String[] {"z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, Devices.CONVBR.getDnsName(),  DEVID_2C }),
    	        new IpPlanFormat(Devices.CONVBR, Subnets.IP_SIMULCAST_REMOTE_HDP_SITE, 1, 30, new String[] {"z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, Devices.CONVBR.getDnsName(),  DEVID_2C }),

    	        /* GCPCSC configurations */
    	        new IpPlanFormat(Devices.GCPCSC, Subnets.NM_DISPATCH_CONV_ONLY_SITE, 1, 2, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.GCPCSC.getDnsName(),   DEVID_2C }),
    	        new IpPlanFormat(Devices.GCPCSC, Subnets.DISTR_CONV_SITE, 1, 2, new String[] {"cs", SUBSID_2C, "l", SITEID_3C, Devices.GCPCSC.getDnsName(), DEVID_2C}),

    	         /* HPD configurations */
    	        new IpPlanFormat(Devices.HPDBR, Subnets.IP_SIMULCAST_REMOTE_HDP_SITE, 1, 5, new String[] {"z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, "i", Devices.HPDBR.getDnsName(), DEVID_2C }),
    	        new IpPlanFormat(Devices.HPDBR, Subnets.INTELLI_SITE_150RF, 1, 5, new String[] {Devices.HPDBR.getDnsName(), DEVID_1C}),
    	        new IpPlanFormat(Devices.HPDBR, Subnets.CIRCUIT_BASED_REMOTE, 1, 5, new String[] {Devices.HPDBR.getDnsName(), DEVID_1C}),
    	        new IpPlanFormat(Devices.HPDSC, Subnets.IP_SIMULCAST_REMOTE_HDP_SITE, 1, 2, new String[] {"z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, "i", Devices.HPDSC.getDnsName(), DEVID_2C }),
    	        new IpPlanFormat(Devices.HPDSC, Subnets.INTELLI_SITE_150RF, 1, 2, new String[] {Devices.HPDSC.getDnsName(), DEVID_1C}),
    	        new IpPlanFormat(Devices.HPDSC, Subnets.CIRCUIT_BASED_REMOTE, 1, 2, new String[] {Devices.HPDSC.getDnsName(), DEVID_1C}),

    	        /* VPM configurations */
    	        new IpPlanFormat(Devices.VPM, Subnets.NM_DISPATCH_CONV_ONLY_SITE, 1, 50, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.VPM.getDnsName(), DEVID_2C }),
    	        new IpPlanFormat(Devices.VPM, Subnets.DISTR_CONV_SITE, 1, 50, new String[] {"cs", SUBSID_2C, "l", SITEID_3C, Devices.VPM.getDnsName(), DEVID_2C}),

    	        /* LSS configurations */
    	        new IpPlanFormat(Devices.LSS, Subnets.CIRCUIT_BASED_REMOTE, 1, 30, new String[] { Devices.LSS.getDnsName(), DEVID_1C }),
    	        new IpPlanFormat(Devices.LSS, Subnets.IP_SIMULCAST_REMOTE_HDP_SITE, 1, 30, new String[] { "z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, "i", Devices.LSS.getDnsName(), DEVID_2C }),

    	        /* SSC configurations */
    	        new IpPlanFormat(Devices.SSC, Subnets.INTELLI_SITE_CM, 1, 3, new String[] { Devices.SSC.getDnsName(), DEVID_1C }),

    	        /* RDM configurations */
    	        new IpPlanFormat(Devices.RDM, Subnets.IP_SIMULCAST_REMOTE_HDP_SITE, 1, 2, new String[] { "z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C,  Devices.RDM.getDnsName(), DEVID_1C }),

                //Intelligent sites common across master and remote
                new IpPlanFormat(Devices.ISC, Subnets.INTELLI_SITE_150RF, 1, 2, new String[] { Devices.ISC.getDnsName(), DEVID_1C }),
                new IpPlanFormat(Devices.ISR, Subnets.INTELLI_SITE_150RF, 1, 28, new String[] { Devices.ISR.getDnsName(), DEVID_1C }),
                new IpPlanFormat(Devices.SMARTX, Subnets.INTELLI_SITE_150RF, 1, 2, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.SMARTX.getDnsName(), DEVID_1C, "cp1"}),
                /* telephony site subnet */
                new IpPlanFormat(Devices.TMG, Subnets.TELEPHONY_SITE, 1, 20, new String[] { "z", ZONEID_3C, Devices.TMG.getDnsName(), DEVID_2C })
    	        };






    /**
     * Get the 7.16 specific IpPlan.  Differences with format714:
     *    Distributed conventional sites use DISTR_CONV_SITE_FROM_7_16
     *    CONVCM and CONVBR allow up to 30 devices on these and the intelligent site subnets
     */
    public static final IpPlanFormat[] format716 = new IpPlanFormat[] {
            /* CM configurations */
            new IpPlanFormat(Devices.CM, Subnets.INTELLI_SITE_CM, 1, 30, new String[] { Devices.CM.getDnsName(), DEVID_1C }),
            /* CONVCM configurations */
            new IpPlanFormat(Devices.CONVCM, Subnets.INTELLI_SITE_CM, 1, 30, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.CONVCM.getDnsName(),   DEVID_2C }),
            new IpPlanFormat(Devices.CONVCM, Subnets.NM_DISPATCH_CONV_ONLY_SITE, 1, 200, new String[] { "z", ZONEID_3C, "nmd", SITEID_3C, Devices.CONVCM.getDnsName(),   DEVID_2C }),
            new IpPlanFormat(Devices.CONVCM, Subnets.DISTR_CONV_SITE_FROM_7_16, 1, 30, new String[] {"cs", SUBSID_2C, "l", SITEID_3C, "ccm", DEVID_2C}),
            /* CONVBR configurations */
            new IpPlanFormat(Devices.CONVBR, Subnets.NM_DISPATCH_CONV_ONLY_SITE, 1, 200, new String[] { "z", ZONEID_3C, "nmd", SITEID_3C, Devices.CONVBR.getDnsName(),  DEVID_2C }),
            new IpPlanFormat(Devices.CONVBR, Subnets.DISTR_CONV_SITE_FROM_7_16, 1, 30, new String[] {"cs", SUBSID_2C, "l", SITEID_3C, "cbr", DEVID_2C}),
            new IpPlanFormat(Devices.CONVBR, Subnets.INTELLI_SITE_150RF, 1, 30, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.CONVBR.getDnsName(),  DEVID_2C }),
            new IpPlanFormat(Devices.CONVBR, Subnets.CIRCUIT_BASED_REMOTE, 1, 4, new String[] {"z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, Devices.CONVBR.getDnsName(),  DEVID_2C }),
            new IpPlanFormat(Devices.CONVBR, Subnets.IP_SIMULCAST_REMOTE_HDP_SITE, 1, 30, new String[] {"z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, Devices.CONVBR.getDnsName(),  DEVID_2C }),

            /* GCPCSC configurations */
            new IpPlanFormat(Devices.GCPCSC, Subnets.NM_DISPATCH_CONV_ONLY_SITE, 1, 2, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.GCPCSC.getDnsName(),   DEVID_2C }),
            new IpPlanFormat(Devices.GCPCSC, Subnets.DISTR_CONV_SITE_FROM_7_16, 1, 2, new String[] {"cs", SUBSID_2C, "l", SITEID_3C, Devices.GCPCSC.getDnsName(), DEVID_2C}),

             /* HPD configurations */
            new IpPlanFormat(Devices.HPDBR, Subnets.IP_SIMULCAST_REMOTE_HDP_SITE, 1, 5, new String[] {"z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, "i", Devices.HPDBR.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.HPDBR, Subnets.INTELLI_SITE_150RF, 1, 5, new String[] {Devices.HPDBR.getDnsName(), DEVID_1C}),
            new IpPlanFormat(Devices.HPDBR, Subnets.CIRCUIT_BASED_REMOTE, 1, 5, new String[] {Devices.HPDBR.getDnsName(), DEVID_1C}),
            new IpPlanFormat(Devices.HPDSC, Subnets.IP_SIMULCAST_REMOTE_HDP_SITE, 1, 2, new String[] {"z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, "i", Devices.HPDSC.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.HPDSC, Subnets.INTELLI_SITE_150RF, 1, 2, new String[] {Devices.HPDSC.getDnsName(), DEVID_1C}),
            new IpPlanFormat(Devices.HPDSC, Subnets.CIRCUIT_BASED_REMOTE, 1, 2, new String[] {Devices.HPDSC.getDnsName(), DEVID_1C}),

            /* VPM configurations */
            new IpPlanFormat(Devices.VPM, Subnets.NM_DISPATCH_CONV_ONLY_SITE, 1, 50, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.VPM.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.VPM, Subnets.DISTR_CONV_SITE_FROM_7_16, 1, 50, new String[] {"cs", SUBSID_2C, "l", SITEID_3C, Devices.VPM.getDnsName(), DEVID_2C}),

            /* LSS configurations */
            new IpPlanFormat(Devices.LSS, Subnets.CIRCUIT_BASED_REMOTE, 1, 30, new String[] { Devices.LSS.getDnsName(), DEVID_1C }),
            new IpPlanFormat(Devices.LSS, Subnets.IP_SIMULCAST_REMOTE_HDP_SITE, 1, 30, new String[] { "z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, "i", Devices.LSS.getDnsName(), DEVID_2C }),

            /* SSC configurations */
            new IpPlanFormat(Devices.SSC, Subnets.INTELLI_SITE_CM, 1, 3, new String[] { Devices.SSC.getDnsName(), DEVID_1C }),

            /* RDM configurations */
            new IpPlanFormat(Devices.RDM, Subnets.IP_SIMULCAST_REMOTE_HDP_SITE, 1, 2, new String[] { "z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C,  Devices.RDM.getDnsName(), DEVID_1C }),

            //Intelligent sites common across master and remote
            new IpPlanFormat(Devices.ISC, Subnets.INTELLI_SITE_150RF, 1, 2, new String[] { Devices.ISC.getDnsName(), DEVID_1C }),
            new IpPlanFormat(Devices.ISR, Subnets.INTELLI_SITE_150RF, 1, 28, new String[] { Devices.ISR.getDnsName(), DEVID_1C }),
            new IpPlanFormat(Devices.SMARTX, Subnets.INTELLI_SITE_150RF, 1, 2, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.SMARTX.getDnsName(), DEVID_1C, "cp1"}),
            /* telephony site subnet */
            new IpPlanFormat(Devices.TMG, Subnets.TELEPHONY_SITE, 1, 20, new String[] { "z", ZONEID_3C, Devices.TMG.getDnsName(), DEVID_2C })
            	};




    /**
     * Get the 7.17 specific IpPlan.  Differences with format716:
     *    adds TSUB, redundant, simulcast, standalone conventional and repeater/HPD site subnets
     */
    public static final IpPlanFormat[] format717 = new IpPlanFormat[] {

        /* CM configurations */
        new IpPlanFormat(Devices.CM, Subnets.INTELLI_SITE_CM, 1, 30, new String[] { Devices.CM.getDnsName(), DEVID_1C }),
        new IpPlanFormat(Devices.CM, Subnets.INTELLI_SITE_CM_TSUB, 1, 30, new String[] { Devices.CM.getDnsName(), DEVID_1C }),
        new IpPlanFormat(Devices.CM, Subnets.INTELLI_SITE_CM__NON_TSUB_REDUNDANT, 1, 30, new String[] { Devices.CM.getDnsName(), DEVID_1C, "b" }),
        new IpPlanFormat(Devices.CM, Subnets.INTELLI_SITE_CM_TSUB_REDUNDANT, 1, 30, new String[] { Devices.CM.getDnsName(), DEVID_1C, "b" }),
        /* CONVCM configurations */
        new IpPlanFormat(Devices.CONVCM, Subnets.NM_DISPATCH_CONV_ONLY_SITE, 1, 30, new String[] { "z", ZONEID_3C, "nmd", SITEID_3C, Devices.CONVCM.getDnsName(), DEVID_2C }),
        new IpPlanFormat(Devices.CONVCM, Subnets.DISTR_CONV_SITE_FROM_7_16, 1, 30, new String[] { "cs", SUBSID_2C, "l", SITEID_3C, "ccm", DEVID_2C }),
        new IpPlanFormat(Devices.CONVCM, Subnets.NM_DISPATCH_STANDALONE_CONV, 1, 30, new String[] { "z", ZONEID_3C, "nmd", SITEID_3C, Devices.CONVCM.getDnsName(), DEVID_2C }),
        new IpPlanFormat(Devices.CONVCM, Subnets.SIMULCAST_PRIME_NOTSUB, 1, 30, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.CONVCM.getDnsName(), DEVID_2C }),
        new IpPlanFormat(Devices.CONVCM, Subnets.INTELLI_SITE_CM_TSUB, 1, 30, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.CONVCM.getDnsName(), DEVID_2C }),

        /* CONVBR configurations */
        new IpPlanFormat(Devices.CONVBR, Subnets.NM_DISPATCH_CONV_ONLY_SITE, 1, 30, new String[] { "z", ZONEID_3C, "nmd", SITEID_3C, Devices.CONVBR.getDnsName(), DEVID_2C }),
        new IpPlanFormat(Devices.CONVBR, Subnets.DISTR_CONV_SITE_FROM_7_16, 1, 30, new String[] { "cs", SUBSID_2C, "l", SITEID_3C, "cbr", DEVID_2C }),
        new IpPlanFormat(Devices.CONVBR, Subnets.INTELLI_SITE_150RF, 1, 30, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.CONVBR.getDnsName(), DEVID_2C }),
        new IpPlanFormat(Devices.CONVBR, Subnets.CIRCUIT_BASED_REMOTE, 1, 4, new String[] { "z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, Devices.CONVBR.getDnsName(), DEVID_2C }),
        new IpPlanFormat(Devices.CONVBR, Subnets.REPEATER_HPD_SITE, 1, 30, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.CONVBR.getDnsName(), DEVID_2C }),
        new IpPlanFormat(Devices.CONVBR, Subnets.NM_DISPATCH_STANDALONE_CONV, 1, 30, new String[] { "z", ZONEID_3C, "nmd", SITEID_3C, Devices.CONVBR.getDnsName(), DEVID_2C }),
        new IpPlanFormat(Devices.CONVBR, Subnets.SIMULCAST_PRIME_NOTSUB, 1, 30, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.CONVBR.getDnsName(), DEVID_2C }),
        new IpPlanFormat(Devices.CONVBR, Subnets.SIMULCAST_SUBSITE_TSUB, 1, 30, new String[] { "z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, Devices.CONVBR.getDnsName(), DEVID_2C }),
        new IpPlanFormat(Devices.CONVBR, Subnets.SIMULCAST_SUBSITE64, 1, 30, new String[] { "z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, Devices.CONVBR.getDnsName(), DEVID_2C}),
        new IpPlanFormat(Devices.CONVBR, Subnets.INTELLI_SITE_CM_TSUB, 1, 30, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.CONVBR.getDnsName(), DEVID_2C}),

        /* GCPCSC configurations */
        new IpPlanFormat(Devices.GCPCSC, Subnets.NM_DISPATCH_CONV_ONLY_SITE, 1, 1, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.GCPCSC.getDnsName(), DEVID_2C }),
        new IpPlanFormat(Devices.GCPCSC, Subnets.DISTR_CONV_SITE_FROM_7_16, 1, 2, new String[] { "cs", SUBSID_2C, "l", SITEID_3C, Devices.GCPCSC.getDnsName(), DEVID_2C }),

        /* HPD configurations */
        new IpPlanFormat(Devices.HPDBR, Subnets.CIRCUIT_BASED_REMOTE, 1, 5, new String[] { Devices.HPDBR.getDnsName(), DEVID_1C }),
        new IpPlanFormat(Devices.HPDBR, Subnets.SIMULCAST_PRIME_NOTSUB, 1, 5, new String[] { Devices.HPDBR.getDnsName(), DEVID_1C }),
        new IpPlanFormat(Devices.HPDBR, Subnets.SIMULCAST_SUBSITE, 1, 5, new String[] { "z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, "i", Devices.HPDBR.getDnsName(), DEVID_2C }),
        new IpPlanFormat(Devices.HPDBR, Subnets.INTELLI_SITE_CM_TSUB, 1, 5, new String[] { Devices.HPDBR.getDnsName(), DEVID_1C }),
        new IpPlanFormat(Devices.HPDBR, Subnets.SIMULCAST_SUBSITE_TSUB, 1, 5, new String[] { "z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, "i", Devices.HPDBR.getDnsName(), DEVID_2C }),
        new IpPlanFormat(Devices.HPDBR, Subnets.REPEATER_SITE_SUBNET_TSUB, 1, 5, new String[] { Devices.HPDBR.getDnsName(), DEVID_1C }),
        new IpPlanFormat(Devices.HPDBR, Subnets.HPD_SITE_SUBNET_TSUB, 1, 5, new String[] { Devices.HPDBR.getDnsName(), DEVID_1C }),
        new IpPlanFormat(Devices.HPDBR, Subnets.REPEATER_SITE_SUBNET_NON_TSUB, 1, 5, new String[] { Devices.HPDBR.getDnsName(), DEVID_1C }),
        new IpPlanFormat(Devices.HPDBR, Subnets.HPD_SITE_SUBNET_NON_TSUB, 1, 5, new String[] { Devices.HPDBR.getDnsName(), DEVID_1C }),

        new IpPlanFormat(Devices.HPDSC, Subnets.SIMULCAST_SUBSITE, 1, 2, new String[] { "z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, "i", Devices.HPDSC.getDnsName(), DEVID_2C }),
        new IpPlanFormat(Devices.HPDSC, Subnets.CIRCUIT_BASED_REMOTE, 1, 2, new String[] { Devices.HPDSC.getDnsName(), DEVID_1C }),
        new IpPlanFormat(Devices.HPDSC, Subnets.SIMULCAST_PRIME_NOTSUB, 1, 2, new String[] { Devices.HPDSC.getDnsName(), DEVID_1C }),
        new IpPlanFormat(Devices.HPDSC, Subnets.SIMULCAST_SUBSITE_TSUB, 1, 2, new String[] { "z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, "i", Devices.HPDSC.getDnsName(), DEVID_2C }),
        new IpPlanFormat(Devices.HPDSC, Subnets.INTELLI_SITE_CM_TSUB, 1, 2, new String[] { Devices.HPDSC.getDnsName(), DEVID_1C }),
        new IpPlanFormat(Devices.HPDSC, Subnets.REPEATER_SITE_SUBNET_TSUB, 1, 2, new String[] { Devices.HPDSC.getDnsName(), DEVID_1C }),
        new IpPlanFormat(Devices.HPDSC, Subnets.HPD_SITE_SUBNET_TSUB, 1, 2, new String[] { Devices.HPDSC.getDnsName(), DEVID_1C }),
        new IpPlanFormat(Devices.HPDSC, Subnets.REPEATER_SITE_SUBNET_NON_TSUB, 1, 2, new String[] { Devices.HPDSC.getDnsName(), DEVID_1C }),
        new IpPlanFormat(Devices.HPDSC, Subnets.HPD_SITE_SUBNET_NON_TSUB, 1, 2, new String[] { Devices.HPDSC.getDnsName(), DEVID_1C }),

        /* VPM configurations */
        new IpPlanFormat(Devices.VPM, Subnets.NM_DISPATCH_CONV_ONLY_SITE, 1, 50, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.VPM.getDnsName(), DEVID_2C }),
        new IpPlanFormat(Devices.VPM, Subnets.DISTR_CONV_SITE_FROM_7_16, 1, 50, new String[] { "cs", SUBSID_2C, "l", SITEID_3C, Devices.VPM.getDnsName(), DEVID_2C }),
        new IpPlanFormat(Devices.VPM, Subnets.NM_DISPATCH_STANDALONE_CONV, 1, 50, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.VPM.getDnsName(), DEVID_2C }),

        /* LSS configurations */
        new IpPlanFormat(Devices.LSS, Subnets.CIRCUIT_BASED_REMOTE, 1, 30, new String[] { Devices.LSS.getDnsName(), DEVID_1C }),
        new IpPlanFormat(Devices.LSS, Subnets.SIMULCAST_SUBSITE_TSUB, 1, 30, new String[] { "z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, "i", Devices.LSS.getDnsName(), DEVID_2C }),
        new IpPlanFormat(Devices.LSS, Subnets.SIMULCAST_SUBSITE, 1, 30, new String[] { "z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, "i", Devices.LSS.getDnsName(), DEVID_2C }),

        /* SSC configurations */
        new IpPlanFormat(Devices.SSC, Subnets.INTELLI_SITE_CM, 1, 3, new String[] { Devices.SSC.getDnsName(), DEVID_1C }),
        new IpPlanFormat(Devices.SSC, Subnets.INTELLI_SITE_CM_TSUB, 1, 3, new String[] { Devices.SSC.getDnsName(), DEVID_1C }),

        /* RDM configurations */
        new IpPlanFormat(Devices.RDM, Subnets.SIMULCAST_SUBSITE_TSUB, 1, 2, new String[] { "z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, Devices.RDM.getDnsName(), DEVID_1C }),
        new IpPlanFormat(Devices.RDM, Subnets.SIMULCAST_SUBSITE, 1, 2, new String[] { "z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, Devices.RDM.getDnsName(), DEVID_1C }),
        new IpPlanFormat(Devices.RDM, Subnets.SYSSUBNET, 1, 2, new String[] { "z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, Devices.RDM.getDnsName(), DEVID_1C }),

        //Intelligent sites common across master and remote
        new IpPlanFormat(Devices.ISC, Subnets.REPEATER_SITE_SUBNET_NON_TSUB, 1, 2, new String[] { Devices.ISC.getDnsName(), DEVID_1C }),
        new IpPlanFormat(Devices.ISC, Subnets.REPEATER_SITE_SUBNET_TSUB, 1, 2, new String[] { Devices.ISC.getDnsName(), DEVID_1C }),
        new IpPlanFormat(Devices.ISR, Subnets.REPEATER_SITE_SUBNET_NON_TSUB, 1, 28, new String[] { Devices.ISR.getDnsName(), DEVID_1C }),
        new IpPlanFormat(Devices.ISR, Subnets.REPEATER_SITE_SUBNET_TSUB, 1, 28, new String[] { Devices.ISR.getDnsName(), DEVID_1C }),
        new IpPlanFormat(Devices.SMARTX, Subnets.SMARTX, 1, 2, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.SMARTX.getDnsName(), DEVID_1C, "cp1" }),

        /* telephony site subnet */
        new IpPlanFormat(Devices.TMG, Subnets.TELEPHONY_SITE, 1, 20, new String[] { "z", ZONEID_3C, Devices.TMG.getDnsName(), DEVID_2C })
    };

    /**
     * Get the 7.17.1 specific IpPlan.  Holds the CONVBR entries of format717 and adds:
     *  GRV
     *  GSLC
     *  GSLC2
     */
    public static final IpPlanFormat[] format7171 = new IpPlanFormat[]{
            /* CONVBR configurations */
            new IpPlanFormat(Devices.CONVBR, Subnets.NM_DISPATCH_CONV_ONLY_SITE, 1, 30, new String[] { "z", ZONEID_3C, "nmd", SITEID_3C, Devices.CONVBR.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.CONVBR, Subnets.DISTR_CONV_SITE_FROM_7_16, 1, 30, new String[] { "cs", SUBSID_2C, "l", SITEID_3C, "cbr", DEVID_2C }),
            new IpPlanFormat(Devices.CONVBR, Subnets.INTELLI_SITE_150RF, 1, 30, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.CONVBR.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.CONVBR, Subnets.CIRCUIT_BASED_REMOTE, 1, 4, new String[] { "z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, Devices.CONVBR.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.CONVBR, Subnets.REPEATER_HPD_SITE, 1, 30, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.CONVBR.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.CONVBR, Subnets.NM_DISPATCH_STANDALONE_CONV, 1, 30, new String[] { "z", ZONEID_3C, "nmd", SITEID_3C, Devices.CONVBR.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.CONVBR, Subnets.SIMULCAST_PRIME_NOTSUB, 1, 30, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.CONVBR.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.CONVBR, Subnets.SIMULCAST_SUBSITE_TSUB, 1, 30, new String[] { "z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, Devices.CONVBR.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.CONVBR, Subnets.SIMULCAST_SUBSITE64, 1, 30, new String[] { "z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, Devices.CONVBR.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.CONVBR, Subnets.INTELLI_SITE_CM_TSUB, 1, 30, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.CONVBR.getDnsName(), DEVID_2C }),
            /* GRV configurations */
            new IpPlanFormat(Devices.GRV, Subnets.NM_DISPATCH_CONV_ONLY_SITE, 1, 30, new String[] { "z", ZONEID_3C, "nmd", SITEID_3C, Devices.GRV.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.GRV, Subnets.DISTR_CONV_SITE_FROM_7_16, 1, 30, new String[] { "cs", SUBSID_2C, "l", SITEID_3C, "ccm", DEVID_2C }),
            new IpPlanFormat(Devices.GRV, Subnets.NM_DISPATCH_STANDALONE_CONV, 1, 30, new String[] { "z", ZONEID_3C, "nmd", SITEID_3C, Devices.GRV.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.GRV, Subnets.SIMULCAST_PRIME_NOTSUB, 1, 12, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.GRV.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.GRV, Subnets.INTELLI_SITE_CM_TSUB, 1, 12, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.GRV.getDnsName(), DEVID_2C }),
            /* GSLC configurations */
            new IpPlanFormat(Devices.GSLC, Subnets.SIMULCAST_PRIME_NOTSUB, 1, 12, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.GSLC.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.GSLC, Subnets.SIMULCAST_SUBSITE64, 1, 12, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.GSLC.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.GSLC, Subnets.SIMULCAST_SUBSITE_TSUB, 1, 12, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.GSLC.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.GSLC, Subnets.DISTR_CONV_SITE_FROM_7_16, 1, 30, new String[] { "cs", SUBSID_2C, "l", SITEID_3C, Devices.GSLC.getDnsName(), DEVID_2C }),
            /* GSLC2 configurations */
            new IpPlanFormat(Devices.GSLC2, Subnets.SIMULCAST_PRIME_NOTSUB, 1, 12, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.GSLC2.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.GSLC2, Subnets.SIMULCAST_SUBSITE64, 1, 12, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.GSLC2.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.GSLC2, Subnets.SIMULCAST_SUBSITE_TSUB, 1, 12, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.GSLC2.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.GSLC2, Subnets.DISTR_CONV_SITE_FROM_7_16, 1, 30, new String[] { "cs", SUBSID_2C, "l", SITEID_3C, Devices.GSLC2.getDnsName(), DEVID_2C })
    };

    /**
     * Get the 7.17.2 specific IpPlan.  Differences with format7171:
     * Also holds the remaining format717 entries
     *
     * @see css.core.util.ipplan.IpPlanFactory#format7171
     */
    public static final IpPlanFormat[] format7172 = new IpPlanFormat[]{
            /* CONVBR configurations */
            new IpPlanFormat(Devices.CONVBR, Subnets.NM_DISPATCH_CONV_ONLY_SITE, 1, 30, new String[] { "z", ZONEID_3C, "nmd", SITEID_3C, Devices.CONVBR.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.CONVBR, Subnets.DISTR_CONV_SITE_FROM_7_16, 1, 30, new String[] { "cs", SUBSID_2C, "l", SITEID_3C, "cbr", DEVID_2C }),
            new IpPlanFormat(Devices.CONVBR, Subnets.INTELLI_SITE_150RF, 1, 30, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.CONVBR.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.CONVBR, Subnets.CIRCUIT_BASED_REMOTE, 1, 4, new String[] { "z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, Devices.CONVBR.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.CONVBR, Subnets.REPEATER_HPD_SITE, 1, 30, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.CONVBR.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.CONVBR, Subnets.NM_DISPATCH_STANDALONE_CONV, 1, 30, new String[] { "z", ZONEID_3C, "nmd", SITEID_3C, Devices.CONVBR.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.CONVBR, Subnets.SIMULCAST_PRIME_NOTSUB, 1, 30, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.CONVBR.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.CONVBR, Subnets.SIMULCAST_SUBSITE_TSUB, 1, 30, new String[] { "z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, Devices.CONVBR.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.CONVBR, Subnets.SIMULCAST_SUBSITE64, 1, 30, new String[] { "z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, Devices.CONVBR.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.CONVBR, Subnets.INTELLI_SITE_CM_TSUB, 1, 30, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.CONVBR.getDnsName(), DEVID_2C }),
            /* GRV configurations */
            new IpPlanFormat(Devices.GRV, Subnets.NM_DISPATCH_CONV_ONLY_SITE, 1, 30, new String[] { "z", ZONEID_3C, "nmd", SITEID_3C, Devices.GRV.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.GRV, Subnets.DISTR_CONV_SITE_FROM_7_16, 1, 30, new String[] { "cs", SUBSID_2C, "l", SITEID_3C, "ccm", DEVID_2C }),
            new IpPlanFormat(Devices.GRV, Subnets.NM_DISPATCH_STANDALONE_CONV, 1, 30, new String[] { "z", ZONEID_3C, "nmd", SITEID_3C, Devices.GRV.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.GRV, Subnets.SIMULCAST_PRIME_NOTSUB, 1, 12, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.GRV.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.GRV, Subnets.INTELLI_SITE_CM_TSUB, 1, 12, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.GRV.getDnsName(), DEVID_2C }),
            /* GSLC configurations */
            new IpPlanFormat(Devices.GSLC, Subnets.SIMULCAST_PRIME_NOTSUB, 1, 12, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.GSLC.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.GSLC, Subnets.SIMULCAST_SUBSITE64, 1,12, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.GSLC.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.GSLC, Subnets.SIMULCAST_SUBSITE_TSUB, 1, 12, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.GSLC.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.GSLC, Subnets.DISTR_CONV_SITE_FROM_7_16, 1, 30, new String[] { "cs", SUBSID_2C, "l", SITEID_3C, Devices.GSLC.getDnsName(), DEVID_2C }),
            /* GSLC2 configurations */
            new IpPlanFormat(Devices.GSLC2, Subnets.SIMULCAST_PRIME_NOTSUB, 1, 12, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.GSLC2.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.GSLC2, Subnets.SIMULCAST_SUBSITE64, 1,12, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.GSLC2.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.GSLC2, Subnets.SIMULCAST_SUBSITE_TSUB, 1, 12, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.GSLC2.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.GSLC2, Subnets.DISTR_CONV_SITE_FROM_7_16, 1, 30, new String[] { "cs", SUBSID_2C, "l", SITEID_3C, Devices.GSLC2.getDnsName(), DEVID_2C }),

            /* CM configurations */
            new IpPlanFormat(Devices.CM, Subnets.INTELLI_SITE_CM, 1, 30, new String[] { Devices.CM.getDnsName(), DEVID_1C }),
            new IpPlanFormat(Devices.CM, Subnets.INTELLI_SITE_CM_TSUB, 1, 30, new String[] { Devices.CM.getDnsName(), DEVID_1C }),
            new IpPlanFormat(Devices.CM, Subnets.INTELLI_SITE_CM__NON_TSUB_REDUNDANT, 1, 30, new String[] { Devices.CM.getDnsName(), DEVID_1C, "b" }),
            new IpPlanFormat(Devices.CM, Subnets.INTELLI_SITE_CM_TSUB_REDUNDANT, 1, 30, new String[] { Devices.CM.getDnsName(), DEVID_1C, "b" }),
            /* CONVCM configurations */
            new IpPlanFormat(Devices.CONVCM, Subnets.NM_DISPATCH_CONV_ONLY_SITE, 1, 30, new String[] { "z", ZONEID_3C, "nmd", SITEID_3C, Devices.CONVCM.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.CONVCM, Subnets.DISTR_CONV_SITE_FROM_7_16, 1, 30, new String[] { "cs", SUBSID_2C, "l", SITEID_3C, "ccm", DEVID_2C }),
            new IpPlanFormat(Devices.CONVCM, Subnets.NM_DISPATCH_STANDALONE_CONV, 1, 30, new String[] { "z", ZONEID_3C, "nmd", SITEID_3C, Devices.CONVCM.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.CONVCM, Subnets.SIMULCAST_PRIME_NOTSUB, 1, 30, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.CONVCM.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.CONVCM, Subnets.INTELLI_SITE_CM_TSUB, 1, 30, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.CONVCM.getDnsName(), DEVID_2C }),
            /* GCPCSC configurations */
            new IpPlanFormat(Devices.GCPCSC, Subnets.NM_DISPATCH_CONV_ONLY_SITE, 1, 1, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.GCPCSC.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.GCPCSC, Subnets.DISTR_CONV_SITE_FROM_7_16, 1, 2, new String[] { "cs", SUBSID_2C, "l", SITEID_3C, Devices.GCPCSC.getDnsName(), DEVID_2C }),
            /* HPD configurations */
            new IpPlanFormat(Devices.HPDBR, Subnets.CIRCUIT_BASED_REMOTE, 1, 5, new String[] { Devices.HPDBR.getDnsName(), DEVID_1C }),
            new IpPlanFormat(Devices.HPDBR, Subnets.SIMULCAST_PRIME_NOTSUB, 1, 5, new String[] { Devices.HPDBR.getDnsName(), DEVID_1C }),
            new IpPlanFormat(Devices.HPDBR, Subnets.SIMULCAST_SUBSITE, 1, 5, new String[] { "z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, "i", Devices.HPDBR.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.HPDBR, Subnets.INTELLI_SITE_CM_TSUB, 1, 5, new String[] { Devices.HPDBR.getDnsName(), DEVID_1C }),
            new IpPlanFormat(Devices.HPDBR, Subnets.SIMULCAST_SUBSITE_TSUB, 1, 5, new String[] { "z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, "i", Devices.HPDBR.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.HPDBR, Subnets.REPEATER_SITE_SUBNET_TSUB, 1, 5, new String[] { Devices.HPDBR.getDnsName(), DEVID_1C }),
            new IpPlanFormat(Devices.HPDBR, Subnets.HPD_SITE_SUBNET_TSUB, 1, 5, new String[] { Devices.HPDBR.getDnsName(), DEVID_1C }),
            new IpPlanFormat(Devices.HPDBR, Subnets.REPEATER_SITE_SUBNET_NON_TSUB, 1, 5, new String[] { Devices.HPDBR.getDnsName(), DEVID_1C }),
            new IpPlanFormat(Devices.HPDBR, Subnets.HPD_SITE_SUBNET_NON_TSUB, 1, 5, new String[] { Devices.HPDBR.getDnsName(), DEVID_1C }),
            new IpPlanFormat(Devices.HPDSC, Subnets.SIMULCAST_SUBSITE, 1, 2, new String[] { "z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, "i", Devices.HPDSC.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.HPDSC, Subnets.CIRCUIT_BASED_REMOTE, 1, 2, new String[] { Devices.HPDSC.getDnsName(), DEVID_1C }),
            new IpPlanFormat(Devices.HPDSC, Subnets.SIMULCAST_PRIME_NOTSUB, 1, 2, new String[] { Devices.HPDSC.getDnsName(), DEVID_1C }),
            new IpPlanFormat(Devices.HPDSC, Subnets.SIMULCAST_SUBSITE_TSUB, 1, 2, new String[] { "z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, "i", Devices.HPDSC.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.HPDSC, Subnets.INTELLI_SITE_CM_TSUB, 1, 2, new String[] { Devices.HPDSC.getDnsName(), DEVID_1C }),
            new IpPlanFormat(Devices.HPDSC, Subnets.REPEATER_SITE_SUBNET_TSUB, 1, 2, new String[] { Devices.HPDSC.getDnsName(), DEVID_1C }),
            new IpPlanFormat(Devices.HPDSC, Subnets.HPD_SITE_SUBNET_TSUB, 1, 2, new String[] { Devices.HPDSC.getDnsName(), DEVID_1C }),
            new IpPlanFormat(Devices.HPDSC, Subnets.REPEATER_SITE_SUBNET_NON_TSUB, 1, 2, new String[] { Devices.HPDSC.getDnsName(), DEVID_1C }),
            new IpPlanFormat(Devices.HPDSC, Subnets.HPD_SITE_SUBNET_NON_TSUB, 1, 2, new String[] { Devices.HPDSC.getDnsName(), DEVID_1C }),
            /* VPM configurations */
            new IpPlanFormat(Devices.VPM, Subnets.NM_DISPATCH_CONV_ONLY_SITE, 1, 50, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.VPM.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.VPM, Subnets.DISTR_CONV_SITE_FROM_7_16, 1, 50, new String[] { "cs", SUBSID_2C, "l", SITEID_3C, Devices.VPM.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.VPM, Subnets.NM_DISPATCH_STANDALONE_CONV, 1, 50, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.VPM.getDnsName(), DEVID_2C }),
            /* LSS configurations */
            new IpPlanFormat(Devices.LSS, Subnets.CIRCUIT_BASED_REMOTE, 1, 30, new String[] { Devices.LSS.getDnsName(), DEVID_1C }),
            new IpPlanFormat(Devices.LSS, Subnets.SIMULCAST_SUBSITE_TSUB, 1, 30, new String[] { "z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, "i", Devices.LSS.getDnsName(), DEVID_2C }),
            new IpPlanFormat(Devices.LSS, Subnets.SIMULCAST_SUBSITE, 1, 30, new String[] { "z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, "i", Devices.LSS.getDnsName(), DEVID_2C }),
            /* SSC configurations */
            new IpPlanFormat(Devices.SSC, Subnets.INTELLI_SITE_CM, 1, 3, new String[] { Devices.SSC.getDnsName(), DEVID_1C }),
            new IpPlanFormat(Devices.SSC, Subnets.INTELLI_SITE_CM_TSUB, 1, 3, new String[] { Devices.SSC.getDnsName(), DEVID_1C }),
            /* RDM configurations */
            new IpPlanFormat(Devices.RDM, Subnets.SIMULCAST_SUBSITE_TSUB, 1, 2, new String[] { "z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, Devices.RDM.getDnsName(), DEVID_1C }),
            new IpPlanFormat(Devices.RDM, Subnets.SIMULCAST_SUBSITE, 1, 2, new String[] { "z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, Devices.RDM.getDnsName(), DEVID_1C }),
            new IpPlanFormat(Devices.RDM, Subnets.SYSSUBNET, 1, 2, new String[] { "z", ZONEID_3C, "s", SITEID_3C, SUBSID_2C, Devices.RDM.getDnsName(), DEVID_1C }),
            //Intelligent sites common across master and remote
            new IpPlanFormat(Devices.ISC, Subnets.REPEATER_SITE_SUBNET_NON_TSUB, 1, 2, new String[] { Devices.ISC.getDnsName(), DEVID_1C }),
            new IpPlanFormat(Devices.ISC, Subnets.REPEATER_SITE_SUBNET_TSUB, 1, 2, new String[] { Devices.ISC.getDnsName(), DEVID_1C }),
            new IpPlanFormat(Devices.ISR, Subnets.REPEATER_SITE_SUBNET_NON_TSUB, 1, 28, new String[] { Devices.ISR.getDnsName(), DEVID_1C }),
            new IpPlanFormat(Devices.ISR, Subnets.REPEATER_SITE_SUBNET_TSUB, 1, 28, new String[] { Devices.ISR.getDnsName(), DEVID_1C }),
            new IpPlanFormat(Devices.SMARTX, Subnets.SMARTX, 1, 2, new String[] { "z", ZONEID_3C, "s", SITEID_3C, Devices.SMARTX.getDnsName(), DEVID_1C, "cp1"}),
            /* telephony site subnet */
            new IpPlanFormat(Devices.TMG, Subnets.TELEPHONY_SITE, 1, 20, new String[] { "z", ZONEID_3C, Devices.TMG.getDnsName(), DEVID_2C }),
    };

    /**
     * All IP plans, oldest first; the last one is the latest IP plan.
     */
    public static final IpPlanFormat[][] ALL_IP_PLANS = new IpPlanFormat[][] {
                                                                    IpPlanFactory.format79,
                                                                    IpPlanFactory.format712,
                                                                    IpPlanFactory.format714,
                                                                    IpPlanFactory.format716,
                                                                    IpPlanFactory.format717,
                                                                    IpPlanFactory.format7171,
                                                                    IpPlanFactory.format7172,
                                                                };

    /**
     * utility method to return a valid ipplan for the current version of metadata
     *
     * The IP plan format is chosen by the release version of the metadata.
     * If the version cannot be determined, format79 is kept as the default.
     *
     * @return IpPlan for the given device
     */
    public static IpPlan getIpPlan(final Devices device)  {

        // A new IpPlan is built on each call for the requested device. The tables passed to it
        // below are the shared static arrays, so every plan resolved to the same version is handed
        // the same array instance.
        IpPlan ip = new IpPlan(device);
        // Installs the oldest table before anything can throw. If parsing or comparing the version
        // fails below, the plan already has a format and the catch block only needs to log. The
        // final else branch sets this same table again for codes under 21, so those codes end up
        // exactly as a failure would.
        ip.setIpPlanFormat(format79); //rely on default

        // This read sits outside the try. An exception thrown by getMetadataVersion is not caught
        // here: it reaches the caller, and no plan is returned.
        final String metaver = MetadataAcquisitionService.getMetadataVersion();
        // Guards everything from parsing the version string to choosing a table. A failure at any
        // of these steps leaves the default installed above and lets the method still return a
        // plan.
        try {
            // Parses the version string. If the constructor throws on a string it cannot handle,
            // control jumps to the catch with format79 still set.
            final VersionObj metaverObj = new VersionObj(metaver);
            // Held as an Integer, so each comparison below unboxes it. If getReleaseVersion
            // returns null, the first comparison throws NullPointerException; the catch treats
            // that like any other failure and format79 stays in place.
            final Integer filever = metaverObj.getReleaseVersion();
            // The tests run from the highest threshold down, so the first true test marks the
            // newest release the metadata reaches. Example: code 28 fails >= 30 and >= 29, passes
            // >= 28, and gets format717; code 10 fails every test and reaches the final else. If
            // the order were reversed, the >= 21 test would claim every newer version first.
            if (filever >= VERSION_7172) {
                // Codes 30 and above get the combined table. Its CONVBR, GRV, GSLC and GSLC2
                // entries come first, followed by the CM, CONVCM, GCPCSC, HPD, VPM, LSS, SSC, RDM,
                // ISC, ISR, SMARTX and TMG entries.
                ip.setIpPlanFormat(format7172);
            } else if (filever >= VERSION_7171) {
                // Only code 29 lands here, because every code of 30 or more was taken by the
                // previous test.
                ip.setIpPlanFormat(format7171);
            } else if (filever >= VERSION_717) {
                // Only code 28 lands here. In this table, as in format7172, SMARTX is paired with
                // Subnets.SMARTX, ISC and ISR use the repeater site subnets instead of
                // INTELLI_SITE_150RF, and GCPCSC on the NM dispatch conventional-only subnet has 1
                // as its second number instead of 2.
                ip.setIpPlanFormat(format717);
            } else if (filever >= VERSION_716) {
                // Only code 27 lands here. Compared with format714, CONVCM and CONVBR have 30
                // instead of 200 as their second number on the intelligent site and distributed
                // conventional subnets, but keep 200 on NM_DISPATCH_CONV_ONLY_SITE.
                ip.setIpPlanFormat(format716);
            } else if (filever >= VERSION_714) {
                // Codes 25 and 26 reach this branch. Code 26 is VERSION_715, which has no test of
                // its own, so 7.15 metadata uses this table too.
                ip.setIpPlanFormat(format714);
            } else if (filever >= VERSION_712) {
                // Codes 21 to 24 select format712, because no threshold lies between VERSION_712
                // and VERSION_714.
                ip.setIpPlanFormat(format712);
            } else {
                // Codes of 20 or less, including zero and negative codes, get the same default
                // table that was installed before the try.
                ip.setIpPlanFormat(format79);
            }
        } catch (Exception e1) {
            // Logs the error with its stack trace and carries on to the return. Every failure that
            // can happen inside the try occurs before any branch runs its setter, so the plan
            // still carries format79 when this block runs.
            LOG.error("getIpPlan - exception in IpPlanFactory. Unable to create IpPlan", e1);
        }
        // The plan is returned on the normal path and after a logged failure alike. An exception
        // from the version read above the try propagates to the caller instead of reaching this
        // line.
        return ip;
    }
    /**
     * Returns the newest table regardless of which metadata is loaded, so its result can differ
     * from getIpPlan's: with code-28 metadata, getIpPlan chooses format717 while this method
     * returns format7172. It builds no IpPlan and never reads the metadata version, so a bad
     * version neither logs nor throws here.
     */
    public static IpPlanFormat[] getLatestIpPlan() {
        // With the seven tables listed, length-1 is 6, which is format7172. The value returned is
        // the array stored in ALL_IP_PLANS itself, shared with every IpPlan using that table, so
        // callers must leave its elements unchanged.
        return ALL_IP_PLANS[ALL_IP_PLANS.length-1];
    }
}
