/*
 * Maps each UKEK action to a numeric key, a SEND type and the UkekCommandConfig command it runs.
 * Every constant passes exactly one configuration, and code, sub-code and transformation class
 * return null for all of them. The set operations use keys 22500 to 22505 and the get operations
 * use 22506 to 22511. RESET uses 21024 and runs the RESTART command, so its name differs from its
 * configuration's name.
 */
package css.core.screens.modal.ukek.serial;

import css.core.protocol.fsp.FspRealTimeDataObject;
import css.core.service.session.CommandConfiguration;
import css.core.service.session.Operation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public enum UkekOperation implements Operation {

	GET_ALG_ID(22507, Operation.Type.SEND, UkekCommandConfig.GET_ALG_ID),
	SET_ALG_ID(22500, Operation.Type.SEND, UkekCommandConfig.SET_ALG_ID),
	GET_CKR_ID(22510, Operation.Type.SEND, UkekCommandConfig.GET_CKR_ID),
	SET_CKR_ID(22503, Operation.Type.SEND, UkekCommandConfig.SET_CKR_ID),
	GET_KEY_ID(22508, Operation.Type.SEND, UkekCommandConfig.GET_KEY_ID),
	SET_KEY_ID(22501, Operation.Type.SEND, UkekCommandConfig.SET_KEY_ID),
	GET_UKEK_KEY(22509, Operation.Type.SEND, UkekCommandConfig.GET_UKEK_KEY),
	SET_UKEK_KEY(22502, Operation.Type.SEND, UkekCommandConfig.SET_UKEK_KEY),
	GET_NOTE(22511, Operation.Type.SEND, UkekCommandConfig.GET_NOTE),
	SET_NOTE(22504, Operation.Type.SEND, UkekCommandConfig.SET_NOTE),
	SET_WIPE(22505, Operation.Type.SEND, UkekCommandConfig.SET_WIPE),
	GET_UKEK(22506, Operation.Type.SEND, UkekCommandConfig.GET_UKEK),
	RESET(21024, Operation.Type.SEND, UkekCommandConfig.RESTART);

	private Integer key;
	private Operation.Type type;
	private List<CommandConfiguration> commands = new ArrayList<>();

	/**
	 * The varargs are copied into the list in order, so a constant could list several commands,
	 * although each one here passes a single command.
	 */
	UkekOperation(Integer key, Operation.Type type, CommandConfiguration... configurations) {
		this.key = key;
		this.type = type;
		Collections.addAll(commands, configurations);
	}

	@Override
    public Integer getKey() {
		return key;
	}

	@Override
	public Operation.Type getType() {
		return type;
	}

	@Override
	public Byte getCode() {
		return null;
	}

	@Override
	public Byte getSubCode() {
		return null;
	}

	@Override
	public List<CommandConfiguration> getCommandsConfigurations() {
		// Returns a new copy on each call, so a caller that changes the result cannot alter the
		// list held by the shared enum constant.
		return new ArrayList<>(commands);
	}

	@Override
	public Class<? extends FspRealTimeDataObject> getTransformationClass() {
		return null;
	}
}
