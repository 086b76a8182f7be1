package css.core.appservices.fas;

import css.core.appservices.fas.fai.ArchivePropertiesInterfaceManager;

import java.io.File;
import java.util.Set;

import javax.swing.filechooser.FileFilter;

/**
 * This class is used by the file selection dialog to filter by known file 
 * extension. 
 */
public class ArchiveFileFilter extends FileFilter {
    
	private final ArchivePropertiesInterfaceManager archivePropertiesManager;

	ArchiveFileFilter(ArchivePropertiesInterfaceManager archivePropertiesManager) {
		this.archivePropertiesManager = archivePropertiesManager;
	}
	
    public boolean accept(File f)
    {
        boolean retVal = false;

        if (f != null)
        {
            // The accept method will be called by the file chooser multiple times
            // each time a file is added to the file chooser's list.

            if (f.isDirectory())
            {
                retVal = true;
            }
            else
            {
            	// Iterate over all the known file extensions
            	for (String extension : (Set<String>) archivePropertiesManager.getKnownArchiveTypes()) {
            		if ((f.getName().length() > extension.length()) && (f.getName().substring((f.getName().length() - (extension.length() + 1))).equalsIgnoreCase("."+extension))) {
            			return true;
            		}

				}
            }
        }

        return retVal;
    }

    public String getDescription()
    {
    	StringBuilder descriptionToReturn = new StringBuilder();
    	
        for (String extension : (Set<String>) archivePropertiesManager.getKnownArchiveTypes()) {
        	String archiveTypeDescritpion = archivePropertiesManager.getArchiveTypeDescritpion(extension);
        	if (archiveTypeDescritpion != null) {
        		descriptionToReturn.append(archiveTypeDescritpion);
        		descriptionToReturn.append(", ");
        	}
        }
        
        if (descriptionToReturn.length() > 0) {
        	descriptionToReturn.delete(descriptionToReturn.length()-2, descriptionToReturn.length());
        }

        return descriptionToReturn.toString();
    }
}
