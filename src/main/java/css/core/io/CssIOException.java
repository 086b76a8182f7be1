package css.core.io;

/**
 * CssIOException tells that a file operation of CSS failed. The nested
 * subclasses name the reasons callers tell the user about.
 */
public class CssIOException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param message what failed (a text or a translation key)
     */
    public CssIOException(String message) {
        super(message);
    }

    /**
     * The file to delete is read-only.
     */
    public static class CssIODeleteFileReadOnlyException extends CssIOException {

        private static final long serialVersionUID = 1L;

        /** @param message what failed */
        public CssIODeleteFileReadOnlyException(String message) {
            super(message);
        }
    }

    /**
     * The file to delete does not exist.
     */
    public static class CssIODeleteFileSourceNotFoundException extends CssIOException {

        private static final long serialVersionUID = 1L;

        /** @param message what failed */
        public CssIODeleteFileSourceNotFoundException(String message) {
            super(message);
        }
    }

    /**
     * The file to write is read-only.
     */
    public static class CssIOReadOnlyException extends CssIOException {

        private static final long serialVersionUID = 1L;

        /** @param message what failed */
        public CssIOReadOnlyException(String message) {
            super(message);
        }
    }

    /**
     * The file to write is hidden.
     */
    public static class CssIOHiddenException extends CssIOException {

        private static final long serialVersionUID = 1L;

        /** @param message what failed */
        public CssIOHiddenException(String message) {
            super(message);
        }
    }

    /**
     * The file to copy does not exist.
     */
    public static class CssIOCopyFileSourceNotFoundException extends CssIOException {

        private static final long serialVersionUID = 1L;

        /** @param message what failed */
        public CssIOCopyFileSourceNotFoundException(String message) {
            super(message);
        }
    }
}
