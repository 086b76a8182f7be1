/*
 * Stand-in for the sign-in (RBAC) service of the workstation, which cannot be
 * had here: it lets the application start and has nothing to report.
 */
package com.mot.auth;

/**
 * Checks whether the signed-in user may start an application.
 */
public class AuthService {

    private String m_popupMessage = null;

    /**
     * @param application name of the application
     * @return true: the stand-in lets every application start
     */
    public boolean validateAppStart(String application) {
        m_popupMessage = null;
        return true;
    }

    /** @return whether there is a message for the user */
    public boolean shouldDisplayError() {
        return m_popupMessage != null;
    }

    /** @return the message for the user, null when none */
    public String getPopupMessage() {
        return m_popupMessage;
    }
}
