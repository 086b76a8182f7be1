/*
 * Stand-in for the PNM engine (not the engine itself): the working copies of
 * resources the application edits.
 */
package pnm.util;

import java.io.File;
import java.io.IOException;

/**
 * Hands out the path of a working resource, restoring the resource first
 * when it is missing.
 */
public final class WorkingResourcesFactory {

    /** Restores a missing working resource. */
    public interface Restorer {
        /**
         * @param resource the missing resource
         * @throws IOException when it cannot be restored
         */
        void restore(File resource) throws IOException;
    }

    /** Restores a resource as a new empty file (its content is written again by its user). */
    public static class OverwriteRestorer implements Restorer {
        @Override
        public void restore(File resource) throws IOException {
            File folder = resource.getParentFile();
            if (folder != null) {
                folder.mkdirs();
            }
            resource.createNewFile();
        }
    }

    private static final WorkingResourcesFactory c_instance = new WorkingResourcesFactory();

    private WorkingResourcesFactory() {
    }

    /** @return the one factory */
    public static WorkingResourcesFactory getInstance() {
        return c_instance;
    }

    /**
     * @param path path of the resource
     * @param restorer what restores it when missing
     * @return the path to use
     */
    public String makeWorkingResource(String path, Restorer restorer) {
        File resource = new File(path);
        if (!resource.exists()) {
            try {
                restorer.restore(resource);
            } catch (IOException e) {
                Audit.error("WorkingResourcesFactory", "Cannot restore " + path + ": " + e.getMessage());
            }
        }
        return path;
    }
}
