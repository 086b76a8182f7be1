/*
 * Stand-in for a device's serial console (not a device): a pseudo-terminal made
 * with socat is linked at the port name CSS opens; this class answers on its
 * other end with the prompts and replies of the console commands that CSS
 * sends (css.core.protocol.ascii.AsciiCmdsRulesTable), from the state it
 * keeps.
 */
package standin.device;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.regex.Pattern;

/**
 * The serial console of the device stand-in.
 * <p>
 * Settings (all optional): {@code serial.port} the path CSS opens (default
 * /tmp/cssdevice-serial), {@code serial.user}, {@code serial.password},
 * {@code serial.password.aged} (true: the login asks for a new password),
 * {@code serial.enablepriv.password}, {@code serial.enablepriv.aged},
 * {@code serial.banner}, {@code serial.loginFailedDelay} (ms),
 * {@code serial.restartDelay} (ms), {@code serial.privilegeTimeout} (s),
 * {@code serial.socat} (the socat program).
 * <p>
 * State (defaults at start; what is set is what is reported): app.type,
 * hw.type, ip.address, ip.netmask, ip.gateway, service.port
 * (locked|unlocked), security.ssh, security.sftp, security.clear_ftp
 * (enabled|disabled), ukek.support (1|0), ukek.algid, ukek.keyid, ukek.key,
 * ukek.ckrid, ukek.note. Events told to the listener: "restart",
 * "snmpv3.reset", "security.SERVICE=enabled|disabled".
 */
public final class SerialConsole implements DevicePart {

    /** Default path of the port CSS opens. */
    public static final String DEFAULT_PORT = "/tmp/cssdevice-serial";

