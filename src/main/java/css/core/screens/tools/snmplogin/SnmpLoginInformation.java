/*
 * Holds login details: a user name, a SecurityLevel, and privacy and authentication passwords kept
 * as byte arrays. Instances come only from the nested builder, which turns char[] passwords into
 * bytes with Snmpv3Utils. The password getters hand out copies, so the stored arrays stay with
 * this object.
 */
package css.core.screens.tools.snmplogin;

import css.core.util.Snmpv3Utils;

import lombok.Getter;
import lombok.ToString;

/**
 * Lombok generates getters for userName and securityLevel; it skips the two password getters
 * because they are written by hand below.
 */
@Getter
public class SnmpLoginInformation {
	private String userName;
	private SecurityLevel securityLevel;
	private byte[] privPassword;
	private byte[] authPassword;

	/**
	 * Private so that instances come only from the builder; the arrays are stored as passed, not
	 * copied.
	 */
	private SnmpLoginInformation(String userName, SecurityLevel securityLevel, byte[] privPassword, byte[] authPassword) {
		super();
		this.userName = userName;
		this.securityLevel = securityLevel;
		this.privPassword = privPassword;
		this.authPassword = authPassword;
	}

	/**
	 * Returns a new array on each call so that changes a caller makes never reach the stored
	 * password; if no password was set through the builder, the field is null.
	 */
	public byte[] getPrivPassword() {
		byte[] copy = new byte[privPassword.length];
		System.arraycopy(privPassword, 0, copy, 0, privPassword.length);
		return copy;
	}
	
	public byte[] getAuthPassword() {
		byte[] copy = new byte[authPassword.length];
		System.arraycopy(authPassword, 0, copy, 0, authPassword.length);
		return copy;
	}

	public static SnmpLoginInformationBuilder builder() {
		return new SnmpLoginInformationBuilder();
	}

	@ToString
	public static class SnmpLoginInformationBuilder {
		private String userName;
		private SecurityLevel securityLevel;
		private byte[] privPassword;
		private byte[] authPassword;

		/**
		 * Package-private, so only code in this package can set passwords; the char[] is converted
		 * at once and only the resulting bytes are kept.
		 */
		SnmpLoginInformationBuilder privPassword(char[] chars) {
			this.privPassword = Snmpv3Utils.convertCharArrayToByteArray(chars);
			return this;
		}

		SnmpLoginInformationBuilder authPassword(char[] chars) {
			this.authPassword = Snmpv3Utils.convertCharArrayToByteArray(chars);
			return this;
		}

		SnmpLoginInformationBuilder() {
		}

		public SnmpLoginInformationBuilder userName(String userName) {
			this.userName = userName;
			return this;
		}

		public SnmpLoginInformationBuilder securityLevel(SecurityLevel securityLevel) {
			this.securityLevel = securityLevel;
			return this;
		}

		public SnmpLoginInformation build() {
			return new SnmpLoginInformation(userName, securityLevel, privPassword, authPassword);
		}
	}
}
