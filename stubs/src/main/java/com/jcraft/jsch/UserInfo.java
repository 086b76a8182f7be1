/*
 * Stand-in for the (patched) JSch API that CSS was built on, over Apache MINA
 * SSHD: the user's side of a session. In this API the password is handed over
 * as bytes by getPassphrase(), and an unknown server key is put to the user
 * with promptYesNoCancel().
 */
package com.jcraft.jsch;

/**
 * Gives the password and asks the user what the session needs to know.
 */
public interface UserInfo {

    /** Answer of {@link #promptYesNoCancel}: accept the key and add it to the known hosts. */
    int YES = 0;
    /** Answer of {@link #promptYesNoCancel}: refuse the key. */
    int NO = 1;
    /** Answer of {@link #promptYesNoCancel}: cancel the login. */
    int CANCEL = 2;

    /** @return the password for the login, null when there is none */
    byte[] getPassphrase();

    /**
     * @param message why a passphrase is needed
     * @return whether one was entered
     */
    boolean promptPassphrase(String message);

    /**
     * Asks a yes/no question (a changed server key may be replaced).
     *
     * @param message the question
     * @return true for yes
     */
    boolean promptYesNo(String message);

    /**
     * Shows a message of the server or of the session.
     *
     * @param message the message
     */
    void showMessage(String message);

    /**
     * Asks whether the key of an unknown server is accepted.
     *
     * @param actionName what is asked
     * @param message the question
     * @param fingerPrint fingerprint of the server key
     * @param title title of the question
     * @return {@link #YES}, {@link #NO} or {@link #CANCEL}
     */
    int promptYesNoCancel(String actionName, String message, String fingerPrint, String title);
}
