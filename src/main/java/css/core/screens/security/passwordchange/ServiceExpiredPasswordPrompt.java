package css.core.screens.security.passwordchange;

/**
 * ServiceExpiredPasswordPrompt asks for the passwords when the login password
 * has expired and must be changed now on the device's serial console.
 */
public class ServiceExpiredPasswordPrompt extends PasswordChangePrompt {

    /**
     * A prompt, shown by {@link #displayScreen()}.
     */
    public ServiceExpiredPasswordPrompt() {
        // Only these two keys set this prompt apart from ServiceUpdatePasswordPrompt; the base
        // class does the rest.
        super("password_change_service_expired_title", "password_change_service_expired_text");
    }
}
