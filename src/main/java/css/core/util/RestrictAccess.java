package css.core.util;

/**
 * RestrictAccess lets a class keep a member for some classes only: access is
 * allowed when one of the named classes (or one of their nested classes) is
 * on the calling thread's stack.
 */
public final class RestrictAccess {

    private RestrictAccess() {
    }

    /**
     * @param allowedClassNames fully qualified names of the classes allowed
     * @return whether one of them takes part in the current call
     */
    public static boolean isAccessAllowed(String[] allowedClassNames) {
        for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
            String caller = frame.getClassName();
            for (String allowed : allowedClassNames) {
                if (caller.equals(allowed) || caller.startsWith(allowed + "$")) {
                    return true;
                }
            }
        }
        return false;
    }
}
