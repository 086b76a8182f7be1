package css.core.io;

import css.core.util.CssLogger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.DosFileAttributes;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermission;

/**
 * DiskOperations deletes and copies files, telling read-only, hidden and
 * missing files apart by the CssIOException it throws.
 *
 * A file is read-only when its owner may not write it (POSIX) or its
 * read-only attribute is set (Windows); the permission bits are read, so that
 * the answer does not depend on who runs CSS. Only Windows has hidden files
 * that cannot be written.
 */
public final class DiskOperations {

    private static final CssLogger LOG = CssLogger.getCssLogger(DiskOperations.class);

    private DiskOperations() {
    }

    /**
     * Deletes a file.
     *
     * @param file the file
     * @throws CssIOException CssIODeleteFileSourceNotFoundException when it does not exist,
     *             CssIODeleteFileReadOnlyException when it is read-only, CssIOException when it cannot be deleted
     */
    public static void deleteFile(final File file) throws CssIOException {
        LOG.enter("deleteFile", file);
        if (!file.exists()) {
            throw new CssIOException.CssIODeleteFileSourceNotFoundException(file.getAbsolutePath() + " does not exist");
        }
        if (isReadOnly(file)) {
            throw new CssIOException.CssIODeleteFileReadOnlyException(file.getAbsolutePath() + " is read-only");
        }
        try {
            Files.delete(file.toPath());
        } catch (IOException e) {
            LOG.error("deleteFile - unable to delete " + file, e);
            throw new CssIOException("Unable to delete " + file.getAbsolutePath() + ": " + e.getMessage());
        }
        LOG.exit("deleteFile");
    }

    /**
     * Copies a file over another one.
     *
     * @param source the file to copy
     * @param target the copy; replaced when it exists, its folder made when missing
     * @throws CssIOException CssIOCopyFileSourceNotFoundException when the source does not exist,
     *             CssIOReadOnlyException or CssIOHiddenException when the target is read-only or hidden,
     *             CssIOException when the copy fails
     */
    public static void copyFile(final File source, final File target) throws CssIOException {
        LOG.enter("copyFile", source, target);
        if (!source.isFile()) {
            throw new CssIOException.CssIOCopyFileSourceNotFoundException(source.getAbsolutePath() + " does not exist");
        }
        if (target.exists()) {
            if (isReadOnly(target)) {
                throw new CssIOException.CssIOReadOnlyException(target.getAbsolutePath() + " is read-only");
            }
            if (isHidden(target)) {
                throw new CssIOException.CssIOHiddenException(target.getAbsolutePath() + " is hidden");
            }
        }
        try {
            final File folder = target.getAbsoluteFile().getParentFile();
            if (folder != null) {
                Files.createDirectories(folder.toPath());
            }
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            LOG.error("copyFile - unable to copy " + source + " to " + target, e);
            throw new CssIOException("Unable to copy " + source.getAbsolutePath() + " to " + target.getAbsolutePath()
                    + ": " + e.getMessage());
        }
        LOG.exit("copyFile");
    }

    private static boolean isReadOnly(final File file) {
        final Path path = file.toPath();
        try {
            if (Files.getFileStore(path).supportsFileAttributeView("posix")) {
                return !Files.readAttributes(path, PosixFileAttributes.class).permissions()
                        .contains(PosixFilePermission.OWNER_WRITE);
            }
            return Files.readAttributes(path, DosFileAttributes.class).isReadOnly();
        } catch (IOException | UnsupportedOperationException e) {
            return !file.canWrite();
        }
    }

    private static boolean isHidden(final File file) {
        final Path path = file.toPath();
        try {
            return !Files.getFileStore(path).supportsFileAttributeView("posix")
                    && Files.readAttributes(path, DosFileAttributes.class).isHidden();
        } catch (IOException | UnsupportedOperationException e) {
            return false;
        }
    }
}
