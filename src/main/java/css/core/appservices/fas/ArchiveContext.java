package css.core.appservices.fas;

import css.core.appservices.fas.fai.ArchivePropertiesInterface;

import java.io.File;

/**
 * An internal class used as a storage for backing up and restoring an archive context.
 *
 */
public class ArchiveContext {
	final File file;
	final ArchivePropertiesInterface propertiesInterface;
	
	ArchiveContext(File file, ArchivePropertiesInterface propertiesInterface){
		this.file = file;
		this.propertiesInterface = propertiesInterface;
	}
}
