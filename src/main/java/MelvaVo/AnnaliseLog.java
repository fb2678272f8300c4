package MelvaVo;

import com.syrobex.lib.logging.PrefixLogger;

/**
 * The log of the Annalise AI integration: the same prefixed logger the Annalise AI launch writes to.
 */
final class AnnaliseLog {

    static final PrefixLogger LOGGER = AnnaliseAILauncher.LOGGER;

    private AnnaliseLog() {
    }
}
