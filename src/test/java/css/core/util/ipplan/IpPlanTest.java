/*
 * Builds IpPlan objects over a small format table and checks the names they produce and parse
 * back. A plan takes a device and the table, then a subnet and IDs. The host and domain come from
 * the format entry whose device and subnet match. IDs outside the plan's limits give empty
 * strings. setHostAndDomain works in the other direction, picking the subnet from the shape of the
 * host name.
 */
package css.core.util.ipplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import css.core.util.Devices;

import org.junit.Test;

/**
 * The IP plan rules the Device Name wizard rests on, over a format table built
 * like IpPlanFactory's (its CM entries of the latest plan and one CONVBR entry
 * with a subsite).
 */
public class IpPlanTest {

    /**
     * Each entry lists the pieces of a host name: literal text plus format specifiers whose
     * argument index picks an ID. The CONVBR case shows the mapping: zone 3, site 5, subsite 12
     * and device 7 give z003s00512convbr07, so index 1 is the device, 2 the site, 3 the zone and 4
     * the subsite.
     */
    static final IpPlanFormat[] FORMATS = new IpPlanFormat[] {
        new IpPlanFormat(Devices.CONVBR, Subnets.SIMULCAST_SUBSITE64, 1, 30,
                new String[] {"z", "%3$03d", "s", "%2$03d", "%4$02d", Devices.CONVBR.getDnsName(), "%1$02d"}),
        new IpPlanFormat(Devices.CM, Subnets.INTELLI_SITE_CM, 1, 30, new String[] {Devices.CM.getDnsName(), "%1$01d"}),
        new IpPlanFormat(Devices.CM, Subnets.INTELLI_SITE_CM_TSUB, 1, 30, new String[] {Devices.CM.getDnsName(), "%1$01d"}),
        new IpPlanFormat(Devices.CM, Subnets.INTELLI_SITE_CM__NON_TSUB_REDUNDANT, 1, 30,
                new String[] {Devices.CM.getDnsName(), "%1$01d", "b"}),
    };

    private static IpPlan plan(Devices device) {
        IpPlan plan = new IpPlan(device);
        plan.setIpPlanFormat(FORMATS);
        return plan;
    }

    private static IpPlan cm(int zone, int site, int device) {
        IpPlan plan = plan(Devices.CM);
        plan.setSubnet(Subnets.INTELLI_SITE_CM);
        plan.setZoneId(zone);
        plan.setSiteId(site);
        // The CM subnet has no subsite, so the subsite is marked not applicable instead of being
        // given a number.
        plan.setSubsiteId(IpPlan.ID_NOT_APPLICABLE);
        plan.setDeviceId(device);
        return plan;
    }

    @Test
    public void hostAndDomainAreBuiltFromTheChosenIds() {
        IpPlan plan = cm(3, 5, 7);
        assertEquals("chan7", plan.getHostName());
        // The domain puts the site before the zone: site 5 and zone 3 give site5.zone3. For CONVBR
        // the subsite adds ipss12 in front.
        assertEquals("site5.zone3", plan.getDomainName());

        IpPlan convbr = plan(Devices.CONVBR);
        convbr.setSubnet(Subnets.SIMULCAST_SUBSITE64);
        convbr.setZoneId(3);
        convbr.setSiteId(5);
        convbr.setSubsiteId(12);
        convbr.setDeviceId(7);
        assertEquals("z003s00512convbr07", convbr.getHostName());
        assertEquals("ipss12.site5.zone3", convbr.getDomainName());
    }

    @Test
    public void idsOutOfTheConstraintsAreRefused() {
        // Zone 8, site 65, device 31 and device 0 each fall outside the plan's limits, and the
        // name parts come back empty.
        assertEquals("", cm(8, 5, 7).getHostName());
        assertEquals("", cm(8, 5, 7).getDomainName());
        assertEquals("", cm(3, 65, 7).getHostName());
        assertEquals("", cm(3, 5, 31).getDomainName());
        assertEquals("", cm(3, 5, 0).getHostName());
    }

    @Test
    public void aNameIsParsedBackIntoItsSubnetAndIds() {
        IpPlan plan = plan(Devices.CM);
        plan.setHostAndDomain("chan7", "site5.zone3");
        assertEquals(Subnets.INTELLI_SITE_CM, plan.getSubnet());
        assertEquals(5, plan.getSiteId());
        assertEquals(7, plan.getDeviceId());

        // The trailing b matches only the redundant format entry, so the subnet switches to it.
        plan.setHostAndDomain("chan7b", "site5.zone3");
        assertEquals(Subnets.INTELLI_SITE_CM__NON_TSUB_REDUNDANT, plan.getSubnet());

        // Takes zone and site from the domain alone, with no host name.
        plan.setDataByDomainOnly("site6.zone2", true);
        assertEquals(2, plan.getZoneId());
        assertEquals(6, plan.getSiteId());

        // nmd5 is not a site label this plan accepts, so parsing yields no subnet and
        // INVALID_DNS_DATA as the device ID.
        plan.setHostAndDomain("chan7", "nmd5.zone3");
        assertNull(plan.getSubnet());
        assertEquals(IpPlan.INVALID_DNS_DATA, plan.getDeviceId());
    }
}
