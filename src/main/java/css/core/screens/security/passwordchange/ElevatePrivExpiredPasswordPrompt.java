package css.core.screens.security.passwordchange;

/**
 * ElevatePrivExpiredPasswordPrompt asks for the passwords when the elevated
 * privileges password has expired and must be changed now on the device's
 * serial console.
 */
public class ElevatePrivExpiredPasswordPrompt extends PasswordChangePrompt {

    /**
     * A prompt, shown by {@link #displayScreen()}.
     */
    public ElevatePrivExpiredPasswordPrompt() {
        super("password_change_elevate_priv_expired_title", "password_change_elevate_priv_expired_text");
    }
}
