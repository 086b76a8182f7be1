/*
 * Checks that AlphanumComparator orders digit runs by numeric value: 1.9 before 1.10, 2 before 10,
 * a9 before a10, and numbers before letters.
 */
package css.core.util;

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;

import org.junit.Test;

public class AlphanumComparatorTest {

    @Test
    public void ordersNumbersByValue() {
        String[] ids = { "1.10", "1.9", "2", "1.9.1", "a10", "a9", "10" };

        Arrays.sort(ids, new AlphanumComparator());

        assertArrayEquals(new String[] { "1.9", "1.9.1", "1.10", "2", "10", "a9", "a10" }, ids);
    }
}
