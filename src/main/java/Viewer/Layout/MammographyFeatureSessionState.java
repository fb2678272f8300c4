package Viewer.Layout;

import Viewer.Feature.FeatureSessionState;
import Viewer.Session.ViewerSession;

import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;

/**
 * The mammography sequence layouts of a session: they hang in the user's anatomical orientation.
 * The "QUARTER-MAG" action is known to the session before its first window binds the shortcuts.
 */
public class MammographyFeatureSessionState extends FeatureSessionState {

    public MammographyFeatureSessionState(ViewerSession session) {
        super(session);
        session.getActionRegistry().registerDescriptor(MammographyLayoutSequenceFeature.quarterMagDescriptor,
                LayoutSequenceFrameExtender.LAYOUT_CATEGORY);
    }

    public AnatomicalOrientation getAnatomicalOrientation() {
        return getSession().getAnatomicalOrientation();
    }
}
