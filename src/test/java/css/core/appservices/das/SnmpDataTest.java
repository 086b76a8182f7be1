/*
 * Checks decoding of space-separated hex octet strings into bytes: a valid string decodes pair by
 * pair, an empty string gives an empty array, and a non-hex pair gives null.
 */
package css.core.appservices.das;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SnmpDataTest {

    @Test
    public void decodesOctetStringsOfTheEngine() {
        assertArrayEquals(new byte[] { 0x4D, (byte) 0xFF, 0 }, SnmpData.convertPnmOctetStringToBytes("4D FF 00"));
        assertArrayEquals(new byte[0], SnmpData.convertPnmOctetStringToBytes(""));
        assertNull(SnmpData.convertPnmOctetStringToBytes("4D ZZ"));
    }
}
