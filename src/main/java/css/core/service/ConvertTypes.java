/*
 * Converts loosely typed values to a requested wrapper type: each static method tests the runtime
 * class of its argument in turn and picks a conversion for that type. Strings are parsed, Booleans
 * map to 0 and 1, and numeric wrappers are widened or narrowed by their standard xxxValue methods.
 * In most methods byte arrays are passed to Convert. A type with no branch raises
 * ConversionFailureException, while a null argument is only logged and returns null (toByteArray
 * excepted). The array methods reuse the scalar ones for each Vector element, so the same
 * per-element rules apply.
 */
package css.core.service;

import css.core.util.CssConstants;
import css.core.util.CssLogger;

import java.util.Vector;

/**
 * This is a static class. It facilitates the conversion of generic Java object types.
 */

public class ConvertTypes  implements CssConstants
{

	/**
	 * Shared by every logging method to record entry and exit with the argument and result, and to
	 * log a null argument as an error instead of throwing.
	 */
	private static final CssLogger LOG = CssLogger.getCssLogger(ConvertTypes.class);

	/**
	* Converts Java Object to java.lang.Integer Object.
	 * @returns Java type java.lang.Integer
	*/
	public static Integer toInteger (Object value) throws ConversionFailureException
	{
		// Stays null when value is null, so a null input gives a null result rather than an
		// exception.
		Integer returnVal = null;
		LOG.enter("toInteger", value );
		if(null != value)
		{
			// Only String, Boolean, Float, Integer, Byte and byte[] are handled; a Long, Short or
			// Double falls to the final else and throws.
			if(value instanceof String)
			{
				try
				{    	   		
					// Parses a decimal string with an optional sign: "-42" gives -42, while "4.2"
					// or " 42" fail and are rethrown as ConversionFailureException.
					returnVal = new Integer((String)value);	    	  
				}
				catch(NumberFormatException e)
				{
					throw new ConversionFailureException();
				}	    	
			} 
			else if(value instanceof Boolean)
			{
				{

					// Boolean false maps to 0 and true to 1; every numeric converter here uses the
					// same mapping.
					if (((Boolean)value).booleanValue() == false)
						returnVal = new Integer(0);
					else
						returnVal = new Integer(1);              
				}
			} 
			else if(value instanceof Float)
			{
				// Truncates toward zero: 2.9f gives 2 and -2.9f gives -2. NaN gives 0, and values
				// beyond int range clamp to Integer.MAX_VALUE or MIN_VALUE.
				returnVal = new Integer(((Float)value).intValue());
			} 
			else if (value instanceof java.lang.Integer)
			{
				returnVal = (Integer)value;
			} 
			else if(value instanceof Byte)
			{
				returnVal =  new Integer(((Byte)value).intValue());
			} 
			else if(value instanceof byte[])
			{
				// Byte arrays are decoded by Convert.toInteger, whose rules decide the result.
				returnVal = Convert.toInteger((byte[])value);
			} 
			else
				throw new ConversionFailureException();
		}	
		else
			LOG.error("toInteger - Null Pointer input occured ");
		LOG.exit("toInteger", returnVal );
		return returnVal;
	}

	/**
	 * Converts Java Object to java.lang.Float Object.
	 * @returns Java type java.lang.Float
	 */

	public static Float toFloat (Object value) throws ConversionFailureException
	{
		Float returnVal = null;
		LOG.enter("toFloat", value );
		if(null != value)
		{
			// A Double or Long has no branch in this method and throws.
			if(value instanceof String)
			{
				try
				{    	   		
					// Accepts anything the Float string constructor accepts, so "1e3" gives 1000.0
					// and "NaN" is accepted as well.
					returnVal = new Float((String)value);	    	  
				}
				catch(NumberFormatException e)
				{
					throw new ConversionFailureException();
				}	    	
			} 
			else if(value instanceof Boolean)
			{
				{

					if (((Boolean)value).booleanValue() == false)
						returnVal = new Float(0.0);
					else
						returnVal = new Float(1.0);              
				}
			} 
			else if (value instanceof java.lang.Float)
			{
				returnVal = (Float)value;
			} 
			else if(value instanceof Integer)
			{
				// Large ints may round: 16777217 becomes 16777216.0 because a float holds only 24
				// bits of mantissa.
				returnVal = new Float(((Integer)value).floatValue());
			} 
			else if(value instanceof Byte)
			{
				returnVal =  new Float(((Byte)value).floatValue());
			} 
			else if(value instanceof byte[])
			{
				returnVal = Convert.toFloat((byte[])value);
			} 
			else
				throw new ConversionFailureException();
		}
		else
			LOG.error("toFloat - Null Pointer input occured ");
		LOG.exit("toFloat", returnVal );
		return returnVal;
	}

