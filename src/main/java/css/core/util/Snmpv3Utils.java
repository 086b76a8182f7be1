package css.core.util;

import css.core.appservices.cs.ci.ConnectionInterface;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import pnm.util.PnmSnmp;
import pnm.util.Translator;
import pnm.util.resourcebundle.LangProperty;

/**
 * Snmpv3Utils holds the conversions of the SNMPv3 dialogs and of the SNMP
 * code: passphrases, engine IDs, octet strings, user states and error texts;
 * and the popup shown while a connection or disconnection runs.
 * <p>
 * An engine ID made from a domain name (FQDN) has the text format of RFC 3411:
 * the Motorola enterprise number 161 with its top bit set (80 00 00 A1), the
 * format 4 (text) and the name, at most 27 characters.
 */
public final class Snmpv3Utils {

    private static final CssLogger LOG = CssLogger.getCssLogger(Snmpv3Utils.class);

    /** Header of an engine ID of text format: enterprise 161 (Motorola), format 4. */
    private static final byte[] FQDN_ENGINE_ID_HEADER = { (byte) 0x80, 0x00, 0x00, (byte) 0xA1, 0x04 };
    /** Position of the format octet in an engine ID. */
    private static final int ENGINE_ID_FORMAT_INDEX = 4;
    private static final int ENGINE_ID_FORMAT_TEXT = 4;

    private static final String[] USER_STATES = { "Not present", "Active", "Not in service", "Not ready" };

    private static final String[] SNMP_ERROR_STATES = { "noError", "tooBig", "noSuchName", "badValue",
        "readOnly", "genErr", "noAccess", "wrongType", "wrongLength", "wrongEncoding", "wrongValue",
        "noCreation", "inconsistentValue", "resourceUnavailable", "commitFailed", "undoFailed",
        "authorizationError", "notWritable", "inconsistentName" };

    private static final int SNMP_TIMEOUT_ERROR = -100;
    private static final int SNMP_REQUEST_ERROR = -1;
    private static final int SNMP_REPORT_ERROR = -2;

    private static final String STR_TIMEOUT = "The device did not answer in time.";
    private static final String STR_TIMEOUT_SNMPV3 =
            "The device did not answer in time. Check the passphrases and the security level.";
    private static final String STR_REPORT =
            "The device refused the SNMPv3 credentials (unknown user or engine, or wrong passphrase).";
    private static final String STR_REQUEST = "The SNMP request could not be made.";
    private static final String STR_ERROR_STATUS = "The device answered with the SNMP error ";

    private Snmpv3Utils() {
    }

