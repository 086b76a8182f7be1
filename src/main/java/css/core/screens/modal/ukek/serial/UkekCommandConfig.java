/*
 * Names the text commands used to read and write UKEK settings. Each constant carries its command
 * string, reports String as its value class and 1 as its byte length, and holds one mutable value.
 * Apart from set_ukek_wipe, every set command name ends in a space and no get command name does.
 */
package css.core.screens.modal.ukek.serial;

import css.core.service.session.CommandConfiguration;

public enum UkekCommandConfig implements CommandConfiguration {
	GET_ALG_ID("get_ukek_algid"),
	SET_ALG_ID("set_ukek_algid "),
	GET_CKR_ID("get_ukek_ckrid"),
	SET_CKR_ID("set_ukek_ckrid "),
	GET_KEY_ID("get_ukek_keyid"),
	SET_KEY_ID("set_ukek_keyid "),
	GET_UKEK_KEY("get_ukek_key"),
	SET_UKEK_KEY("set_ukek_key "),
	GET_NOTE("get_ukek_note"),
	SET_NOTE("set_ukek_note "),
	SET_WIPE("set_ukek_wipe"),
	GET_UKEK("get_ukek_support"),
	RESTART("restart");

	private String name;
	private Class<String> clazz = String.class;
	private String value;

	UkekCommandConfig(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Class<String> getValueClass() {
		return clazz;
	}

	@Override
	public int getByteLength() {
		return 1;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Enum constants are single shared instances, so a value set here is seen by every caller that
	 * uses the same constant.
	 */
	public void setValue(String value) {
		this.value = value;
	}
}
