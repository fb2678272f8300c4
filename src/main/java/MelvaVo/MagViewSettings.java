/*
 * Extends the RIS port settings with the one MagView-only option: whether connection errors open a
 * dialog, read from the preference node's ShowDialogOnError key.
 */
package MelvaVo;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.viewer.integration.RequestMessageBuilder;
import com.syrobex.viewer.integration.ResponseMessageBuilder;

public class MagViewSettings extends RisPortSettings
{
    public MagViewSettings(ViewerSession session, PreferenceNodeInterface preferenceNode, String featureName,
                           RequestMessageBuilder messageBuilder, ResponseMessageBuilder responseBuilder, String settingsLabel)
    {
        super(session, preferenceNode, featureName, messageBuilder, responseBuilder, settingsLabel);
    }

    public boolean shouldShowDialogOnError()
    {
        // Defaults to true when the key is absent, so errors show a dialog unless turned off.
        return preferenceNode.getBoolean(MagViewFeature.SHOW_DIALOG_ON_ERROR_KEY, true);
    }
}