	/**
	 * Converts Java Object to java.lang.Boolean Object.
	 * @returns Java type java.lang.Boolean
	 */

	public static Boolean toBoolean (Object value) throws ConversionFailureException
	{

		Boolean returnVal = null;
		LOG.enter("toBoolean", value );
		if(null != value)
		{
			if(value instanceof String)
			{
				// Only "true" or "false", in any letter case, are accepted, so "yes" or "1" throws
				// instead of becoming false.
				if(((String)value).equalsIgnoreCase("True") || ((String)value).equalsIgnoreCase("false"))
				{
					returnVal = new Boolean((String)value);
				}
				else
					throw new ConversionFailureException();
			} 	   	
			else if(value instanceof Boolean)
				returnVal = (Boolean)value;
			else if (value instanceof java.lang.Float)
			{
				// Only exactly 1.0 and 0.0 convert; -0.0 also compares equal to 0 and gives false,
				// while 0.5f throws.
				if(((Float)value).floatValue() == 1.00 || ((Float)value).floatValue() == 0)
				{
					if (((Float)value).floatValue() == 1)
						returnVal = new Boolean(true);
					else
						returnVal = new Boolean(false);
				}
				else
					throw new ConversionFailureException();

			} 
			else if(value instanceof Integer)
			{

				// Numbers other than 0 and 1 throw, so 2 is not treated as true.
				if(((Integer)value).intValue() == 1 || ((Integer)value).intValue() == 0)
				{
					if (((Integer)value).intValue() == 1)
						returnVal = new Boolean(true);
					else
						returnVal = new Boolean(false);
				}
				else
					throw new ConversionFailureException();

			} 
			else if(value instanceof Byte)
			{
				if(((Byte)value).intValue() == 1 || ((Byte)value).intValue() == 0)
				{
					if (((Byte)value).intValue() == 1)
						returnVal = new Boolean(true);
					else
						returnVal = new Boolean(false);
				}
				else
					throw new ConversionFailureException();
			}
			else if(value instanceof byte[]) 
			{
				returnVal = Convert.toBoolean((byte[])value );
			}
			else
				throw new ConversionFailureException();
		}
		else
			LOG.error("toBoolean - Null Pointer input occured ");
		LOG.exit("toBoolean", returnVal );
		return returnVal;
	}
	
	/**
	 * Converts Java Object to java.lang.String Object.
	* @returns Java type java.lang.String
	 */
	public static String toString (Object value)
	{
		String returnVal = null;
		LOG.enter("toString", value );
		if(value != null)
		{
			// A byte[] goes to Convert; any other object uses its own toString, so this method
			// never throws ConversionFailureException.
			if (value instanceof byte[])
				returnVal = Convert.toString((byte [])value);
			else
				returnVal = value.toString();
		}
		else
			LOG.error("toString - Null Pointer input occured.");
		LOG.exit("toString", returnVal );
		return returnVal;
	}

