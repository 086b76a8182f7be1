/*
 * Stand-in for the PNM engine (not the engine itself): the engine's zip
 * file helpers. Entries are stored under the base names of the files zipped.
 */
package pnm.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Zips and unzips files. Every method answers false instead of throwing.
 */
public final class PnmZip {

    /**
     * Would notify "ZipProgressIndicatorClosed" when a progress indicator of an
     * unzip is closed; the stand-in shows none, so it never notifies.
     */
    private static final Observable c_progressObservable = new Observable();

    private PnmZip() {
    }

    /** @return what the zip progress indicator notifies */
    public static Observable getZipProgressIndicatorObservable() {
        return c_progressObservable;
    }

    /**
     * @param zip the zip file
     * @param name name of the entry
     * @param exact true: the entry's name is name; false: its base name is name's base name
     * @return whether the zip holds the entry
     */
    public static boolean containsEntry(String zip, String name, boolean exact) {
        try (ZipFile file = new ZipFile(zip)) {
            return find(file, name, exact) != null;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Loads a properties entry.
     *
     * @param zip the zip file
     * @param entry name of the entry (its base name is matched)
     * @param into where the properties go
     * @return whether they were loaded
     */
    public static boolean loadProperties(String zip, String entry, Properties into) {
        try (ZipFile file = new ZipFile(zip)) {
            ZipEntry found = find(file, entry, false);
            if (found == null) {
                return false;
            }
            try (InputStream in = file.getInputStream(found)) {
                into.load(in);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Unzips every entry into a folder.
     *
     * @param zip the zip file
     * @param destDir the folder
     * @return whether all was unzipped
     */
    public static boolean unzip(String zip, String destDir) {
        try (ZipFile file = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = file.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(destDir, entry.getName());
                if (!target.getCanonicalPath().startsWith(new File(destDir).getCanonicalPath())) {
                    return false;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    copy(file, entry, target);
                }
            }
            return true;
        } catch (IOException e) {
            Audit.error("PnmZip", "Cannot unzip " + zip + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * Unzips every entry into a folder.
     *
     * @param zip the zip file
     * @param destDir the folder
     * @param showProgress whether a progress indicator shows the entries unzipped (the stand-in shows none)
     * @return whether all was unzipped
     */
    public static boolean unzip(String zip, String destDir, boolean showProgress) {
        return unzip(zip, destDir);
    }

    /**
     * Unzips the first entry whose name matches a regular expression.
     *
     * @param zip the zip file
     * @param entryRegex the expression
     * @param destFile the file written
     * @return whether an entry was unzipped
     */
    public static boolean unzipFile(String zip, String entryRegex, String destFile) {
        try (ZipFile file = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = file.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.getName().matches(entryRegex)) {
                    copy(file, entry, new File(destFile));
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Unzips one entry.
     *
     * @param zip the zip file
     * @param entryName name of the entry
     * @param destFile the file written
     * @param exact true: the entry's name is entryName; false: its base name is entryName's base name
     * @return whether the entry was unzipped
     */
    public static boolean unzipFile(String zip, String entryName, String destFile, boolean exact) {
        try (ZipFile file = new ZipFile(zip)) {
            ZipEntry entry = find(file, entryName, exact);
            if (entry == null) {
                return false;
            }
            copy(file, entry, new File(destFile));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Zips files, each under its base name.
     *
     * @param zip the zip file written
     * @param files the files
     * @return whether all were zipped
     */
    public static boolean zip(String zip, String[] files) {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (String name : files) {
                File source = new File(name);
                out.putNextEntry(new ZipEntry(source.getName()));
                try (InputStream in = new FileInputStream(source)) {
                    for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
            return true;
        } catch (IOException e) {
            Audit.error("PnmZip", "Cannot zip " + zip + ": " + e.getMessage());
            return false;
        }
    }

    private static ZipEntry find(ZipFile file, String name, boolean exact) {
        if (exact) {
            return file.getEntry(name);
        }
        String baseName = new File(name).getName();
        Enumeration<? extends ZipEntry> entries = file.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            if (new File(entry.getName()).getName().equals(baseName)) {
                return entry;
            }
        }
        return null;
    }

    private static void copy(ZipFile file, ZipEntry entry, File target) throws IOException {
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        byte[] buffer = new byte[8192];
        try (InputStream in = file.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
        }
    }
}
