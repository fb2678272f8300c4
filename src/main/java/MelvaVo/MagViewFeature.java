/*
 * Registers MagView as a RIS port launcher feature. The constructor gives the superclass a
 * MagViewMessageBuilder and an EmptyMagViewResponder. createSettings and createPortLauncher turn
 * these into MagViewSettings and a MagViewConnection. updateSitePreferences copies the site's
 * ShowDialogOnError branding value into the feature's site node. lastRequestId is static, so it is
 * shared by every instance: MagViewMessageBuilder writes it on each successful build, and
 * getRequestId reads it.
 */
package MelvaVo;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.viewer.integration.Messages;
import com.syrobex.viewer.integration.RequestMessageBuilder;
import com.syrobex.viewer.integration.ResponseMessageBuilder;

import java.util.Map;

/**
 * MagView feature
 */
public class MagViewFeature extends RisPortLauncherFeature
{
    static final String FEATURE_NAME = "MagView";
    static final String UI_NAME = Messages.getString("MagviewFeature.UI.Name");
    static final String SHOW_DIALOG_ON_ERROR_KEY = "ShowDialogOnError";
    
    /**
     * Null until the first successful MagViewMessageBuilder.buildRequest; after that it holds the
     * random UUID of the most recent message.
     */
    static String lastRequestId = null;

    public MagViewFeature()
    {
        super(FEATURE_NAME, new MagViewMessageBuilder(), new EmptyMagViewResponder());
    }

    @Override
    public String getName()
    {
        return FEATURE_NAME;
    }

    String getRequestId()
    {
    	return lastRequestId;
    }
    
    @Override
    public String getUIName()
    {
        return UI_NAME;
    }

    /** Generate a complete MagView message string. */
    static String buildMessage(String appName, String uid, String patientId, String accNumber)
    {
        // Formatting is delegated to RisPortMessageFormatter, with "MagView" as the feature name
        // and the UUID as the message uid.
        return RisPortMessageFormatter.format(FEATURE_NAME, 
                    appName, uid, patientId, accNumber);
    }

    @Override
    protected RisPortSettings createSettings(ViewerSession session, PreferenceNodeInterface pni, String featureName, 
                                                   RequestMessageBuilder messageBuilder, ResponseMessageBuilder responseMessageBuilder)
    {
        return new MagViewSettings(session, pni, featureName, requestBuilder, responseBuilder, getName());
    }

    @Override
    public void updateSitePreferences(SitePreferences sitePreferences, Map siteBranding)
    {
        super.updateSitePreferences(sitePreferences, siteBranding);
        // The branding key is the prefix, a dash and the key; for a prefix "X" the lookup is
        // "X-ShowDialogOnError".
        setSitePreference(sitePreferences.getNode(getSiteNodeName()), SHOW_DIALOG_ON_ERROR_KEY,
            siteBranding.get(getSiteKeyPrefix() + '-' + SHOW_DIALOG_ON_ERROR_KEY));
    }

    @Override
    protected HostConnection createPortLauncher(String featureName, ViewerSession session, 
                                                                  RisPortSettings featureSettings)
    {
        // The cast holds when the settings came from createSettings above, which builds
        // MagViewSettings.
        return new MagViewConnection(featureName, (MagViewSettings)featureSettings, requestBuilder, responseBuilder);
    }
}