	/**
	 * Converts Java Object to java.lang.Short Object.
	 * @returns Java type java.lang.Short
	 */
	public static Short toShort (Object value) throws ConversionFailureException
	{

		Short returnVal = null;
		LOG.enter("toShort", value );
		if(null != value)
		{
			if(value instanceof java.lang.String)
			{
				try
				{    	   		
					// Parses only within -32768..32767; "40000" raises NumberFormatException,
					// which is rethrown as ConversionFailureException.
					returnVal = new Short((String)value);
				}
				catch(NumberFormatException e)
				{
					throw new ConversionFailureException();
				}	    	
			} 
			else if(value instanceof java.lang.Boolean)
			{
				{

					if (((Boolean)value).booleanValue() == false)
						returnVal = new Short((short)0);
					else
						returnVal = new Short((short)1);
				}
			} 
			else if (value instanceof java.lang.Float)
			{
				// Narrows through int: 70000.0f becomes int 70000 and then short 4464 (70000 -
				// 65536).
				returnVal = new Short(((Float)value).shortValue());
			} 
			else if(value instanceof java.lang.Integer)
			{
				// Keeps the low 16 bits, so 70000 gives 4464 and 32768 gives -32768.
				returnVal = new  Short(((Integer)value).shortValue());
			} 
			else if(value instanceof java.lang.Byte)
			{
				returnVal =  new Short(((Byte)value).shortValue());
			} 
			else if(!(value instanceof byte[]))
			{
				throw new ConversionFailureException();
			} 	   	
		}
		else
			LOG.error("toShort - Null Pointer input occured ");
		LOG.exit("toShort", returnVal );
		return returnVal;
	}

	/**
	 * Converts Java Object to java.lang.Long Object.
	 * @returns Java type java.lang.Long
	 */

	public static Long toLong (Object value) throws ConversionFailureException
	{
		Long returnVal = null;
		LOG.enter("toLong", value );
		if(null != value)
		{
			if(value instanceof java.lang.String)
			{
				try
				{    	   		
					// Accepts values past int range, such as "12345678901".
					returnVal = new Long((String)value);
				}
				catch(NumberFormatException e)
				{
					throw new ConversionFailureException();
				}	    	
			} 	   	
			else if(value instanceof java.lang.Boolean)
			{
				{

					if (((Boolean)value).booleanValue() == false)
						returnVal = new Long(0);
					else
						returnVal = new Long(1);
				}
			} 
			else if (value instanceof java.lang.Float)
			{
				// Truncates toward zero as toInteger does, but any value within long range fits;
				// NaN gives 0.
				returnVal = new Long(((Float)value).longValue());
			} 
			else if(value instanceof java.lang.Integer)
			{
				returnVal =  new Long(((Integer)value).longValue());
			} 
			else if(value instanceof java.lang.Byte)
			{
				returnVal =  new Long(((Byte)value).longValue());
			} 
			else if(value instanceof byte[])
			{
				returnVal = Convert.toLong((byte[])value);
			} 
			else
				throw new ConversionFailureException();
		}
		else
			LOG.error("toLong - Null Pointer input occured ");
		LOG.exit("toLong", returnVal );
		return returnVal;
	}

	/**
	 * Converts Java Object to java.lang.Double Object.
	 * @returns Java type java.lang.Double
	 */
	public static Double toDouble (Object value) throws ConversionFailureException
	{
		Double returnVal = null;
		LOG.enter("toDouble", value );
		if(null != value)
		{
			if(value instanceof java.lang.String)
			{
				try
				{    	   		
					returnVal = new Double((String)value);
				}
				catch(NumberFormatException e)
				{
					throw new ConversionFailureException();
				}	    	
			} 
			else if(value instanceof java.lang.Boolean)
			{
				{

					if (((Boolean)value).booleanValue() == false)
						returnVal = new Double(0.0);
					else
						returnVal = new Double(1.0);
				}
			} 
			else if (value instanceof java.lang.Float)
			{
				// Widening keeps the float's exact binary value, so 0.1f gives
				// 0.10000000149011612, not 0.1.
				returnVal = new Double(((Float)value).doubleValue());
			} 
			else if(value instanceof java.lang.Integer)
			{
				returnVal =  new Double(((Integer)value).doubleValue());
			} 
			else if(value instanceof java.lang.Byte)
			{
				returnVal =  new Double(((Byte)value).doubleValue());
			} 
			else if(!(value instanceof byte[]))
			{
				throw new ConversionFailureException();
			} 	
		}  
		else
			LOG.error("toDouble - Null Pointer input occured ");	   
		LOG.exit("toDouble", returnVal );
		return returnVal;
	}

