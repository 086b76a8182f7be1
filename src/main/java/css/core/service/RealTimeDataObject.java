/*
 * Holds an ordered set of named, typed parameter values together with a session error code and a
 * flag for awaiting more responses. Each entry is split across three parallel vectors that
 * insertValue appends to together, so one index addresses one name, type and value. Entries are
 * read by position or by case-insensitive name, and a lookup that finds nothing throws
 * NotFoundException. toString walks every index to print one line per entry.
 */
package css.core.service;

import css.core.util.CssConstants;
import css.core.util.CssErrorCodes;
import css.core.util.CssLogger;

import java.io.Serializable;
import java.util.Vector;

/**
 * This Data Object is pretty unique.
 * 
 * In the ideal case a data object must be processed in order to know what is in
 * there. This object does away with that inanity.
 * 
 */

public class RealTimeDataObject implements CssConstants, CssErrorCodes, Serializable
{
    private static final CssLogger LOG = CssLogger.getCssLogger(RealTimeDataObject.class);

    
    /**
     * Session error code; stays 0 until setError is called.
     */
    private int error;

    /**
     * The three vectors are parallel and always grow together, so element i of each belongs to the
     * same entry.
     */
    private Vector<String> paramName;
    private Vector<Object> paramValue;
    private Vector<String> paramType;
    private boolean m_waitForAdditionalResponse = false;
    
    
    public RealTimeDataObject()
    {
			paramName = new Vector<String>();
			paramValue = new Vector<Object>();
			paramType = new Vector<String>();
    }
    
    
    public int insertValue( String name, String type, Object value )
    {
    		// Returns 0 on success and -24 when name or type is null; a null value is accepted and
    		// stored.
    		int rtValue = 0;
    		
    		if ( name == null || type == null)
    		{
    			LOG.warn("insertValue -  NULL value in name field ");
    			rtValue = -24;
    		}
    		else
    		{
				// All three appends happen in the same branch so the vectors never differ in
				// length.
				paramName.addElement( name );
				paramType.addElement( type );
				paramValue.addElement( value );
    		}
    		
    		return rtValue;
    }
    
    
    /**
     * Fetches number of set parameters in object.
     * 
     * @return int number of parameters.
     */
    public int getSize()
    {
	return paramName.size();
    }
 
    
    public Object getValue( int index ) throws NotFoundException
    {
    		Object value = null;
    		
    		// Only an index at or past the size is turned into NotFoundException here.
    		if ( index < getSize() )
    		{	
    			value = paramValue.elementAt( index );
    		}
    		else
    		{
    			LOG.warn("getValue - Index pass is out of range");
    	    		throw new NotFoundException();
    		}
    		
    		return value;
    }
    
    public Object getValue( String name ) throws NotFoundException
    {
    		Object value = null;
    		
    		// getIndex yields -1 when no name matches, which becomes NotFoundException.
    		int index = getIndex( name );
    		
    		if ( index != -1  )
    		{	
    			value = paramValue.elementAt( index );
    		}
    		else
    		{
    			LOG.debug("getValue - index  is out of range");
	    		throw new NotFoundException();
    		}
    		
    		return value;
    }
    
    
    public String getName( int index ) throws NotFoundException
    {
    		Object value = null;
    		
    		if ( index < getSize() )
    		{	
    			value = paramName.elementAt( index );
    		}
    		else
    		{
    			LOG.info("getName - Index pass is out of range");
	    		throw new NotFoundException();
    		}
    		
    		// The cast holds because only Strings are stored in the name vector.
    		return (String) value;
    }
    
    
    public String getType( int index ) throws NotFoundException
    {
    		Object value = null;
    		
    		if ( index < getSize() )
    		{	
    			value = paramType.elementAt( index );
    		}
    		else
    		{
    			LOG.warn("getType - Index pass is out of range");
	    		throw new NotFoundException();
    		}
    		
    		return (String) value;
    }
    
    public String getType( String name ) throws NotFoundException
    {
    		Object value = null;
    		
    		int index = getIndex( name );
    		
    		if ( index != -1 )
    		{	
    			value = paramType.elementAt( index );
    		}
    		else
    		{
    			LOG.warn("getType - Index pass is out of range");
	    		throw new NotFoundException();
    		}
    		
    		return (String) value;
    }
        
    
    private int getIndex( String name )
    {
    	int index = -1;


    	// The loop has no break, so with duplicate names the last match wins: for entries "Port"
    	// then "port", getIndex("PORT") returns 1.
    	for( int i = 0; i < paramName.size(); i++ )
    	{
    		// The comparison ignores case, so "port" and "PORT" name the same entry.
    		if ( name.equalsIgnoreCase( (String) paramName.elementAt( i ) ) )
    		{
    			index = i;
    		}

    	}

    	return index;
    }
    

    /**
     * Fetches current session error.
     * 
     * @return int session error from comm. module.
     */
    public int getError()
    {
	return this.error;
    }
    
    
    /**
     * Sets current session error from comm. module.
     * 
     * @param error
     *            int.
     */
    public void setError( int error )
    {
		this.error = error;
    }
    
    
    public String toString()
    {
    	StringBuilder builder = new StringBuilder();
    	
    	try 
    	{
    		for( int i = 0; i < this.getSize(); i++ )
    		{
    			builder.append( "Name: " ).append( this.getName( i ) );
    			builder.append( " Type: " ).append( this.getType( i ) );
    			builder.append( " Value: " );
    			// A null value leaves the text after "Value: " empty instead of printing "null".
    			if (this.getValue( i ) != null ) 
    			{
    				builder.append(  this.getValue( i ).toString());
    			}
    			builder.append( "\n" );
    		}
    	}
    	catch ( NotFoundException e )
    	{
    		// A NotFoundException ends the loop early, and the text built up to that point is
    		// still returned.
    		LOG.error("printPortData - The data was not retrieved from object", e);
    	}
    	
    	return builder.toString();
    }


	public boolean getWaitForResponse(  ) 
	{
		// Starts as false and changes only through setWaitForResponse.
		return this.m_waitForAdditionalResponse;
	}
	
	public void setWaitForResponse( boolean flag ) 
	{
		this.m_waitForAdditionalResponse = flag;
	}

    
}
