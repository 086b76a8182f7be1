package css.core.screens.security.passwordchange;

/**
 * ElevatePrivUpdatePasswordPrompt asks for the passwords when the elevated
 * privileges password is changed on the device's serial console.
 */
public class ElevatePrivUpdatePasswordPrompt extends PasswordChangePrompt {

    /**
     * A prompt, shown by {@link #displayScreen()}.
     */
    public ElevatePrivUpdatePasswordPrompt() {
        super("password_change_elevate_priv_update_title", "password_change_elevate_priv_update_text");
    }
}