	/**
	 * Converts Java Object to java.lang.Byte Object.
	 * @returns Java type java.lang.Byte
	 * 
	 */
	public static Byte toByte (Object value) throws ConversionFailureException
	{
		Byte returnVal = null;
		LOG.enter("toByte", value);
		if(null != value)
		{
			if(value instanceof java.lang.String)
			{
				try
				{    	   		
					// Only -128..127 parse, so "200" throws.
					returnVal = new Byte((String)value);
				}
				catch(NumberFormatException e)
				{
					throw new ConversionFailureException();
				}	    	
			} 	   	
			else if(value instanceof java.lang.Boolean)
			{
				{

					if (((Boolean)value).booleanValue() == false)
						returnVal = new Byte((byte)0);
					else
						returnVal = new Byte((byte)1);              
				}
			} 
			else if (value instanceof java.lang.Float)
			{
				// Narrows through int, so 300.0f gives int 300 and then byte 44 (300 - 256).
				returnVal = new Byte(((Float)value).byteValue());
			} 
			else if(value instanceof java.lang.Integer)
			{
				// Keeps the low 8 bits: 300 gives 44 and 255 gives -1.
				returnVal = new Byte(((Integer)value).byteValue());
			} 
			else if(value instanceof java.lang.Byte)
			{
				returnVal =  (Byte)value;
			} 
			else if( value instanceof byte[])
			{
				returnVal = Convert.toByte((byte[])value);
			} 
			else
				throw new ConversionFailureException();
		}
		else
			LOG.error("toByte - Null Pointer input occured ");	   
		LOG.exit("toByte", returnVal );
		return returnVal;
	}
	
	public static String[] toStringArray (Object value) throws ConversionFailureException
	{
		String returnVal[] = null;
		LOG.enter("toStringArray", value );
		if(null != value)
		{	    	  
			// Only a Vector or a subclass is accepted; another List, such as an ArrayList, throws.
			if (value instanceof java.util.Vector)
			{	  
				returnVal = new String[((Vector)value).size()];
				// Each element goes through toString, so a null element becomes a null entry and
				// is logged as an error; an empty Vector gives a zero-length array.
				for(int i = 0 ; i < ((Vector)value).size() ; i++)
					returnVal[i] = toString(((Vector)value).elementAt(i));
			} 
			else
				throw new ConversionFailureException();
		}
		else
			LOG.error("toStringArray - Null Pointer input occured ");
		LOG.exit("toStringArray", returnVal );
		return returnVal;
	}

	public static Integer[] toIntegerArray (Object value) throws ConversionFailureException
	{
		Integer returnVal[] = null;
		LOG.enter("toIntegerArray", value );
		if(value != null)
		{
			if (value instanceof java.util.Vector)
			{	  
				returnVal = new Integer[((Vector)value).size()];
				// Each element goes through toInteger, so the first element that fails throws and
				// the partly filled array is dropped; null elements become null entries.
				for(int i = 0 ; i < ((Vector)value).size() ; i++)
					returnVal[i] = toInteger(((Vector)value).elementAt(i));
			} 
			else
				throw new ConversionFailureException();
		}
		else
			LOG.error("toIntegerArray - Null Pointer input occured"); 
		LOG.exit("toIntegerArray", returnVal );
		return returnVal;
	}
	
	/**
	 * Converts a primitive byte[] to java.lang.Byte[] Object.
	 * @returns Java type java.lang.Byte[]
	 */
	
	public static Byte[] toByteArray (Object value) throws ConversionFailureException
	{
		Byte returnVal[] = null;
		// A null value is not an instance of byte[], so unlike the other methods this one throws
		// on null instead of returning null; it also does no logging.
		if ( value instanceof byte[])
		{
			byte byteValue[] = (byte[])value;
			int len = byteValue.length;
			returnVal = new Byte[len];
			for(int i = 0; i < len; i++)
			{
				// Boxes each byte, keeping the input's length and order; an empty array gives an
				// empty Byte[].
				returnVal[i] = new Byte(byteValue[i]);
			}
		}
		else
			throw new ConversionFailureException();
			
		return returnVal;
	}

	
}
