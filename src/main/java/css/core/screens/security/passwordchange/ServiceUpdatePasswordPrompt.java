package css.core.screens.security.passwordchange;

/**
 * ServiceUpdatePasswordPrompt asks for the passwords when the login password
 * is changed on the device's serial console.
 */
public class ServiceUpdatePasswordPrompt extends PasswordChangePrompt {

    /**
     * A prompt, shown by {@link #displayScreen()}.
     */
    public ServiceUpdatePasswordPrompt() {
        // Only these two keys set this prompt apart from ServiceExpiredPasswordPrompt.
        super("password_change_service_update_title", "password_change_service_update_text");
    }
}
