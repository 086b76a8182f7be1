package css.core.protocol.ascii;

/**
 * AsciiCmdsRulesTable holds the commands of a device's serial console that CSS
 * sends, by protocol key, and the commands that switch the console's prompt.
 * <p>
 * The console has a main prompt "]-O" and three modes entered from it: "CSS:"
 * (the commands of CSS; the console starts there after login), "RSS:" and
 * "RAP:" (real-time sessions). "EXIT" goes back to the main prompt, "exit"
 * logs out. Commands that change the device need elevated privileges
 * ("enablepriv -E"); without them the console answers "insufficient
 * privileges". A bad argument is answered with "?(N)".
 * <p>
 * In a reply, "[%s]" marks the value that is read into parameter 0 of the
 * request: after literal tokens, the rest of the reply without the prompt;
 * alone, the whole reply text before the prompt. A null reply means that the
 * console answers with its prompt only.
 */
public interface AsciiCmdsRulesTable {

    /**
     * Serial console commands. Row: protocol key, command ("[%s]" = a
     * parameter value of the request, in order), reply, prompt before the
     * command, prompt after it.
     */
    Object[][] ASCII_CMDS_RULES_TABLE = {
        // Connection: application type, hardware type (RSS form for older software)
        { 21033, "get_app_type", "app_type = [%s]", "CSS:", "CSS:" },
        { 21036, "get_hw_type", "hw_type = [%s]", "CSS:", "CSS:" },
        { 21037, "GET HW", "HW = [%s]", "RSS:", "RSS:" },
        // A command sent in a real-time session (key 10002), its replies go to the session
        { 21009, "[%s]", "[%s]", "RAP:", "RAP:" },
        // Restart; the reply tells that the box restarts
        { 21024, "restart", "restart: [%s]", "CSS:", "CSS:" },
        // Set Device IP Address: address, subnet mask, default gateway
        { 21150, "get_ip_address", "ip_address = [%s]", "CSS:", "CSS:" },
        { 21151, "set_ip_address [%s]", "set_ip_address: [%s]", "CSS:", "CSS:" },
        { 21152, "get_netmask", "netmask = [%s]", "CSS:", "CSS:" },
        { 21153, "set_netmask [%s]", "set_netmask: [%s]", "CSS:", "CSS:" },
        { 21154, "get_gateway", "gateway = [%s]", "CSS:", "CSS:" },
        { 21155, "set_gateway [%s]", "set_gateway: [%s]", "CSS:", "CSS:" },
        // Service Port Configuration: "locked" or "unlocked"
        { 21156, "get_service_port", "service_port = [%s]", "CSS:", "CSS:" },
        { 21157, "set_service_port [%s]", "set_service_port: [%s]", "CSS:", "CSS:" },
        // Set Security Services: one "<service> = enabled|disabled" line per service (multi-line replies)
        { 21158, "get_security_services", "[%s]", "CSS:", "CSS:" },
        { 21159, "set_security_service [%s] [%s]", "[%s]", "CSS:", "CSS:" },
        // Set Device Password: login password, elevated privileges password (the console asks the passwords)
        { 21160, "passwd", "all authentication tokens updated successfully", "CSS:", "CSS:" },
        { 21161, "enablepriv -C", "all authentication tokens updated successfully", "CSS:", "CSS:" },
        // Reset SNMPv3 Configuration (Serial)
        { 21162, "reset_snmpv3", "reset_snmpv3: SNMPv3 configuration reset to defaults", "CSS:", "CSS:" },
        // UKEK configuration: the set replies say "set successfully" or the failure
        { 22500, "set_ukek_algid [%s]", "set_ukek_algid: [%s]", "CSS:", "CSS:" },
        { 22501, "set_ukek_keyid [%s]", "set_ukek_keyid: [%s]", "CSS:", "CSS:" },
        { 22502, "set_ukek_key [%s]", "set_ukek_key: [%s]", "CSS:", "CSS:" },
        { 22503, "set_ukek_ckrid [%s]", "set_ukek_ckrid: [%s]", "CSS:", "CSS:" },
        { 22504, "set_ukek_note [%s]", "set_ukek_note: [%s]", "CSS:", "CSS:" },
        { 22505, "set_ukek_wipe", "set_ukek_wipe: [%s]", "CSS:", "CSS:" },
        { 22506, "get_ukek_support", "ukek_support = [%s]", "CSS:", "CSS:" },
        { 22507, "get_ukek_algid", "ukek_algid = [%s]", "CSS:", "CSS:" },
        { 22508, "get_ukek_keyid", "ukek_keyid = [%s]", "CSS:", "CSS:" },
        { 22509, "get_ukek_key", "ukek_key = [%s]", "CSS:", "CSS:" },
        { 22510, "get_ukek_ckrid", "ukek_ckrid = [%s]", "CSS:", "CSS:" },
        { 22511, "get_ukek_note", "ukek_note = [%s]", "CSS:", "CSS:" },
    };

    /**
     * Commands that bring the console from its main prompt to a prompt. Row:
     * prompt, command. At the main prompt "EXIT" leaves it there.
     */
    Object[][] SESSION_TABLE = {
        { "CSS:", "CSS" },
        { "RSS:", "RSS" },
        { "RAP:", "RAP" },
        { "]-O", "EXIT" },
    };
}
