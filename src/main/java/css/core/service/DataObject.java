/*
 * DataObject carries one message's parameters as three parallel arrays (names, type strings and
 * values), along with routing fields (client key, protocol key, session name, wait index) and an
 * error code. Name-based getters and setters resolve a position through getIndex and then delegate
 * to the index-based versions. The arrays are either handed in whole through the
 * addParameter*Array methods or grown one entry at a time by addParameter. validate compares the
 * array lengths, and convertAllTypeToDefault rewrites each value according to its type string,
 * setting error to -22 when a conversion fails.
 */
package css.core.service;

import css.core.util.CssErrorCodes;
import css.core.util.CssLogger;

/**
 * This class is a generic object, so it can be used by any communication
 * protocol Every message passed will have this object.
 */
public final class DataObject implements CssErrorCodes
{

	private static final CssLogger LOG = CssLogger.getCssLogger(DataObject.class);

	/**
	 * this is for clients use, so they can identify between data objects.
	 */
	private int key;

	/**
	 * Parallel arrays: entry i of each describes the same parameter, but only validate compares
	 * their lengths.
	 */
	private String[] paramNames;
	private String[] paramTypes;
	private Object[] paramValues;

	/**
	 * Opaque to this class; it is only stored and returned.
	 */
	private Object paramIndexes;
	private int protocolKey;

	private int waitIndex;
	private String sessionName;
	/**
	 * Zero means no error; convertAllTypeToDefault writes -22, and Rule treats any value of 0 or
	 * more as success.
	 */
	private int error;

	public DataObject()
	{
		// key and protocolKey keep their default of 0, and all three arrays start null until a
		// caller supplies them.
		setError(0);
		setWaitIndex(-1);

	}

	public int getKey()
	{
		return key;
	}

	public void setKey(int key)
	{
		this.key = key;
	}

	public int getWaitIndex()
	{
		return waitIndex;
	}

	public void setWaitIndex(int waitIndex)
	{
		this.waitIndex = waitIndex;
	}

	public int getError()
	{
		return error;
	}

	public void setError(int error)
	{
		this.error = error;
	}

	public int getProtocolKey()
	{
		return protocolKey;
	}

	public void setProtocolKey(int protocolKey)
	{
		this.protocolKey = protocolKey;
	}

	public String getSessionName()
	{
		return sessionName;
	}

	public void setSessionName(String sessionName)
	{
		this.sessionName = sessionName;
	}

	public Object getParameterIndexes()
	{
		return paramIndexes;
	}

	public String getParameterName(int index)
	{
		// Only the upper bound is checked, so an index past the end returns null, while a negative
		// index still reaches the array access.
		if (paramNames.length > index)
		{
			return paramNames[index];
		}
		return null;
	}

	public String[] getParameterNamesArray()
	{
		return paramNames;
	}

	public String getParameterType(int index)
	{
		// Unlike the name and value getters, this overload has no bounds check.
		return paramTypes[index];
	}

	public String getParameterType(String name)
	{

		int index;
		String type;

		index = getIndex(name);
		if ( index != -1 )
		{
			type = paramTypes[index];
		}
		else
		{
			// An unknown name yields the string "-1", not null.
			type = new Integer(-1).toString();
		}

		return type;
	}

	public Object[] getParameterValuesArray()
	{
		return paramValues;
	}

	public Object getParameterValue(int index)
	{
		if (paramValues.length > index)
		{
			return paramValues[index];
		}
		// An index past the end returns the same Integer -1 marker that the name-based getter
		// returns for a missing parameter.
		return Integer.valueOf(-1);
	}

	public Object getParameterValue(String name)
	{

		Object value;
		int index;

		// When no value array exists, the lookup is skipped and the -1 marker is returned after
		// logging.
		if ( null != paramValues )
		{
			index = getIndex(name);
			if ( index != -1 )
			{
				value = paramValues[index];
			}
			else
			{

				value = Integer.valueOf(-1);
			}
		}

		else
		{
			LOG.error("getParameterValue - unexpected situation - null value");
			value = Integer.valueOf(-1);
		}

		return value;

	}

	public int getIndex(String name)
	{
		int index;

		index = -1;

		if (null != paramNames)
			{
			// The loop never breaks, so with duplicate names the last match wins: for names
			// {"a","b","a"}, getIndex("a") returns 2.
			for (int i = 0; i < paramNames.length; i++)
			{
				if (paramNames[i].equals(name))
				{
					index = i;
				}
			}
		}

		else
		{
			LOG.error("getIndex - unexpected situation - null value");
		}

		return index;
	}

	public int getTotalNumOfParameters()
	{
		// Counts names only, and returns 0 while no names are set, even if values exist.
		int n = 0;
		if ( paramNames != null )
		{
			n = paramNames.length;
		}
		return n;
	}

	public boolean validate()
	{

		int length;
		boolean bool;

		bool = true;

		// With no names the object counts as valid; otherwise only lengths are compared, never the
		// content.
		if ( paramNames != null )
		{
			length = paramNames.length;

			if ( length != paramTypes.length || length != paramValues.length )
			{
				bool = false;
			}
		}

		return bool;
	}

