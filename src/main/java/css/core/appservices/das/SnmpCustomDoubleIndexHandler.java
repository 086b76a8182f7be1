package css.core.appservices.das;

import css.core.util.CssLogger;

import java.util.StringTokenizer;

/**
 * Some dynamic tables of the device are indexed by two INTEGERs (first.second
 * in the OID) that the configuration shows in one index field, as the number
 * first * multiplier + second. This class knows those index fields and maps
 * between the two forms.
 * <p>
 * The fields: scAdjacentSiteZoneSite, the zone and site of an adjacent site
 * (shown as zone * 1000 + site, 2012 for zone 2 site 12).
 */
public final class SnmpCustomDoubleIndexHandler {

    private static final CssLogger LOG = CssLogger.getCssLogger(SnmpCustomDoubleIndexHandler.class);

    /** {index field name, multiplier of the first INTEGER} */
    private static final Object[][] CUSTOM_DOUBLE_INDEXES = {
        { "scAdjacentSiteZoneSite", Integer.valueOf(1000) },
    };

    private SnmpCustomDoubleIndexHandler() {
    }

    /**
     * @param fieldName name of an index field
     * @return whether the field shows a two-INTEGER index as one number
     */
    public static boolean isCustomDoubleIdx(String fieldName) {
        return getMultiplier(fieldName) > 0;
    }

    /**
     * Makes the shown index value of a row from the index part of its OID.
     *
     * @param fieldName name of the index field
     * @param instanceOidSuffix index part of the row's OID ("2.12" or ".2.12")
     * @return the shown value (an Integer), null when the field is not such a
     *         field or the suffix does not hold two INTEGERs
     */
    public static Object snmpDoubleIdxToCustomDoubleIdx(String fieldName, String instanceOidSuffix) {
        int multiplier = getMultiplier(fieldName);
        StringTokenizer tokens = new StringTokenizer(instanceOidSuffix, ".");
        if (multiplier <= 0 || tokens.countTokens() < 2) {
            LOG.error("snmpDoubleIdxToCustomDoubleIdx - no double index " + instanceOidSuffix + " for " + fieldName);
            return null;
        }
        try {
            int first = Integer.parseInt(tokens.nextToken());
            int second = Integer.parseInt(tokens.nextToken());
            return Integer.valueOf(first * multiplier + second);
        } catch (NumberFormatException e) {
            LOG.error("snmpDoubleIdxToCustomDoubleIdx - not an INTEGER index: " + instanceOidSuffix);
            return null;
        }
    }

    /**
     * @param tableIndexes names of the index fields of a table
     * @return whether the table has one index field that shows two INTEGERs
     */
    public static boolean isConvertableToCustomDoubleIdx(String[] tableIndexes) {
        return tableIndexes != null && tableIndexes.length == 1 && isCustomDoubleIdx(tableIndexes[0]);
    }

    /**
     * Makes the two INTEGERs of a row's OID index from its shown index value.
     *
     * @param indexFields the index values of the row; the first is the shown
     *            number
     * @param firstIndex name of the index field
     * @return {first, second}
     */
    public static int[] customDoubleIdxToSnmpDoubleIdx(int[] indexFields, String firstIndex) {
        int multiplier = getMultiplier(firstIndex);
        return new int[] { indexFields[0] / multiplier, indexFields[0] % multiplier };
    }

    private static int getMultiplier(String fieldName) {
        for (Object[] row : CUSTOM_DOUBLE_INDEXES) {
            if (row[0].equals(fieldName)) {
                return ((Integer) row[1]).intValue();
            }
        }
        return 0;
    }
}
