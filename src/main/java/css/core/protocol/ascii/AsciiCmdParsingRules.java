package css.core.protocol.ascii;

import css.core.service.NotFoundException;
import css.core.util.CssLogger;

/**
 * AsciiCmdParsingRules reads a table of serial console command rules (see
 * {@link AsciiCmdsRulesTable#ASCII_CMDS_RULES_TABLE}): for a protocol key, the
 * command to send, the reply expected, and the console prompts before and
 * after the command.
 */
public class AsciiCmdParsingRules {

    private static final CssLogger LOG = CssLogger.getCssLogger(AsciiCmdParsingRules.class);

    private static final int KEY = 0;
    private static final int CMD = 1;
    private static final int REPLY = 2;
    private static final int PRE_CMD_PROMPT_MODE = 3;
    private static final int CMD_PROMPT_MODE = 4;

    private final Object[][] m_rules;

    /**
     * @param rules rows of {protocol key, command, reply, prompt before the
     *            command, prompt after the command}
     */
    public AsciiCmdParsingRules(Object[][] rules) {
        m_rules = rules;
    }

    /**
     * Finds the row of a protocol key.
     *
     * @param protocolKey the protocol key
     * @return the index of its row
     * @throws NotFoundException when no row has that key
     */
    public int getIndex(int protocolKey) throws NotFoundException {
        for (int i = 0; i < m_rules.length; i++) {
            if (((Integer) m_rules[i][KEY]).intValue() == protocolKey) {
                return i;
            }
        }
        LOG.warn("getIndex - no serial command rule for protocol key " + protocolKey);
        throw new NotFoundException("No serial command rule for protocol key " + protocolKey);
    }

    /**
     * @param index row index
     * @return the command, whose "[%s]" tokens are replaced by parameter values
     */
    public String getCmd(int index) {
        return (String) m_rules[index][CMD];
    }

    /**
     * @param index row index
     * @return the expected reply, whose "[%s]" token marks the value read, or
     *         null when the reply is the prompt alone
     */
    public String getReply(int index) {
        return (String) m_rules[index][REPLY];
    }

    /**
     * @param index row index
     * @return the prompt the console must show before the command is sent
     */
    public String getPreCmdPromptMode(int index) {
        return (String) m_rules[index][PRE_CMD_PROMPT_MODE];
    }

    /**
     * @param index row index
     * @return the prompt the console shows after the command's reply
     */
    public String getCmdPromptMode(int index) {
        return (String) m_rules[index][CMD_PROMPT_MODE];
    }
}
