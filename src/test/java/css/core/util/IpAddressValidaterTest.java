/*
 * Checks the validation of device addresses. validateIpAndDomainName accepts a dotted IPv4 address
 * or a domain name. It refuses an octet over 255, too few octets, an empty octet and an empty
 * string. DomainNameValidator returns a code naming the rule a bad name breaks.
 */
package css.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class IpAddressValidaterTest {

    @Test
    public void acceptsAddressesAndNames() {
        assertEquals(IpAddressValidater.VALID, IpAddressValidater.validateIpAndDomainName("10.1.2.254"));
        assertEquals(IpAddressValidater.VALID, IpAddressValidater.validateIpAndDomainName("br1.site2.zone1.example.com"));
    }

    @Test
    public void refusesBadAddresses() {
        assertNotEquals(IpAddressValidater.VALID, IpAddressValidater.validateIpAndDomainName("10.1.2.256"));
        assertNotEquals(IpAddressValidater.VALID, IpAddressValidater.validateIpAndDomainName("10.1.2"));
        assertNotEquals(IpAddressValidater.VALID, IpAddressValidater.validateIpAndDomainName("10..2.3"));
        assertNotEquals(IpAddressValidater.VALID, IpAddressValidater.validateIpAndDomainName(""));
    }

    @Test
    public void refusesBadNames() {
        assertEquals(DomainNameValidator.BAD_CHARACTER, DomainNameValidator.validate("-br1.example.com"));
        assertEquals(DomainNameValidator.BAD_CHARACTER, DomainNameValidator.validate("br_1.example.com"));
        assertEquals(DomainNameValidator.BAD_LABEL_LENGTH, DomainNameValidator.validate("br1..example.com"));
        assertEquals(DomainNameValidator.BAD_LABEL_LENGTH,
                DomainNameValidator.validate(new String(new char[64]).replace('\0', 'a') + ".com"));
        // A trailing dot, the fully qualified form, is still valid.
        assertEquals(DomainNameValidator.VALID, DomainNameValidator.validate("example.com."));
    }
}
