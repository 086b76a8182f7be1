package css.core.service;

import css.core.appservices.mas.MetadataAcquisitionService;
import css.core.tables.CommonOidTable;
import css.core.util.CSSUtilities;
import css.core.util.ClassFinder;
import css.core.util.CssConstants;
import css.core.util.CssErrorCodes;
import css.core.util.CssLogger;
import css.core.util.DeviceConstants;
import css.core.util.popup.PopupProperties;
import css.core.util.timesuspender.TickerFactory;

import java.util.Iterator;
import java.util.jar.JarFile;

import pnm.util.EngineUtilities;

/**
 * The ServiceMaker class is the starting point for any device service.
 * All device services must provide an implementation of this file.
 * The common initiateService() adds the common OID table to the comm manager
 * and then starts the device specific ServiceMaker found in the service jar.
 * 
 */

public class ServiceMaker  implements CssErrorCodes, CssConstants, CommonOidTable, ServiceMakerIfc
{
	
    private static final CssLogger LOG = CssLogger.getCssLogger(ServiceMaker.class);  

    /** 
     * Adds the common OIDs, creates a new screen manager and starts the first
     * device specific ServiceMaker found in the service jar.
     * 
     * @return the int value of the proceedure; 0 means we were successfull.
     */
    public int initiateService()
    {
        LOG.enter("initiateService");
        int result = -1;
        DataObject dataObj = null;
        
        dataObj = CSSUtilities.addOID(COMMON_OID_TABLE, "Common Service Initialization" );
        
        // A failure adding the common OIDs is only logged; startup continues.
        if (dataObj.getError() != 0)
         {
        	LOG.error("initiateService - Trouble adding the common OIDs to SNMP Interface");
         } 
        
        // create a new screen manager for a new service
        ScreenManager.newInstance();

        try
        {
            String jarName = MetadataAcquisitionService.getServiceFilename();
            JarFile jarFile = new JarFile( jarName );
            ClassFinder classFinder = new ClassFinder( jarFile, "css.device" );
            Iterator classIterator = classFinder.findClass( "ServiceMaker", 2 );
            ClassLoader cssClassLoader = EngineUtilities.getCssClassLoader();
            
            // Thrown inside the try, so a missing loader is logged and the method returns -1.
            if(cssClassLoader == null)
            {
            	throw new ClassNotFoundException("CSS class loader was not found!!!");
            }

            while( classIterator.hasNext() )
            {
                String className = ( String ) classIterator.next();
                // Skips the common maker so it is not loaded and started again; only the first
                // other match is tried because of the break.
                if ( !className.equals( "css.device.common.service.ServiceMaker" ) )
                {
                	LOG.trace( "initiateService - Found a match of the Class Name " + className );
                    Class<?> otherClass = cssClassLoader.loadClass( className );               
                    Object classInstance = otherClass.newInstance();                   
                    // The loaded class must extend ServiceMaker; otherwise the cast fails, the
                    // exception is caught and result stays -1.
                    result = ( ( ServiceMaker )classInstance ).initiateService();
                    if ( result == 0 )
                    {//save a handle to the loaded service for dependant menu items.
                    	// Saved only on success; ScreenManager later calls shutdownService on this
                    	// handle during shutdown.
                    	ScreenManager.setDeviceServiceMakerHandle((ServiceMaker)classInstance);
                    	// The result now comes from loading the error messages, so a failure there
                    	// is returned even though the device service started.
                    	result = PopupProperties.addMessages(DeviceConstants.COMMON_SERVICE_ERROR_MESSAGES_FILE);
                    }

                    break;
                }
            }           
        }
        catch(Exception e)
		{
        	LOG.error("initiateService - Exception was thrown!", e);
		}
        LOG.exit("initiateService", Integer.toString(result));
        return result;
    }

    /** 
     * All service shutdown (End) methods should start by calling this method
     * 
     * @return the int value of the proceedure; 0 means we were successfull.
     */
    public int shutdownService()
    {
        LOG.enter("shutdownService");
        // The ticker is disposed before the OIDs are deregistered; the return value is the
        // deregistration result.
        TickerFactory.disposeServiceTicker();        

        int result = CSSUtilities.deregisterServiceOids();
        LOG.exit("shutdownService", Integer.toString(result));
        return result;
    }
    
   /**
    * Return this devices service type
    * 
    * @return a string containing this services service type
    */
    public static String getDeviceType()
    {
    	LOG.enter("getDeviceType");
    	LOG.exit("getDeviceType", m_deviceType);
        return m_deviceType;
    }
    
    /**
     * Provide the setting of menu item dependencies for screenwidgets that are device specific.
     * 
     * @param name a selected menu item name
     */
     public void handleMenuItemDependencies(String name)
     {
    	 LOG.enter("handleMenuItemDependencies", new Object[] {name});
    	 LOG.exit("handleMenuItemDependencies");
     }
   
    /**
     * Stays "UNKNOWN" unless a device-specific maker assigns it.
     */
    protected static String m_deviceType = "UNKNOWN";
}