    private static final String CRLF = "\r\n";
    private static final String MAIN = "]-O";
    private static final String CSS = "CSS:";
    private static final String RSS = "RSS:";
    private static final String RAP = "RAP:";
    private static final String AGED = "You are required to change your password immediately (password aged)";
    private static final String UPDATED = "passwd: all authentication tokens updated successfully";
    private static final int MAX_CHANGE_ATTEMPTS = 3;
    private static final Pattern IPV4 = Pattern.compile("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    private static final Pattern HEX4 = Pattern.compile("0x[0-9a-fA-F]{4}");
    private static final Pattern HEX64 = Pattern.compile("0x[0-9a-fA-F]{64}");
    private static final String[] SERVICES = { "ssh", "sftp", "clear_ftp" };

    /** What the console waits for. */
    private enum Input { USER, PASSWORD, ELEVATE_PASSWORD, OLD, NEW, RETYPE, COMMAND }

    /** Which password a change is for, and why. */
    private enum Change { LOGIN_AGED, LOGIN_UPDATE, ELEVATE_AGED, ELEVATE_UPDATE }

    private final Properties m_settings;
    /** The device values the commands read and set. */
    private final Map<String, String> m_state = new ConcurrentHashMap<>();
    private final Consumer<String> m_events;
    private final Path m_link;
    private Process m_socat;
    private InputStream m_in;
    private OutputStream m_out;
    private volatile boolean m_running = true;

    private String m_loginPassword;
    private String m_elevatePassword;
    private boolean m_loginAged;
    private boolean m_elevateAged;
    private final List<String> m_usedLoginPasswords = new ArrayList<>();
    private final List<String> m_usedElevatePasswords = new ArrayList<>();

    private Input m_input = Input.USER;
    private String m_mode = CSS;
    private boolean m_echo = true;
    private long m_elevatedUntil = 0;
    private String m_user = null;
    private Change m_change = null;
    private int m_changeAttempts = 0;
    private String m_old = null;
    private String m_new = null;

    private SerialConsole(String address, Properties settings, Consumer<String> events) {
        m_settings = settings;
        m_events = events;
        m_link = Paths.get(settings.getProperty("serial.port", DEFAULT_PORT));
        m_loginPassword = settings.getProperty("serial.password", "csspassword");
        m_elevatePassword = settings.getProperty("serial.enablepriv.password", "elevatepassword");
        m_loginAged = Boolean.parseBoolean(settings.getProperty("serial.password.aged", "false"));
        m_elevateAged = Boolean.parseBoolean(settings.getProperty("serial.enablepriv.aged", "false"));
        m_usedLoginPasswords.add(m_loginPassword);
        m_usedElevatePasswords.add(m_elevatePassword);
        m_state.put("app.type", "CONVBR");
        m_state.put("hw.type", "GTR 8000");
        m_state.put("ip.address", address);
        m_state.put("ip.netmask", "255.255.255.0");
        m_state.put("ip.gateway", "127.0.0.1");
        m_state.put("service.port", "unlocked");
        m_state.put("security.ssh", "enabled");
        m_state.put("security.sftp", "enabled");
        m_state.put("security.clear_ftp", "disabled");
        m_state.put("ukek.support", "1");
        m_state.put("ukek.algid", "NONE");
        m_state.put("ukek.keyid", "0xf5a0");
        m_state.put("ukek.key", "0x" + repeat('0', 64));
        m_state.put("ukek.ckrid", "61440");
        m_state.put("ukek.note", "-");
    }

    /**
     * Makes the pseudo-terminal (with socat), links it at the port path and
     * starts answering on it.
     *
     * @param address the address the device runs on, the console's first IP address
     * @param settings the console's settings (see the class comment)
     * @param events told "restart", "snmpv3.reset" and "security.SERVICE=STATE"; may be null
     * @return the running console
     * @throws IOException when socat cannot be started or makes no terminal
     */
    public static SerialConsole start(String address, Properties settings, Consumer<String> events) throws IOException {
        SerialConsole console = new SerialConsole(address, settings, events);
        console.open();
        return console;
    }

    /**
     * Stops answering and removes the pseudo-terminal.
     */
    public void stop() {
        m_running = false;
        try {
            if (m_socat != null) {
                m_socat.destroy();
                m_socat.waitFor();
            }
            if (Files.isSymbolicLink(m_link)) {
                Files.deleteIfExists(m_link);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            System.err.println("SerialConsole: cannot remove " + m_link + ": " + e.getMessage());
        }
    }

    private void open() throws IOException {
        if (Files.isSymbolicLink(m_link)) {
            Files.delete(m_link);
        }
        ProcessBuilder builder = new ProcessBuilder(m_settings.getProperty("serial.socat", "socat"),
                "pty,raw,echo=0,link=" + m_link, "STDIO");
        builder.redirectError(ProcessBuilder.Redirect.to(new File("/dev/null")));
        try {
            m_socat = builder.start();
        } catch (IOException e) {
            throw new IOException("socat cannot be started (Debian package socat): " + e.getMessage(), e);
        }
        m_in = m_socat.getInputStream();
        m_out = m_socat.getOutputStream();
        long end = System.currentTimeMillis() + 5000;
        while (!Files.exists(m_link)) {
            if (!m_socat.isAlive() || System.currentTimeMillis() > end) {
                m_socat.destroy();
                throw new IOException("socat made no pseudo-terminal at " + m_link);
            }
            sleep(20);
        }
        Thread thread = new Thread("Serial console " + m_link) {
            @Override
            public void run() {
                serve();
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    // Reads what CSS types, echoes it, and answers each line.
    private void serve() {
        StringBuilder line = new StringBuilder();
        boolean afterCr = false;
        try {
            showLogin();
            int c;
            while (m_running && (c = m_in.read()) >= 0) {
                if (c == '\n' && afterCr) {
                    afterCr = false;
                    continue;
                }
                afterCr = c == '\r';
                if (c == '\r' || c == '\n') {
                    if (m_echo || isHidden()) {
                        write(CRLF);
                    }
                    String text = line.toString();
                    line.setLength(0);
                    answer(text);
                } else if (c == 8 || c == 127) {
                    if (line.length() > 0) {
                        line.setLength(line.length() - 1);
                    }
                } else {
                    line.append((char) c);
                    if (m_echo && !isHidden()) {
                        write(String.valueOf((char) c));
                    }
                }
            }
        } catch (IOException e) {
            if (m_running) {
                System.err.println("SerialConsole: " + e.getMessage());
            }
        }
    }

    private boolean isHidden() {
        return m_input != Input.USER && m_input != Input.COMMAND;
    }

    private void answer(String text) throws IOException {
        switch (m_input) {
            case USER:
                if (text.trim().isEmpty()) {
                    showLogin();
                } else {
                    m_user = text.trim();
                    m_input = Input.PASSWORD;
                    write("password: ");
                }
                break;
            case PASSWORD:
                checkLogin(text);
                break;
            case ELEVATE_PASSWORD:
                checkElevate(text);
                break;
            case OLD:
                m_old = text;
                m_input = Input.NEW;
                write("New password: ");
                break;
            case NEW:
                m_new = text;
                m_input = Input.RETYPE;
                write("Retype new password: ");
                break;
            case RETYPE:
                changePassword(text);
                break;
            default:
                command(text.trim());
                break;
        }
    }

    private void showLogin() throws IOException {
        m_input = Input.USER;
        m_mode = CSS;
        m_echo = true;
        m_elevatedUntil = 0;
        write(CRLF + m_settings.getProperty("serial.banner", "CSS device stand-in, serial console") + CRLF + CRLF
                + "login: ");
    }

    private void checkLogin(String password) throws IOException {
        if (m_settings.getProperty("serial.user", "css").equals(m_user) && m_loginPassword.equals(password)) {
            if (m_loginAged) {
                startChange(Change.LOGIN_AGED, AGED + CRLF + "Changing password for " + m_user + "." + CRLF);
            } else {
                m_input = Input.COMMAND;
                prompt();
            }
        } else {
            loginFailed();
        }
    }

    // The login is refused: after a while the login shows again.
    private void loginFailed() throws IOException {
        write("Login failed" + CRLF);
        sleep(Long.parseLong(m_settings.getProperty("serial.loginFailedDelay", "3000")));
        showLogin();
    }

    private void checkElevate(String password) throws IOException {
        m_input = Input.COMMAND;
        if (!m_elevatePassword.equals(password)) {
            write("enablepriv: authentication failure" + CRLF + "Privileges DISABLED" + CRLF);
            prompt();
        } else if (m_elevateAged) {
            startChange(Change.ELEVATE_AGED, AGED + CRLF + "Changing elevated privileges password." + CRLF);
        } else {
            elevate();
            write("Privileges ENABLED" + CRLF);
            prompt();
        }
    }

    private void elevate() {
        m_elevatedUntil = System.currentTimeMillis()
                + 1000L * Long.parseLong(m_settings.getProperty("serial.privilegeTimeout", "900"));
    }

    private boolean isElevated() {
        return System.currentTimeMillis() < m_elevatedUntil;
    }

    private void startChange(Change change, String text) throws IOException {
        m_change = change;
        m_changeAttempts = 0;
        m_input = Input.OLD;
        write(text + "Old password: ");
    }

    // Checks a password change as passwd does, once the three passwords are typed.
    private void changePassword(String retyped) throws IOException {
        boolean login = m_change == Change.LOGIN_AGED || m_change == Change.LOGIN_UPDATE;
        String current = login ? m_loginPassword : m_elevatePassword;
        List<String> used = login ? m_usedLoginPasswords : m_usedElevatePasswords;
        String error = null;
        if (!current.equals(m_old)) {
            error = "authentication failure";
        } else if (!m_new.equals(retyped)) {
            error = "bad password, verification mismatch";
        } else if (m_new.length() < 8) {
            error = "bad password, does not meet strength requirements";
        } else if (used.contains(m_new)) {
            error = "bad password, has been used previously";
        }
        m_old = null;
        if (error == null) {
            used.add(m_new);
            if (login) {
                m_loginPassword = m_new;
                m_loginAged = false;
            } else {
                m_elevatePassword = m_new;
                m_elevateAged = false;
            }
            m_new = null;
            m_input = Input.COMMAND;
            write(UPDATED + CRLF);
            if (m_change == Change.ELEVATE_AGED) {
                elevate();
                write("Privileges ENABLED" + CRLF);
            }
            prompt();
            return;
        }
        m_new = null;
        write("passwd: " + error + CRLF);
        if (++m_changeAttempts < MAX_CHANGE_ATTEMPTS) {
            m_input = Input.OLD;
            write("Old password: ");
        } else if (m_change == Change.LOGIN_AGED) {
            loginFailed();
        } else {
            m_input = Input.COMMAND;
            if (m_change == Change.ELEVATE_AGED) {
                write("Privileges DISABLED" + CRLF);
            }
            prompt();
        }
    }

    private void prompt() throws IOException {
        write(m_mode + " ");
    }

    private void reply(String text) throws IOException {
        write(text + CRLF);
        prompt();
    }

    // A command line at a prompt.
    private void command(String line) throws IOException {
        String[] words = line.isEmpty() ? new String[0] : line.split("\\s+");
        String name = words.length == 0 ? "" : words[0];
        String[] args = Arrays.copyOfRange(words, Math.min(1, words.length), words.length);
        if (name.isEmpty()) {
            prompt();
        } else if (name.equals("exit")) {
            showLogin();
        } else if (name.equals("EXIT")) {
            m_mode = MAIN;
            prompt();
        } else if (name.equals("PCTL")) {
            pctl(args);
        } else if (name.equals("enablepriv")) {
            enablepriv(args);
        } else if (m_mode.equals(MAIN)) {
            if (line.equals("CSS") || line.equals("RSS") || line.equals("RAP")) {
                m_mode = line + ":";
                prompt();
            } else {
                reply("Unknown command");
            }
        } else if (m_mode.equals(RSS)) {
            rssCommand(line);
        } else {
            cssCommand(name, args, line);
        }
    }

    private void pctl(String[] args) throws IOException {
        if (args.length < 2) {
            reply("?(1)");
        } else if (args[0].equals("-ECHO") && (args[1].equals("ON") || args[1].equals("OFF"))) {
            m_echo = args[1].equals("ON");
            prompt();
        } else {
            reply("?(2)");
        }
    }

    private void enablepriv(String[] args) throws IOException {
        if (args.length != 1) {
            reply(args.length == 0 ? "?(1)" : "?(3)");
        } else if (args[0].equals("-E")) {
            m_input = Input.ELEVATE_PASSWORD;
            write("Enter elevated privileges password: ");
        } else if (args[0].equals("-S")) {
            reply("Privileges " + (isElevated() ? "ENABLED" : "DISABLED"));
        } else if (args[0].equals("-C")) {
            startChange(Change.ELEVATE_UPDATE, "Changing elevated privileges password." + CRLF);
        } else {
            reply("?(2)");
        }
    }

    private void rssCommand(String line) throws IOException {
        if (line.equals("GET HW")) {
            reply("HW = " + m_state.get("hw.type"));
        } else if (line.equals("GET APP")) {
            reply("APP = " + m_state.get("app.type"));
        } else {
            reply("Unknown command");
        }
    }

    // The commands of the CSS: and RAP: prompts.
    private void cssCommand(String name, String[] args, String line) throws IOException {
        String value = args.length > 0 ? args[0] : null;
        switch (name) {
            case "get_app_type":
            case "get_hw_type":
            case "get_ip_address":
            case "get_netmask":
            case "get_gateway":
            case "get_service_port":
            case "get_ukek_support":
            case "get_ukek_algid":
            case "get_ukek_keyid":
            case "get_ukek_ckrid":
            case "get_ukek_note":
                reply(name.substring(4) + " = " + m_state.get(stateName(name.substring(4))));
                return;
            case "get_security_services":
                reply(securityServices());
                return;
            case "passwd":
                startChange(Change.LOGIN_UPDATE, "Changing password for " + m_user + "." + CRLF);
                return;
            default:
                break;
        }
        boolean known = name.startsWith("set_") || Arrays.asList("get_ukek_key", "reset_snmpv3", "restart").contains(name);
        if (!known) {
            reply("Unknown command");
        } else if (!isElevated()) {
            reply("insufficient privileges");
        } else if (name.equals("get_ukek_key")) {
            reply("ukek_key = " + m_state.get("ukek.key"));
        } else if (name.equals("reset_snmpv3")) {
            event("snmpv3.reset");
            reply("reset_snmpv3: SNMPv3 configuration reset to defaults");
        } else if (name.equals("restart")) {
            restart("restart: the box is restarting");
        } else if (name.equals("set_ukek_wipe")) {
            m_state.put("ukek.algid", "NONE");
            m_state.put("ukek.keyid", "0x0000");
            m_state.put("ukek.key", "0x" + repeat('0', 64));
            m_state.put("ukek.ckrid", "0");
            m_state.put("ukek.note", "-");
            restart("set_ukek_wipe: UKEK zeroized, the box is restarting");
        } else if (name.equals("set_ukek_note")) {
            if (value == null) {
                reply("?(1)");
            } else {
                setUkek(name, "ukek.note", line.substring(name.length()).trim(), true);
            }
        } else if (name.equals("set_security_service")) {
            if (args.length < 2) {
                reply("?(1)");
            } else if (args.length > 2) {
                reply("?(3)");
            } else if (!Arrays.asList(SERVICES).contains(args[0])
                    || !args[1].equals("enabled") && !args[1].equals("disabled")) {
                reply("?(2)");
            } else {
                m_state.put("security." + args[0], args[1]);
                event("security." + args[0] + "=" + args[1]);
                reply(securityServices());
            }
        } else if (value == null) {
            reply("?(1)");
        } else if (args.length > 1) {
            reply("?(3)");
        } else {
            set(name, value);
        }
    }

    private void set(String name, String value) throws IOException {
        switch (name) {
            case "set_ip_address":
                setChecked(name, "ip.address", value, IPV4.matcher(value).matches());
                break;
            case "set_gateway":
                setChecked(name, "ip.gateway", value, IPV4.matcher(value).matches());
                break;
            case "set_netmask":
                setChecked(name, "ip.netmask", value, isNetmask(value));
                break;
            case "set_service_port":
                setChecked(name, "service.port", value, value.equals("locked") || value.equals("unlocked"));
                break;
            case "set_ukek_algid":
                setUkek(name, "ukek.algid", value, value.equals("AES256"));
                break;
            case "set_ukek_keyid":
                setUkek(name, "ukek.keyid", value, HEX4.matcher(value).matches());
                break;
            case "set_ukek_key":
                setUkek(name, "ukek.key", value, HEX64.matcher(value).matches());
                break;
            case "set_ukek_ckrid":
                setUkek(name, "ukek.ckrid", value, value.matches("\\d{1,5}")
                        && Integer.parseInt(value) >= 61440 && Integer.parseInt(value) <= 65535);
                break;
            default:
                reply("Unknown command");
                break;
        }
    }

    private void setChecked(String name, String stateName, String value, boolean valid) throws IOException {
        if (valid) {
            m_state.put(stateName, value);
            reply(name + ": set successfully");
        } else {
            reply("?(2)");
        }
    }

    private void setUkek(String name, String stateName, String value, boolean valid) throws IOException {
        if (!"1".equals(m_state.get("ukek.support"))) {
            reply(name + ": secure library unavailable");
        } else {
            setChecked(name, stateName, value, valid);
        }
    }

    private String securityServices() {
        StringBuilder text = new StringBuilder();
        for (String service : SERVICES) {
            text.append(text.length() == 0 ? "" : CRLF).append(service).append(" = ")
                    .append(m_state.get("security." + service));
        }
        return text.toString();
    }

    // The box restarts: nothing is read meanwhile, then the login shows.
    private void restart(String text) throws IOException {
        write(text + CRLF);
        event("restart");
        sleep(Long.parseLong(m_settings.getProperty("serial.restartDelay", "5000")));
        while (m_in.available() > 0) {
            m_in.read(new byte[m_in.available()]);
        }
        showLogin();
    }

    private void event(String name) {
        if (m_events != null) {
            m_events.accept(name);
        }
    }

    private static String stateName(String replyName) {
        switch (replyName) {
            case "app_type":
                return "app.type";
            case "hw_type":
                return "hw.type";
            case "ip_address":
                return "ip.address";
            case "netmask":
                return "ip.netmask";
            case "gateway":
                return "ip.gateway";
            case "service_port":
                return "service.port";
            default:
                return replyName.replace('_', '.');
        }
    }

    private static boolean isNetmask(String value) {
        if (!IPV4.matcher(value).matches()) {
            return false;
        }
        long mask = 0;
        for (String part : value.split("\\.")) {
            mask = mask << 8 | Integer.parseInt(part);
        }
        long inverted = ~mask & 0xFFFFFFFFL;
        return (inverted & (inverted + 1)) == 0;
    }

    private synchronized void write(String text) throws IOException {
        m_out.write(text.getBytes(StandardCharsets.ISO_8859_1));
        m_out.flush();
    }

    private static String repeat(char c, int count) {
        char[] chars = new char[count];
        Arrays.fill(chars, c);
        return new String(chars);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
