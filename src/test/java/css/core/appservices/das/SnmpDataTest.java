package css.core.appservices.das;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class SnmpDataTest {

    @Test
    public void keepsTheValuesToWriteByViewAndOwner() {
        SnmpData.clearInstances();
        new SnmpData("sys", "M", ".1.3.6.1.4.1.161.9.1", "0", "name", "br1", 4, false);
        new SnmpData("sys", "A", ".1.3.6.1.4.1.161.9.2", "0", "state", "1", 2, false);
        new SnmpData("tab", "M", ".1.3.6.1.4.1.161.9.3.1.2", "3", "freq", "851012", 2, true);
        assertEquals(Arrays.asList(".1.3.6.1.4.1.161.9.1.0"), SnmpData.getOidInstanceList("sys", "M"));
        assertEquals(Arrays.asList("br1", "1"), SnmpData.getValueList("sys", "Agent and Manager"));
        assertEquals(Arrays.asList(Byte.valueOf((byte) 4), Byte.valueOf((byte) 2)),
                SnmpData.getSyntaxList("sys", "Agent and Manager"));
        assertNull(SnmpData.getOidInstanceList("tab", "A"));
        assertTrue(SnmpData.isTable("tab"));
        assertFalse(SnmpData.isTable("sys"));
        SnmpData.clearInstances();
        assertNull(SnmpData.getValueList("sys", "Agent and Manager"));
    }

    @Test
    public void decodesOctetStringsOfTheEngine() {
        assertArrayEquals(new byte[] { 0x4D, (byte) 0xFF, 0 }, SnmpData.convertPnmOctetStringToBytes("4D FF 00"));
        assertArrayEquals(new byte[0], SnmpData.convertPnmOctetStringToBytes(""));
        assertNull(SnmpData.convertPnmOctetStringToBytes("4D ZZ"));
    }
}
