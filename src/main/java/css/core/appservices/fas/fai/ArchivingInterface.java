/*
 * Contract for one archive format: bind a file name with open, then save the archive or extract
 * its parameter, security or metadata files from it.
 */
package css.core.appservices.fas.fai;

import css.core.util.CSSException;

public interface ArchivingInterface {
	public void open(String fileinput) ;
	public String getArchiveType();
	public void save(String archive)throws CSSException;
	public boolean getArchivedParamFile()throws CSSException;
	public boolean getSecurityParamFile();
	public void getArchivedMetadata(String fileName,String tempDir) throws CSSException;
}