    /**
     * @param bytes the octets of a text (an OCTET STRING table index)
     * @return the text, null when an octet is not a printable ASCII character
     */
    public static String convertBytesToString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        for (byte b : bytes) {
            if (b < 0x20 || b > 0x7E) {
                LOG.warn("convertBytesToString - not a printable character: " + (b & 0xFF));
                return null;
            }
        }
        return new String(bytes, StandardCharsets.US_ASCII);
    }

    /**
     * @param text a text (the value of an OCTET STRING table index)
     * @return the codes of its characters, null when the text is null or a
     *         character does not fit in an octet
     */
    public static int[] convertStringToIntegers(String text) {
        if (text == null) {
            return null;
        }
        int[] codes = new int[text.length()];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = text.charAt(i);
            if (codes[i] > 0xFF) {
                return null;
            }
        }
        return codes;
    }

    /**
     * Converts a dotted number (an IPv4 address "10.1.2.3") into the octets of
     * an OCTET STRING value.
     *
     * @param dotted the dotted numbers
     * @param octetsPerNumber octets each number takes (1 for an IPv4 address)
     * @return the octets (byte[]), each number big-endian; null when a part is
     *         not a number or does not fit
     */
    public static Object convertToOctetString(String dotted, int octetsPerNumber) {
        if (dotted == null || octetsPerNumber < 1 || octetsPerNumber > 4) {
            return null;
        }
        String[] parts = dotted.trim().split("\\.", -1);
        byte[] octets = new byte[parts.length * octetsPerNumber];
        long limit = 1L << (8 * octetsPerNumber);
        for (int i = 0; i < parts.length; i++) {
            long number;
            try {
                number = Long.parseLong(parts[i]);
            } catch (NumberFormatException e) {
                return null;
            }
            if (number < 0 || number >= limit) {
                return null;
            }
            for (int k = octetsPerNumber - 1; k >= 0; k--) {
                octets[i * octetsPerNumber + k] = (byte) number;
                number >>= 8;
            }
        }
        return octets;
    }

    /**
     * @param chars a passphrase as typed
     * @return its octets, one a character; null for null
     */
    public static byte[] convertCharArrayToByteArray(char[] chars) {
        if (chars == null) {
            return null;
        }
        byte[] bytes = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            bytes[i] = (byte) chars[i];
        }
        return bytes;
    }

    /**
     * Overwrites a passphrase with zeros.
     *
     * @param bytes the passphrase, may be null
     */
    public static void clearArray(byte[] bytes) {
        if (bytes != null) {
            Arrays.fill(bytes, (byte) 0);
        }
    }

    /**
     * Makes the text shown for a failed SNMP request: the message, then the
     * cause told by the error.
     *
     * @param message translation key or text of what failed, "" for none
     * @param error result of the request: 0, -100 no answer, -1 not made, -2
     *            SNMPv3 report, or an SNMP error status (as it is, or negated)
     * @param usmUserEntry SNMPv3 user of the request, null for SNMPv1
     * @param engineEntry SNMPv3 engine of the request
     * @param withUser whether the text also names the user and engine
     * @return the text
     */
    public static String prepareErrorMessage(String message, int error, Object usmUserEntry, Object engineEntry,
            boolean withUser) {
        StringBuilder text = new StringBuilder();
        if (message != null && !message.isEmpty()) {
            text.append(Translator.defaultTranslate(LangProperty.MESSAGE, message));
        }
        String cause = null;
        if (error == SNMP_TIMEOUT_ERROR) {
            cause = (usmUserEntry != null) ? STR_TIMEOUT_SNMPV3 : STR_TIMEOUT;
        } else if (error == SNMP_REPORT_ERROR && usmUserEntry != null) {
            cause = STR_REPORT;
        } else if (error == SNMP_REQUEST_ERROR) {
            cause = STR_REQUEST;
        } else if (error != 0 && Math.abs(error) < SNMP_ERROR_STATES.length) {
            cause = STR_ERROR_STATUS + SNMP_ERROR_STATES[Math.abs(error)] + " (" + Math.abs(error) + ").";
        }
        if (cause != null) {
            appendLine(text, cause);
        }
        if (withUser && usmUserEntry != null) {
            appendLine(text, "SNMPv3 user " + PnmSnmp.snmpv3GetUserNameFromUsmUserEntry(usmUserEntry) + " ("
                    + PnmSnmp.snmpv3GetSecurityLevelFromUsmUserEntry(usmUserEntry) + ")"
                    + (engineEntry != null ? ", " + engineEntry : "") + ".");
        }
        return text.toString();
    }

    private static void appendLine(StringBuilder text, String line) {
        if (text.length() > 0) {
            text.append("\n\n");
        }
        text.append(line);
    }

    /**
     * @param userName a user name
     * @param engineId an engine ID
     * @return the user with its engine, named by its domain name when it has
     *         one, else in hex
     */
    public static String getUsernameEngineIdString(String userName, byte[] engineId) {
        String fqdn = convertByteEngineIdToFqdnEngineId(engineId);
        String engine = (fqdn != null && !fqdn.isEmpty()) ? fqdn : convertByteEngineIdToHexEngineId(engineId);
        return userName + " (Engine ID: " + engine + ")";
    }

    /**
     * @param engineId an engine ID
     * @return its octets in hex ("0x800000A1046E6D73"), "" for none; null for
     *         null
     */
    public static String convertByteEngineIdToHexEngineId(byte[] engineId) {
        if (engineId == null) {
            return null;
        }
        if (engineId.length == 0) {
            return "";
        }
        StringBuilder hex = new StringBuilder("0x");
        for (byte b : engineId) {
            hex.append(String.format("%02X", Integer.valueOf(b & 0xFF)));
        }
        return hex.toString();
    }

    /**
     * @param engineId an engine ID
     * @return the domain name it was made from, "" when it is not of text
     *         format; null for null
     */
    public static String convertByteEngineIdToFqdnEngineId(byte[] engineId) {
        if (engineId == null) {
            return null;
        }
        if (engineId.length <= FQDN_ENGINE_ID_HEADER.length || (engineId[0] & 0x80) == 0
                || engineId[ENGINE_ID_FORMAT_INDEX] != ENGINE_ID_FORMAT_TEXT) {
            return "";
        }
        return new String(engineId, FQDN_ENGINE_ID_HEADER.length, engineId.length - FQDN_ENGINE_ID_HEADER.length,
                StandardCharsets.US_ASCII);
    }

    /**
     * @param fqdn a domain name
     * @return the engine ID of text format made from it; null when the text is
     *         empty or no name (the " --- new instance --- " entry)
     */
    public static byte[] convertFqdnEngineIdToByteEngineId(String fqdn) {
        if (fqdn == null || fqdn.trim().isEmpty() || fqdn.indexOf(' ') >= 0) {
            return null;
        }
        byte[] name = fqdn.getBytes(StandardCharsets.US_ASCII);
        byte[] engineId = Arrays.copyOf(FQDN_ENGINE_ID_HEADER, FQDN_ENGINE_ID_HEADER.length + name.length);
        System.arraycopy(name, 0, engineId, FQDN_ENGINE_ID_HEADER.length, name.length);
        return engineId;
    }

    /**
     * @param status usmUserStatus of a user (RowStatus: 1 active, 2 not in
     *            service, 3 not ready), 0 when the user is not there
     * @return its text ("Active", "Not present", ...)
     */
    public static String convertUserStatusFromIntToString(int status) {
        if (status > 0 && status < USER_STATES.length) {
            return USER_STATES[status];
        }
        return USER_STATES[0];
    }

    /**
     * Shows a popup without buttons that does not block the user while a
     * connection or disconnection runs. The popup stays at least the given
     * number of seconds, so it can be read; then it closes when
     * {@link #closeInformationPopup()} is called or, for a popup about a
     * connection interface's work being cancelled, by itself.
     */
    public static class InformationScreenThread extends Thread {

        private final int m_nMinimumSeconds;
        private final InformationScreen m_screen;
        private final ConnectionInterface m_connection;
        private final String m_message;
        private boolean m_isCloseRequested = false;

        /**
         * @param nMinimumSeconds least time the popup is shown, in seconds
         * @param screen the screen showing the popup
         * @param message the information
         */
        public InformationScreenThread(int nMinimumSeconds, InformationScreen screen, String message) {
            this(nMinimumSeconds, screen, null, message);
        }

        /**
         * @param nMinimumSeconds time the popup is shown, in seconds
         * @param screen the screen showing the popup
         * @param connection the connection interface whose work is being
         *            cancelled; the popup closes by itself
         * @param message the information
         */
        public InformationScreenThread(int nMinimumSeconds, InformationScreen screen, ConnectionInterface connection,
                String message) {
            super("InformationScreenThread");
            m_nMinimumSeconds = nMinimumSeconds;
            m_screen = screen;
            m_connection = connection;
            m_message = message;
            m_isCloseRequested = (connection != null);
            setDaemon(true);
        }

        @Override
        public void run() {
            LOG.enter("InformationScreenThread.run", new Object[] { m_message, m_connection });
            m_screen.showInformationPopup(m_message);
            long closeTime = System.currentTimeMillis() + m_nMinimumSeconds * 1000L;
            synchronized (this) {
                try {
                    while (!m_isCloseRequested) {
                        wait();
                    }
                    long rest = closeTime - System.currentTimeMillis();
                    while (rest > 0) {
                        wait(rest);
                        rest = closeTime - System.currentTimeMillis();
                    }
                } catch (InterruptedException e) {
                    LOG.warn("InformationScreenThread - interrupted");
                    Thread.currentThread().interrupt();
                }
            }
            m_screen.closeInformationPopup();
            LOG.exit("InformationScreenThread.run");
        }

        /**
         * Closes the popup (once it was shown its least time). Does not wait.
         */
        public synchronized void closeInformationPopup() {
            m_isCloseRequested = true;
            notifyAll();
        }
    }

    /**
     * What a user of the device is to become: its engine IDs, passphrases and
     * security levels (names of CssConstants.SECURITY_LEVELS), old and new.
     */
    public static class UsmSetData {
        /** Engine ID of the user's entry now. */
        public byte[] byteOldEngineId;
        /** Engine ID the user's entry is to have. */
        public byte[] byteNewEngineId;
        /** Authentication passphrase now, empty when not known. */
        public byte[] byteOldAuthPassword;
        /** New authentication passphrase, empty to keep the old one. */
        public byte[] byteNewAuthPassword;
        /** Privacy passphrase now, empty when not known. */
        public byte[] byteOldPrivPassword;
        /** New privacy passphrase, empty to keep the old one. */
        public byte[] byteNewPrivPassword;
        /** Security level now. */
        public String strOldSecurityLevel;
        /** Security level to have. */
        public String strNewSecurityLevel;

        /** Empty data. */
        public UsmSetData() {
        }
    }

    /**
     * One entry of a user of the device: its engine ID, security level (name
     * of CssConstants.SECURITY_LEVELS) and status (usmUserStatus).
     */
    public static class UsmGetData {
        /** Engine ID of the entry. */
        public byte[] byteEngineId;
        /** Security level of the entry. */
        public String strSecurityLevel;
        /** Status of the entry (1 active, 2 not in service, 3 not ready). */
        public int nUserStatus;
    }
}
