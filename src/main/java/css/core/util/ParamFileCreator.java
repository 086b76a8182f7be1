/*
 * Builds a default param.xml in the chained temp directory by loading the metadata a named mf
 * needs. create first merges <mf>_metadata.properties into the JVM system properties. It then
 * reads navigation metadata and per-tree-node configuration metadata through PnmXMLHandler, using
 * file names taken from system properties, and finally calls
 * ParamFileHandler.createDefaultParamFile. The properties file loads first because the later steps
 * read their file names and suffixes from system properties.
 */
package css.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;

import pnm.config.misc.ParamFileHandler;
import pnm.navigation.TreeNode;
import pnm.util.EngineUtilitiesException;
import pnm.util.PnmLogger;
import pnm.util.PnmXMLHandler;
import pnm.util.path.PathConstants;

/**
 * Creates param file using object bundle files info.
 * 
 */
public class ParamFileCreator
{
    private static final PnmLogger LOG = PnmLogger.getPnmLogger(ParamFileCreator.class);
    private static final String METADATA_PROPERTIES = "_metadata.properties";
    private static final String PARAM_FILE = "param.xml";

    /**
     * Temp directory path ending in a separator; set by create and prefixed to every metadata file
     * path.
     */
    private String metadataDir = null;

    public void create(String mfName) throws EngineUtilitiesException
    {
        metadataDir = PathConstants.CSS_TEMPDIR_CHAIN.toString() + File.separator;

        // Sets the org.xml.sax.parser system property before any metadata is read.
        System.setProperty("org.xml.sax.parser", "com.sun.xml.parser.Parser");

        // Load resources for specified mf
        loadPropertiesFile(metadataDir + mfName + ParamFileCreator.METADATA_PROPERTIES, System.getProperties());

        loadComponentMetadata(System.getProperty("pnm.navigation.metadata"), System
                .getProperty("pnm.navigation.metaobjs"));

        loadConfigWindowMetadata(System.getProperty("pnm.objectbundlesdir"), System
                .getProperty("pnm.objectbundlesuffix"), System.getProperty("pnm.config.metaobjs"));

        ParamFileHandler.createDefaultParamFile(metadataDir + PARAM_FILE);
    }

    private void loadPropertiesFile(final String propertyFile, final Properties props)
            throws EngineUtilitiesException
    {
        try
        {
            // A missing file is only logged and leaves the properties unchanged; any exception
            // while loading is logged and rethrown as EngineUtilitiesException.
            File file = new File(propertyFile);

            if (file.exists())
            {
                LOG.trace("loadPropertiesFile - Loading property file: " + propertyFile);

                props.load(new FileInputStream(file));
            }
            else
            {
                LOG.error("loadPropertiesFile - Property file " + propertyFile + " doesn't exist!");
            }
        }
        catch (Exception e)
        {
            LOG.error("loadPropertiesFile - Problem loading property file: " + propertyFile, e);

            throw new EngineUtilitiesException(false, "failed_to_load_property_file");
        }
    }

    private void loadComponentMetadata(String navMetadata, String navMetaObjs)
            throws EngineUtilitiesException
    {
        LOG.trace("loading navigation metadata file: " + navMetadata);

        // Both names are resolved under metadataDir; a false result throws and stops create before
        // the config metadata and param file steps.
        if (!PnmXMLHandler.readMetaData(metadataDir + navMetaObjs, metadataDir + navMetadata))
        {
            LOG.error("loadComponentMetadata - Failed to load navigation metadata.");

            throw new EngineUtilitiesException(true, "Failed to load navigation metadata.");
        }

    }

    private void loadConfigWindowMetadata(String configMetadataDir, String metadataExtension,
            String metaObjs) throws EngineUtilitiesException
    {
        // Every TreeNode instance is tried before failing, and the names that failed are
        // collected; for example, with nodes A and B where only B fails, the exception message is
        // "Problems loading following objects: B ".
        boolean done = true;

        String fileName = null;
        String undoneBundles = "Problems loading following objects: ";

        Enumeration nodes = TreeNode.getInstances();

        while (nodes.hasMoreElements())
        {
            TreeNode node = (TreeNode) nodes.nextElement();

            // The path is configMetadataDir, a separator, the node name and the extension, and the
            // read call below prefixes it with metadataDir as well.
            fileName = configMetadataDir + File.separator + node.get_node_name()
                    + metadataExtension;

            LOG.trace("loadConfigWindowMetadata - loading config metadata file: " + fileName);

            if (!PnmXMLHandler.readMetaData(metadataDir + metaObjs, metadataDir + fileName))
            {
                done = false;
                undoneBundles += node.get_node_name() + " ";
            }
        }

        if (!done)
        {
            LOG.error("loadConfigWindowMetadata - " + undoneBundles);
            throw new EngineUtilitiesException(false, undoneBundles);
        }
    }

}
