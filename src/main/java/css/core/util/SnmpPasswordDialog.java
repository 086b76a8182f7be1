/*
 * Collects SNMPv3 credentials for one user through Snmpv3PasswordPrompt and exposes them as typed
 * values. A Builder requires a username, a default security level and an IP address before it
 * creates the dialog. connect shows the prompt, keeps the returned Vector, and reports whether
 * ConnectionService sees an established SNMPv3 connection for that username.
 * getConnectionProperties wraps the stored Vector in a ConnectionParameters, calling connect first
 * if no prompt result is stored yet.
 */
package css.core.util;

import css.core.appservices.cs.ConnectionService;

import java.util.Vector;

/**
 * Dialog prompts user for the Snmpv3 password for the specified username
 */
public class SnmpPasswordDialog
{

    private final String username;
    private final String defaultSecurityLevel;
    private final String ipAddress;
    private final boolean displayWithEthernetSettingsGroup;

    /**
     * Result of the last prompt, null until connect runs; ConnectionParameters reads it by
     * position.
     */
    private Vector<?> connectionProperties;

    private SnmpPasswordDialog(Builder builder)
    {
        username = builder.username;
        defaultSecurityLevel = builder.defaultSecurityLevel;
        ipAddress = builder.ipAddress;
        displayWithEthernetSettingsGroup = builder.displayWithEthernetSettingsGroup;
    }

    public boolean connect()
    {

        // Each call shows the prompt again and replaces the stored result; the boolean returned
        // comes from ConnectionService, not from the prompt's status entry.
        connectionProperties =
            Snmpv3PasswordPrompt.display(username, defaultSecurityLevel, ipAddress,
                displayWithEthernetSettingsGroup);

        return ConnectionService.isSnmpv3ConnectionEstablished(username);
    }

    /**
     * Returns ConnectionParameters with all attributes that this dialog operates on,
     * including username.
     *
     * @return ConnectionParameters
     */
    public ConnectionParameters getConnectionProperties()
    {
        // The first call without an earlier connect shows the prompt; the boolean that connect
        // returns is ignored here.
        if (connectionProperties == null)
        {
            connect();
        }

        return new ConnectionParameters(connectionProperties);
    }


    /**
     * Inner class with a private constructor, so instances come only from a dialog's
     * getConnectionProperties.
     */
    public class ConnectionParameters
    {
        /**
         * Fixed positions in the prompt result: status, username, authentication password,
         * encryption password and security level. Each entry is cast to its field's type, so an
         * entry of another type throws ClassCastException.
         */
        private final Integer OPERATION_STATUS_INDEX = 0;
        private final Integer USERNAME_INDEX = 1;
        private final Integer AUTH_PASSWORD_INDEX = 2;
        private final Integer ENCRYPTION_PASSWORD_INDEX = 3;
        private final Integer SECURITY_LEVEL_INDEX = 4;

        private Integer operationStatusResult;
        private String username;
        private byte[] authenticationPassword;
        private byte[] encryptionPassword;
        private String securityLevel;

        private ConnectionParameters(Vector<?> props)
        {
            operationStatusResult = (Integer) props.get(OPERATION_STATUS_INDEX);
            username = (String) props.get(USERNAME_INDEX);
            authenticationPassword = (byte[]) props.get(AUTH_PASSWORD_INDEX);
            encryptionPassword = (byte[]) props.get(ENCRYPTION_PASSWORD_INDEX);
            securityLevel = (String) props.get(SECURITY_LEVEL_INDEX);
        }

        public boolean isConnected()
        {
            // Status 0 counts as connected; any other code can be read through getErrorCode.
            return operationStatusResult.equals(0);
        }

        public Integer getErrorCode()
        {
            return operationStatusResult;
        }

        public String getUsername()
        {
            return username;
        }

        public byte[] getAuthenticationPassword()
        {
            return authenticationPassword;
        }

        public byte[] getEncryptionPassword()
        {
            return encryptionPassword;
        }

        public String getSecurityLevel()
        {
            return securityLevel;
        }
    }

    public static class Builder
    {

        private String username;
        private String defaultSecurityLevel;
        private String ipAddress;

        /**
         * Optional setting, false unless the caller sets it.
         */
        private boolean displayWithEthernetSettingsGroup = false;

        public Builder setUsername(String username)
        {
            this.username = username;
            return this;
        }

        public Builder setDefaultSecurityLevel(String defaultSecurityLevel)
        {
            this.defaultSecurityLevel = defaultSecurityLevel;
            return this;
        }

        public Builder setIpAddress(String ipAddress)
        {
            this.ipAddress = ipAddress;
            return this;
        }

        public Builder displayWithEthernetSettingsGroup(boolean displayWithEthernetSettingsGroup)
        {
            this.displayWithEthernetSettingsGroup = displayWithEthernetSettingsGroup;
            return this;
        }


        public SnmpPasswordDialog build() throws IllegalArgumentException
        {
            // Checks the security level, then the username, then the IP address, and throws
            // IllegalArgumentException naming the first one that is null.
            if (defaultSecurityLevel == null)
            {
                throw new IllegalArgumentException("Default security level cannot be null");
            }

            if (username == null)
            {
                throw new IllegalArgumentException("Username cannot be null");
            }

            if (ipAddress == null)
            {
                throw new IllegalArgumentException("IP Address cannot be null");
            }

            return new SnmpPasswordDialog(this);
        }
    }
}
