package css.core.util;

/**
 * Utility class to convert device name.
 */
public class ConvertDeviceNameUtilities implements DeviceNames {
    /**
     * Converts the given name to its corresponding external device name.  If the corresponding external
     * device name is not found this method will return null.  The comparison ignores case.
     * <BR>
     * @param  familyName   The name of the device to be converted.
     * @return              The device long name.
     */
    public static String convertExternalDeviceName( String familyName )
    {
        String retString = null;   // prepare that no match will be found
        final String[][] DEVICE_NAME_MAP =
        {
            { "ISR", "ASTRO\u00ae25 Repeater Site Base Radio" },        // index: 0
            { "ISR gen2", "ASTRO\u00ae25 Repeater Site Base Radio" },   // index: 1
            { "STR 3000 Simulcast Radio", "ASTRO\u00ae25 Multisite Base Radio" },      // index: 2
            { "STR 3000 Simulcast Radio gen2", "ASTRO\u00ae25 Multisite Base Radio" }, // index: 3
            { "MTC 9600", "ASTRO\u00ae25 Multisite Controller" },   // index: 4
            { "PSC 9600", "ASTRO\u00ae25 Repeater Site Controller" },     // index: 5
            { "ASTRO-TAC 9600", "ASTRO\u00ae25 Comparator" },      // index: 6
            { "HPDSC", "HPD Site Controller" },              // index: 7
            { "HPDBR", "HPD Base Radio" },                   // index: 8
            { "HPDBR gen2", "HPD Base Radio" },              // index: 9
            { "GCP CSC", "GCP 8000 Conventional Site Controller" },   // index: 10
            { "GCM 8000", "GCM 8000 Comparator" },             // index: 11
            { "CONVCM", "Conventional GCM 8000 Comparator" }, // index: 12
            { "SMARTX", "SmartX Site Converter" },           // index: 13
            { "VPM", "MCC 7500 Console" },                   // index: 14
            { "CONVBR", "ASTRO\u00ae25 Conventional Base Radio" },         // index: 15
            { "CONVBR gen2", "ASTRO\u00ae25 Conventional Base Radio" },    // index: 16
            { "RDM", "Reference Distribution Module" },      // index: 17
            { "MSBR3600", "ASTRO\u00ae Simulcast 3600 Base Radio" }, // index: 18
            { "IRBR3600", "ASTRO\u00ae IntelliRepeater 3600 Base Radio" },    // index: 19
            { "TMG", "Telephone Media Gateway" },                      // index: 20
            { "GSLC", "G-Series Subsite Link Converter" },                    // index: 21
            { "GSLC2", "G-Series Secondary Subsite Link Converter" },                // index: 22
            { "GRV", "Conventional GRV 8000 Comparator" }     // index: 23
        };

        for (int index = 0; index < DEVICE_NAME_MAP.length; index++)
        {
            if ( DEVICE_NAME_MAP[index][0].equalsIgnoreCase(familyName) )
            {
                retString = DEVICE_NAME_MAP[index][1];
                break;
            }
        }
        return retString;
    }   // end method convertExternalDeviceName
}
