package MelvaVo;

import com.syrobex.lib.controlfile.ControlFile;

/**
 * What the matching of datasets to protocol views needs to know of the session: its control file
 * (site settings such as matching rules).
 */
public final class MatchContext {
    private final ControlFile controlFile;

    public MatchContext(ControlFile controlFile) {
        this.controlFile = controlFile;
    }

    public ControlFile getControlFile() {
        return controlFile;
    }
}
