package Viewer.Layout;

import Viewer.Feature.FrameExtender;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;

/**
 * Automatic linking of stacked series in a frame, which the layout turns on where its strategy
 * supports it. Advanced layout management itself depends on the user's privilege.
 */
public class AdvancedLayoutFrameExtender extends FrameExtender {
    private boolean mAutoLinkingEnabled;

    public AdvancedLayoutFrameExtender(ViewerSession session) {
        super(session);
    }

    /** Whether the session has advanced layout management, which lets users keep their own layouts. */
    public static boolean isEnabled(ViewerSession session) {
        return session.hasPrivilege(PrivilegeSet.ADVANCED_LAYOUT_MGMT);
    }

    public void setAutoLinkingEnabled(boolean enabled) {
        mAutoLinkingEnabled = enabled;
    }

    public boolean isAutoLinkingEnabled() {
        return mAutoLinkingEnabled;
    }
}
