package Viewer.Session;

import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;

import java.util.List;
import java.util.function.Function;

/**
 * Gathers, for a closing intention, what the session's preferences dialog, features and frames
 * need confirmed before the session closes.
 */
public class ClosingMetadataTask implements Function<ClosingIntention, List<ClosingMetadata>> {

    private final ViewerSession session;

    public ClosingMetadataTask(ViewerSession session) {
        this.session = session;
    }

    @Override
    public List<ClosingMetadata> apply(ClosingIntention intention) {
        return session.confirmClosing(intention);
    }
}
