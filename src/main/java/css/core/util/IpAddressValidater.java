package css.core.util;

/**
 * IpAddressValidater checks the device addresses the user types: a dotted
 * IPv4 address or a domain name.
 */
public final class IpAddressValidater {

    /** The address is valid. */
    public static final int VALID = 0;
    /** The text looks like an IPv4 address but is not a valid one. */
    public static final int INVALID_IP_ADDRESS = -10;

    private IpAddressValidater() {
    }

    /**
     * Checks an IPv4 address or a domain name.
     *
     * @param address the text typed
     * @return {@link #VALID}, {@link #INVALID_IP_ADDRESS}, or the code of
     *         {@link DomainNameValidator} for a bad name
     */
    public static int validateIpAndDomainName(String address) {
        if (address != null && address.trim().matches("[0-9.]+")) {
            return isValidIpAddress(address.trim()) ? VALID : INVALID_IP_ADDRESS;
        }
        return DomainNameValidator.validate(address == null ? null : address.trim());
    }

    /**
     * @param address the text
     * @return whether it is a dotted IPv4 address, four numbers 0-255 of one
     *         to three digits each
     */
    public static boolean isValidIpAddress(String address) {
        String[] parts = address.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }

    /**
     * Converts a dotted IPv4 address into the four bytes of an SNMP OCTET
     * STRING value.
     *
     * @param address dotted IPv4 address
     * @return its four bytes; null when a part is not a number 0-255
     */
    public static byte[] convIpHex(String address) {
        return (byte[]) Snmpv3Utils.convertToOctetString(address, 1);
    }
}
