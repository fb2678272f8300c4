package com.syrobex.viewer.integration.promedicus;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ThirdPartyLaunchFeature;
import Viewer.Launch3rdParty.ThirdPartySessionState;

/**
 * The Pro Medicus RIS integration: menu and tool bar actions of the viewing windows that open the
 * window's order in the Pro Medicus client at {@code Promedicus-ServerURL}.
 */
public class PromedicusLaunchFeature extends ThirdPartyLaunchFeature {
    static final String FEATURE_ID = "Promedicus";
    static final String SECTION = "InteleViewer3rdParty";
    static final String SERVER_URL_KEY = FEATURE_ID + "-ServerURL";

    public PromedicusLaunchFeature() {
        super(FEATURE_ID);
    }

    @Override
    public String getName() {
        return FEATURE_ID;
    }

    @Override
    protected FrameExtender createFrameExtender(ThirdPartySessionState sessionState, ViewingFrame frame) {
        PromedicusTool.registerAll(frame.getSession().getActionRegistry());
        String serverUrl = frame.getSession().getControlFile().GetStringValue(SECTION, SERVER_URL_KEY, "");
        PromedicusFrameState context = new PromedicusFrameState(frame, serverUrl == null ? "" : serverUrl.trim(),
                frame.getSession().getUserPreferences().getFeatureNode(FEATURE_ID));
        return new PromedicusFrameExtender(frame, context);
    }
}
