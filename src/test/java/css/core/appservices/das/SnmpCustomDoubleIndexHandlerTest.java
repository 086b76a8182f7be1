/*
 * Checks the custom double index mapping for one field name: an SNMP index suffix becomes one
 * number and back, only a lone matching name is convertible, and an unrelated name is not a custom
 * double index.
 */
package css.core.appservices.das;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SnmpCustomDoubleIndexHandlerTest {

    @Test
    public void mapsCustomDoubleIndexes() {
        String field = "scAdjacentSiteZoneSite";
        // The index parts 2 and 12 become the single number 2012, and the reverse call below
        // splits 2012 back into 2 and 12.
        assertEquals(Integer.valueOf(2012), SnmpCustomDoubleIndexHandler.snmpDoubleIdxToCustomDoubleIdx(field, ".2.12"));
        assertArrayEquals(new int[] { 2, 12 },
                SnmpCustomDoubleIndexHandler.customDoubleIdxToSnmpDoubleIdx(new int[] { 2012 }, field));
        assertTrue(SnmpCustomDoubleIndexHandler.isConvertableToCustomDoubleIdx(new String[] { field }));
        assertFalse(SnmpCustomDoubleIndexHandler.isConvertableToCustomDoubleIdx(new String[] { field, "other" }));
        assertFalse(SnmpCustomDoubleIndexHandler.isCustomDoubleIdx("convBRMCPersonalityNumber"));
    }
}
