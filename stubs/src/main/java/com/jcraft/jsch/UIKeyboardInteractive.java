/*
 * Stand-in for the (patched) JSch API that CSS was built on, over Apache MINA
 * SSHD: answers the prompts of keyboard-interactive authentication.
 */
package com.jcraft.jsch;

/**
 * A UserInfo that also implements this is asked the prompts of the server's
 * keyboard-interactive authentication.
 */
public interface UIKeyboardInteractive {

    /**
     * @param destination user@host the session goes to
     * @param name name of the request
     * @param instruction instruction of the server
     * @param prompt the prompts
     * @param echo for each prompt, whether its answer may be shown
     * @return one answer per prompt, null to skip this kind of authentication
     */
    String[] promptKeyboardInteractive(String destination, String name, String instruction, String[] prompt,
            boolean[] echo);
}
