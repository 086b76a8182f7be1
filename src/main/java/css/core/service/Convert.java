package css.core.service;

import css.core.util.CssConstants;

/**
 * This is a static class. It facilitates conversion of Javax types to Object types.
 */
public class Convert implements CssConstants
{

	/**
	 * Converts from Javax type byte[] to Object java.lang.Integer.
	 * @returns Java type java.lang.Integer
	 */
	public static Integer toInteger (byte[] value)
	{
		if (0 == value.length)
			return null;
		int r = ((int)0xff & value[0]);
		for (int i = 1; i < value.length; i++)
			r = (r<<8)|((int)0xff & value[i]);
		return Integer.valueOf(r);
	}

	/**
	 * Converts from Javax type byte[] to Object java.lang.Short.
	* @returns Java type java.lang.Short
	 */
	public static Short toSignedShort (byte[] value)
	{		
		int sign = (value[0]<<8) & 0x8000;
		value[0] &= 0x7f;
		int r = ((int)0xff & value[0]);
		for (int i = 1; i < value.length; i++)
			r = (r<<8)|((int)0xff & value[i]);
		return Short.valueOf((short)(r - (sign)));
	}
	
	/**
	 * Converts from Javax type byte[] to Object java.lang.Long.
	* @returns Java type java.lang.Long
	 */
	public static Long toLong (byte[] value)
	{
		long r = ((int)0xff & value[0]);
		for (int i = 1; i < value.length; i++)
			r = (r<<8)|((int)0xff & value[i]);
		return Long.valueOf(r);
	}

	/**
	 * Converts from Javax type byte[] to Object java.lang.String.
	* @returns Java type java.lang.String
	 */
	public static String toString (byte[] value)
	{
		return new String(value);
	}

	/**
	 * Converts from Javax type byte[] to Object java.lang.Float.
	 * Only the first byte is used.
	* @returns Java type java.lang.Float
	 */
	public static Float toFloat (byte[] value)
	{
		float r = ((int)0xff & value[0]);
		for (int i = 1; i < value.length; i++);
		return Float.valueOf(r);
	}

	/**
	 * Converts from Javax type byte[] to Object java.lang.Boolean.
	* @returns Java type java.lang.Boolean
	 */

	public static Boolean toBoolean (byte[] value)
	{
		Boolean returnValue = null;
		if(value[0] == 0x01)
		{
			returnValue = Boolean.TRUE;
		}
		else if(value[0] == 0x00)
		{
			returnValue = Boolean.FALSE;
		}
		return returnValue;
	}

	/**
	 * Converts from Javax type byte[] to Object java.lang.Byte.
	* @returns Java type java.lang.Byte
	 */
	public static Byte toByte (byte[] value)
	{
		return Byte.valueOf(value[0]);
	}

	/**
	 * Takes an Object that was converted from a primitive byte[] and returns a primitive byte[].
	* @returns Java primitive byte[]
	 */

	public static byte[] toPrimitiveByteArray(Object value)  throws ConversionFailureException
	{
		if (null == value)
		{
			return null;
		} 
		else if(value instanceof java.lang.Byte[])
		{
			java.lang.Byte [] objArray =  ((java.lang.Byte [])value);
			byte [] primArray = new byte [objArray.length];
			for (int i=0; i < objArray.length; i++) 
			{
				primArray[i] =  objArray[i].byteValue();
			}		
			return primArray;
		} 
		else if(value instanceof byte[])
		return ((byte[])value);
		else
			throw new ConversionFailureException();
	}

	
}
