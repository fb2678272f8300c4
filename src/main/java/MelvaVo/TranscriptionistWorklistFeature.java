package MelvaVo;

import Viewer.Feature.BaseFeature;
import Viewer.Feature.FeatureSessionState;
import Viewer.Session.ViewerSession;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The transcriptionist worklist (privilege TRANSCRIBE_REPORT). The worklist itself is a separate
 * component found on the class path; one session at a time may use it, and it claims the
 * worklist until it closes.
 */
public class TranscriptionistWorklistFeature extends BaseFeature {

    /** The factory class of the separately supplied transcriptionist worklist component. */
    static final String FACTORY_CLASS = "com.syrobex.twl.integration.TranscriptionistWorklistFactory";

    private static final AtomicBoolean claimed = new AtomicBoolean();

    @Override
    public String getName() {
        return "Transcriptionist Worklist";
    }

    /**
     * Returns whether the transcriptionist worklist component is on the class path.
     */
    public static boolean isApiAvailable() {
        try {
            Class.forName(FACTORY_CLASS, false, TranscriptionistWorklistFeature.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    /**
     * Claims the transcriptionist worklist for the session being set up.
     *
     * @return true if no other session holds it
     */
    public static boolean tryClaimSession() {
        return claimed.compareAndSet(false, true);
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) {
        return new FeatureSessionState(session) {
            @Override
            public void close() {
                // The next session may claim the worklist once this one closes.
                claimed.set(false);
            }
        };
    }
}