	/**
	 * Convert all values to its compatible object types
	 */
	public void convertAllTypeToDefault()
	{

		String type;

		if (paramTypes != null)
		{

			// Walks the type array and writes values at the same index, so the value array must be
			// at least as long.
			for (int i = 0; i < paramTypes.length; i++)
			{

				type = paramTypes[i];

				// Each branch accepts the short name, the primitive keyword or the fully qualified
				// name, e.g. "int", "Integer" or "java.lang.Integer".
				if (type.equals("String") || type.equals(String.class.getName()))
				{
					paramValues[i] = ConvertTypes.toString( paramValues[i] );
				}
				else if (type.equals("Integer") || type.equals("int")
						|| type.equals(Integer.class.getName()))
				{
					try
					{
						paramValues[i] = ConvertTypes.toInteger(paramValues[i]);
					}
					catch (ConversionFailureException e)
					{
						// On failure the value keeps its old form and the loop carries on, so one
						// -22 can stand for several failed parameters.
						setError(-22);
					}
				}
				else if (type.equals("Float") || type.equals("float")
						|| type.equals(Float.class.getName()))
				{
					try
					{
						paramValues[i] = ConvertTypes.toFloat(paramValues[i]);
					}
					catch (ConversionFailureException e)
					{
						setError(-22);
					}
				}
				else if (type.equals("Boolean") || type.equals("boolean")
						|| type.equals(Boolean.class.getName()))
				{
					try
					{
						paramValues[i] = ConvertTypes.toBoolean(paramValues[i]);
					}
					catch (ConversionFailureException e)
					{
						setError(-22);
					}
				}
				else if (type.equals("Short") || type.equals("short")
						|| type.equals(Short.class.getName()))
				{
					try
					{
						paramValues[i] = ConvertTypes.toShort(paramValues[i]);
					}
					catch (ConversionFailureException e)
					{
						setError(-22);
					}
				}
				else if (type.equals("Long") || type.equals("long")
						|| type.equals(Long.class.getName()))
				{
					try
					{
						paramValues[i] = ConvertTypes.toLong(paramValues[i]);
					}
					catch (ConversionFailureException e)
					{
						setError(-22);
					}
				}
				else if (type.equals("Double") || type.equals("double")
						|| type.equals(Double.class.getName()))
				{
					try
					{
						paramValues[i] = ConvertTypes.toDouble(paramValues[i]);
					}
					catch (ConversionFailureException e)
					{
						setError(-22);
					}
				}
				else if (type.equals("Byte") || type.equals("byte")
						|| type.equals(Byte.class.getName()))
				{
					try
					{
						paramValues[i] = ConvertTypes.toByte(paramValues[i]);
					}
					catch (ConversionFailureException e)
					{
						setError(-22);
					}
				}
				else if (type.equals("Character") || type.equals("char")
						|| type.equals(Character.class.getName()))
				{
					// character values are left as they are
				}
				else if (type.equals("String[]")
						|| type.equals(String[].class.getName()))
				{
					// Array types match the simple name that addParameter stores ("String[]") or
					// the JVM class name "[Ljava.lang.String;". A type matching no branch leaves
					// its value untouched.
					try
					{
						paramValues[i] = ConvertTypes.toStringArray(paramValues[i]);
					}
					catch (ConversionFailureException e)
					{
						setError(-22);
					}
				}
				else if (type.equals("Integer[]")
						|| type.equals(Integer[].class.getName()))
				{
					try
					{
						paramValues[i] = ConvertTypes.toIntegerArray(paramValues[i]);
					}
					catch (ConversionFailureException e)
					{
						setError(-22);
					}
				}
				else if (type.equals("Byte[]")
						|| type.equals(Byte[].class.getName()))
				{
					try
					{
						paramValues[i] = ConvertTypes.toByteArray(paramValues[i]);
					}
					catch (ConversionFailureException e)
					{
						setError(-22);
					}
				}
			}
		}
	}

	public void addParameterNameArray(String[] paramNames)
	{
		// Stores the caller's array reference, so later changes the caller makes to that array
		// show up here.
		this.paramNames = paramNames;
	}

	public void addParameterTypeArray(String[] paramTypes)
	{
		this.paramTypes = paramTypes;
	}

	public void addParameterValueArray(Object[] paramValues)
	{
		this.paramValues = paramValues;
	}

	public void setParameterValue(String name, float matchData)
	{
		// Name-based setters resolve the name through getIndex. An unknown name gives -1, which
		// the index setter skips without writing.
		setParameterValue(getIndex(name), new Float(matchData));
	}

	public void setParameterValue(int index, float matchData)
	{
		setParameterValue(index, new Float(matchData));
	}

	public void setParameterValue(String name, Float matchData)
	{
		setParameterValue(getIndex(name), matchData);
	}

	public void setParameterValue(int index, Float matchData)
	{
		// -1 is the only index rejected; any other out-of-range index reaches the array directly.
		if (index != -1)
			paramValues[index] = matchData;
	}

	public void setParameterValue(String name, int matchData)
	{
		setParameterValue(getIndex(name), new Integer(matchData));
	}

