package css.core.protocol.fsp;

import css.core.service.NotFoundException;
import css.core.util.CssConstants;
import css.core.util.CssLogger;

import pnm.util.EngineUtilities;

/** 
 * This class provides a single point to get all translation parameters for key by (opcode, subopcode)
 */
public class TranslationInfo implements CssConstants
{

	private static final CssLogger LOG = CssLogger.getCssLogger(TranslationInfo.class);

	private static final int MESSAGES_COL_NR = 7;
	
	//Object matrix, the second dimension is as following:
	//0 => Integer - key
	//1 => Byte opcode
	//2 => Byte Subopcode
	//3 => String[] Send Data format
	//4 => String[] Send Parameters order 
	//5 => String[] Receive Data format
	//6 => String[] Receive Parameters order
	//7 => Class message
	private Object[][] m_translationInfoTable = null;

	/**
	 * Constructor with the table.
	 */
	public TranslationInfo(Object[][] translationInfoTable) {
		m_translationInfoTable = translationInfoTable;
	}

	/**
	 * returns a translation index in the object matrix.
	 * @param int key
	 * @return int index.
	 */
	public int getIndex(int key) throws NotFoundException {
		int result = -1;

		for (int i = 0; i < m_translationInfoTable.length; i++) {
			if (key == (((Integer) (m_translationInfoTable[i][0])).intValue())) {
				result = i;
				break;
			}
		}

		if (result == -1) {
			LOG.warn("getIndex - Unable to find key " + key + " in table ");
			throw new NotFoundException();
		}
		
		return result;
	}

	/**
	 * returns the opcode by key translation.
	 * @param int key
	 * @return byte opcode
	 */
	public byte getActionCode(int key) throws NotFoundException {
		int index = getIndex(key);
		Byte byteValue = (Byte) (m_translationInfoTable[index][1]);
		return byteValue.byteValue();
	}

	/**
	 * returns the subopcode by key translation.
	 * @param int key
	 * @return byte Subopcode value
	 */
	public byte getActionSubCode(int key) throws NotFoundException {
		int index = getIndex(key);
		Byte actionSubCodeObject = (Byte) (m_translationInfoTable[index][2]);
		return actionSubCodeObject.byteValue();
	}

	/**
	 * returns the sending data format by key translation.
	 * @param int key
	 * @return String[] sending data format
	 */
	public String[] getSendDataFormat(int key) throws NotFoundException {
		int index = getIndex(key);
		String[] result = (String[]) (m_translationInfoTable[index][3]);
		return result;
	}

	/**
	 * returns the receiving data format by key translation.
	 * @param int key
	 * @return String array of a receiveing data
	 */
	public String[] getReceiveDataFormat(int key) throws NotFoundException {
		int index = getIndex(key);
		String[] result = (String[]) (m_translationInfoTable[index][5]);
		return result;
	}

	/**
	 * returns the receive parameter names by key translation.
	 * @param int key
	 * @return receive table parameter name array
	 */
	public String[] getReceiveParamsNameArray(int key) throws NotFoundException {
		int index = getIndex(key);
		String[] result = (String[]) (m_translationInfoTable[index][6]);
		return result;
	}

    /**
     * returns the send parameter names by key translation.
     * @param int key
     * @return send table parameter name array
     */
    public String[] getSendParamsNameArray(int key) throws NotFoundException {
        int index = getIndex(key);
        String[] result = (String[]) (m_translationInfoTable[index][4]);
        return result;
    }

	/**
	 * returns a key by opcode translation
	 * @param byte opcode
	 * @param byte subopcde
	 * @return int key
	 */
	public int getKey(byte opcode, byte subopcode) throws NotFoundException {
		int index = getOpcodeIndex(opcode, subopcode);
		int key = ((Integer) (m_translationInfoTable[index][0])).intValue();
		return key;
	}

	/**
	 * returns a RECEIVING data format by OPCODE format translation
	 * @param byte opcode
	 * @param byte subopcode
	 * @return String[] data format
	 */
	public String[] getOpcodeReceiveDataFormat(byte opcode, byte subopcode) throws NotFoundException {
		int index = getOpcodeIndex(opcode, subopcode);
		String[] result = (String[]) (m_translationInfoTable[index][5]);
		return result;
	}

	/**
	 * returns a data format by key translation
	 * 
	 * @param int key
	 * @return String[] receiving data format, or null if the key is not found
	 */
	public String[] getOpcodeReceiveDataFormat(int key) throws NotFoundException {
		String[] result = null;
		for (int i = 0; i < m_translationInfoTable.length; i++) {
			if (((Integer) m_translationInfoTable[i][0]).intValue() == key) {
				result = (String[]) (m_translationInfoTable[i][5]);
				break;
			}
		}
		
		return result;
	}

	/**
	 * returns the receive parameter names by key translation
	 * 
	 * @param int key
	 * @return String[] receive parameter names, or null if the key is not found
	 */
	public String[] getOpcodeReceiveParamsNameArray(int key) throws NotFoundException {
		String[] result = null;
		for (int i = 0; i < m_translationInfoTable.length; i++) {
			if (((Integer) m_translationInfoTable[i][0]).intValue() == key) {
				result = (String[]) (m_translationInfoTable[i][6]);
				break;
			}
		}
		
		return result;
	}

	/**
	 * returns the receive parameter names by opcode translation
	 * 
	 * @param byte opcode
	 * @param byte subopcode
	 * @return String [] receive parameter names
	 */
	public String[] getOpcodeReceiveParamsNameArray(byte opcode, byte subopcode) throws NotFoundException {
		int index = getOpcodeIndex(opcode, subopcode);
		String[] result = (String[]) (m_translationInfoTable[index][6]);
		return result;
	}

	/**
	 * returns the receive message class by opcode translation
	 * 
	 * @param byte opcode
	 * @param byte subopcode
	 * @return message class, or null if none is defined or it cannot be loaded
	 */
	public Class<FspRealTimeDataObject> getOpcodeReceiveMessage(byte opcode, byte subopcode) throws NotFoundException {
		Class<?> msgClass = null;
		int index = getOpcodeIndex(opcode, subopcode);		
		// Rows without the message column have no message class
		if (m_translationInfoTable[index].length > MESSAGES_COL_NR) {
			try {
				ClassLoader classLoader = EngineUtilities.getCssClassLoader();
				msgClass = (Class<?>) (m_translationInfoTable[index][MESSAGES_COL_NR]);
				if (classLoader != null && msgClass != null) {
					msgClass = classLoader.loadClass(msgClass.getName());
				}
			} catch (ClassCastException | ClassNotFoundException e) {
				msgClass = null;
			}
		}
		return (Class<FspRealTimeDataObject>)msgClass;
	}

	/**
	 * returns the table index for the opcode & subopcode
	 * 
	 * @param opcode
	 * @param subopcode
	 * @return int index.
	 */
	public int getOpcodeIndex(byte opcode, byte subopcode) throws NotFoundException {
		int result = -1;
		for (int i = 0; i < m_translationInfoTable.length; i++) {

			Object opObj = m_translationInfoTable[i][1];

			if (opObj != null) {
				byte op = ((Byte) opObj).byteValue();
				if (opcode == op) {
					Object subopObj = m_translationInfoTable[i][2];
					if (subopObj != null) {
						byte subopc = ((Byte) subopObj).byteValue();
						if (subopcode == subopc) {
							result = i;
							break;
						}
					}
				}
			}
		}

		if (result == -1) {
			LOG.warn("getOpcodeIndex - Unable to find key in table: " + opcode + "/" + subopcode);
			throw new NotFoundException();
		}
		
		return result;
	}

}
