/*
 * Checks the conversions Snmpv3Utils makes between engine IDs and their text forms, and between
 * device values and their raw bytes. The null results matter because the users screen walks its
 * lists until it reaches null. Bad input gives null instead of a partial value.
 */
package css.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class Snmpv3UtilsTest {

    @Test
    public void convertsEngineIdsOfDomainNames() {
        byte[] engineId = Snmpv3Utils.convertFqdnEngineIdToByteEngineId("nms1.example.com");
        // Round trip: the name becomes bytes, the bytes print as uppercase hex after 0x, and the
        // same bytes give the name back.
        assertEquals("0x800000A1046E6D73312E6578616D706C652E636F6D",
                Snmpv3Utils.convertByteEngineIdToHexEngineId(engineId));
        assertEquals("nms1.example.com", Snmpv3Utils.convertByteEngineIdToFqdnEngineId(engineId));
        // an engine ID of another format (IPv4 address) has no name
        assertEquals("", Snmpv3Utils.convertByteEngineIdToFqdnEngineId(
                new byte[] { (byte) 0x80, 0, 0, (byte) 0xA1, 1, 127, 0, 0, 2 }));
        // the users screen walks its lists until null
        assertNull(Snmpv3Utils.convertByteEngineIdToHexEngineId(null));
        assertNull(Snmpv3Utils.convertByteEngineIdToFqdnEngineId(null));
        // Neither the list's placeholder entry nor an empty name gives an engine ID.
        assertNull(Snmpv3Utils.convertFqdnEngineIdToByteEngineId(" --- new instance --- "));
        assertNull(Snmpv3Utils.convertFqdnEngineIdToByteEngineId(""));
    }

    @Test
    public void convertsValuesOfTheDevice() {
        // An address of type 1 becomes its four octets. An octet of 200 does not fit a signed
        // byte, so it is stored as (byte) 200.
        assertArrayEquals(new byte[] { 127, 0, 0, 1 }, (byte[]) Snmpv3Utils.convertToOctetString("127.0.0.1", 1));
        assertArrayEquals(new byte[] { 10, (byte) 200, 0, 1 }, (byte[]) Snmpv3Utils.convertToOctetString("10.200.0.1", 1));
        // An out-of-range octet makes the whole result null instead of wrapping to a byte.
        assertNull(Snmpv3Utils.convertToOctetString("10.256.0.1", 1));
        // One byte that is not a printable character (7) makes the whole conversion null.
        assertNull(Snmpv3Utils.convertBytesToString(new byte[] { 'a', 7 }));
        assertEquals("ab", Snmpv3Utils.convertBytesToString(new byte[] { 'a', 'b' }));
        assertEquals("Active", Snmpv3Utils.convertUserStatusFromIntToString(1));
        assertEquals("Not present", Snmpv3Utils.convertUserStatusFromIntToString(0));
    }
}