	public void setParameterValue(int index, int matchData)
	{
		setParameterValue(index, new Integer(matchData));
	}

	public void setParameterValue(String name, Integer matchData)
	{
		setParameterValue(getIndex(name), matchData);
	}

	public void setParameterValue(int index, Integer matchData)
	{
		if (index != -1)
			paramValues[index] = matchData;
	}

	public void setParameterValue(String name, boolean matchData)
	{
		setParameterValue(getIndex(name), Boolean.valueOf(matchData));
	}

	public void setParameterValue(int index, boolean matchData)
	{
		setParameterValue(index, Boolean.valueOf(matchData));
	}

	public void setParameterValue(String name, Boolean matchData)
	{
		setParameterValue(getIndex(name), matchData);
	}

	public void setParameterValue(int index, Boolean matchData)
	{
		if (index != -1)
			paramValues[index] = matchData;
	}

	public void setParameterValue(String name, byte matchData)
	{
		setParameterValue(getIndex(name), new Byte(matchData));
	}

	public void setParameterValue(int index, byte matchData)
	{
		setParameterValue(index, new Byte(matchData));
	}

	public void setParameterValue(String name, Byte matchData)
	{
		setParameterValue(getIndex(name), matchData);
	}

	public void setParameterValue(int index, Byte matchData)
	{
		if (index != -1)
			paramValues[index] = matchData;
	}

	public void setParameterValue(String name, String matchData)
	{
		setParameterValue(getIndex(name), matchData);
	}

	public void setParameterValue(int index, String matchData)
	{
		if (index != -1)
			paramValues[index] = matchData;
	}

	public void setParameterValue(String name, Object matchData)
	{
		setParameterValue(getIndex(name), matchData);
	}

	public void setParameterValue(int index, Object matchData)
	{
		// Only this Object overload also guards against a null value array, and it logs instead of
		// writing.
		if ( null != paramValues && index != -1 )
		{
		paramValues[index] = matchData;
		}
		else
		{
			LOG.error("setParameterValue - unexpected situation - null value or unknown index");
	}
	}

	public void setParameterIndexes(Object paramIndexes)
	{
		this.paramIndexes = paramIndexes;
	}

	@Override
	public String toString()
	{
		String str = "DataObject :\n";
		str += "Key=" + key + "\n";
		str += "protocolKey:" + protocolKey + "\n";
		str += "waitIndex:" + waitIndex + "\n";
		str += "sessionName:" + sessionName + "\n";
		str += "error:" + error + "\n";
		if (paramNames != null)
		{
			str += "paramNames: ";
			for (int i = 0; i < paramNames.length; i++)
				str += paramNames[i] + ", ";
		}
		else
			str += "paramNames: null";
		if (paramTypes != null)
		{
			str += "\nparamTypes: ";
			for (int i = 0; i < paramTypes.length; i++)
				str += paramTypes[i] + ", ";
		}
		else
			str += "paramTypes: null";
		if (paramValues != null)
		{
			str += "\nparamValues: ";
			for (int i = 0; i < paramValues.length; i++)
				str += paramValues[i] + ", ";
		}
		else
			str += "paramValues: null";

		return str;
	}

	/*
	 * Add a parameter to Dataobject with the name/class passed in
	 */
	public void addParameter(String paramName, Class<?> paramType)
	{
		String[] newStrArray;
		Object[] newObjArray;
		// Each of the three arrays is copied into one that is one slot longer. For example, adding
		// ("count", Integer.class) to two parameters gives arrays of length 3, with types[2] =
		// "Integer" and values[2] = null. Duplicate names are not rejected.
		if ( null != paramNames )
		{
			newStrArray = new String[paramNames.length + 1];
			System.arraycopy(paramNames, 0, newStrArray, 0, paramNames.length);
		}
		else
		{
			newStrArray = new String[1];
		}
		newStrArray[newStrArray.length - 1] = paramName;
		paramNames = newStrArray;

		if ( null != paramTypes )
		{
			newStrArray = new String[paramTypes.length + 1];
			System.arraycopy(paramTypes, 0, newStrArray, 0, paramTypes.length);
		}
		else
		{
			newStrArray = new String[1];
		}
		// getSimpleName gives forms like "Integer" or "String[]", which match the short-name
		// branches of convertAllTypeToDefault.
		newStrArray[newStrArray.length - 1] = paramType.getSimpleName();
		paramTypes = newStrArray;

		if ( null != paramValues )
		{
			newObjArray = new Object[paramValues.length + 1];
			System.arraycopy(paramValues, 0, newObjArray, 0,
					paramValues.length);
		}
		else
		{
			newObjArray = new Object[1];
		}
		newObjArray[newObjArray.length - 1] = null;
		paramValues = newObjArray;
	}

	/**
	 * Clears the values but keeps names and types, so the same parameter layout can be filled
	 * again.
	 */
	public void setAllParametersToNull() 
	{
		if ( null != paramValues ) {
			for(int i = 0; i < paramValues.length; i++){
				paramValues[i] = null;
			}
		}
	}
}
