/*
 * Plugs the external-application integration into the viewer as a third-party launch feature. For
 * each viewer session it builds a session state and a controller that is wired back into that
 * state. It also builds an order listener, registered on the session, so that order changes open
 * or close patients. Each frame gets a frame extender that shares that state. Site settings for
 * the launch URL and port are copied into the feature's preference node.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ThirdPartyLaunchFeature;
import Viewer.Launch3rdParty.ThirdPartyOrderListener;
import Viewer.Launch3rdParty.ThirdPartySessionState;
import Viewer.Layout.OrderChangeListener;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.viewer.integration.IntegrationMessages;

import java.text.MessageFormat;
import java.util.Map;

public class SoftekIlluminateFeature extends ThirdPartyLaunchFeature
{
    public static final String uiName = IntegrationMessages.getString("SoftekIlluminateFeature.UI.Name");
    /**
     * Static initializers run in textual order, so uiName must stay above this line, and menuTitle
     * must stay above tooltip and the descriptor, or they would see an unset value.
     */
    private static final String menuTitle = MessageFormat.format(
            IntegrationMessages.getString("SoftekIlluminateFeature.ViewIn.Tooltip.Menu.Title"), SoftekIlluminateFeature.uiName);
    private static final String tooltip = menuTitle;
    private static final String iconFileName = "softek_illuminate.png";
    static ActionDescriptor openPatientDescriptor = new ActionDescriptor(OpenPatientAction.openPatientCommand, tooltip,
            IconLoader.loadIcon(iconFileName), menuTitle, 0, false);
    public static final String featureName = "Softek Illuminate";
    static final String internalName = "SoftekIlluminate";
    static final String launchUrlKey = "LaunchUrl";
    static final String portKey = "Port";

    public SoftekIlluminateFeature()
    {
        super(internalName);
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session)
    {
        PreferenceNodeManager manager = session.getUserPreferences().getFeatureNode(getPreferencesKey());
        SoftekIlluminateSessionState sessionState = new SoftekIlluminateSessionState(session, manager);
        // The controller and the state point at each other: the state is passed in here, and the
        // controller is then set back as its patient handler.
        SoftekIlluminateController controller = new SoftekIlluminateController(sessionState);
        sessionState.setPatientHandler(controller);
        ThirdPartyOrderListener orderListener = createSessionListener(controller);
        // Kept on the state so that its close can unregister the listener again.
        sessionState.setOrderListener(orderListener);
        session.addListener(OrderChangeListener.class, orderListener);
        return sessionState;
    }

    private ThirdPartyOrderListener createSessionListener(SoftekIlluminateController controller)
    {
        return new SoftekIlluminateOrderListener(this, controller);
    }

    @Override
    protected FrameExtender createFrameExtender(ThirdPartySessionState state, ViewingFrame frame)
    {
        return new SoftekIlluminateFrameExtender(frame, (SoftekIlluminateSessionState) state);
    }

    @Override
    public String getName()
    {
        return featureName;
    }

    @Override
    public String getUIName()
    {
        return uiName;
    }

    @Override
    public void updateSitePreferences(SitePreferences sitePreferences, Map prefs)
    {
        super.updateSitePreferences(sitePreferences, prefs);
        SitePreferences featurePrefs = sitePreferences.getNode(getPreferencesKey());
        // The string literals equal the values of launchUrlKey and portKey. Each value is read
        // from the map under the internal name plus a dash and the key.
        setSitePreference(featurePrefs, "LaunchUrl", prefs.get(getInternalName() + "-LaunchUrl"));
        setSitePreference(featurePrefs, "Port", prefs.get(getInternalName() + "-Port"));
    }
}
