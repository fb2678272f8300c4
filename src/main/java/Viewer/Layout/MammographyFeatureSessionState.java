package Viewer.Layout;

import Viewer.Feature.ViewerFeatureBase;
import Viewer.Session.ViewerSession;

import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;

/**
 * The mammography sequence layouts of a session: they hang in the user's anatomical orientation.
 */
public class MammographyFeatureSessionState extends ViewerFeatureBase {

    public MammographyFeatureSessionState(ViewerSession session) {
        super(session);
    }

    public AnatomicalOrientation getAnatomicalOrientation() {
        return getSession().getAnatomicalOrientation();
    }
}
