/*
 * Registers a launcher feature that builds a SusbaLaunch for each main frame from its third-party
 * configuration. It is available only to users whose privilege set contains the SUSBA flag. Every
 * availability check writes a trace line saying whether the user has it.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.FrameLauncher;
import Viewer.Launch3rdParty.FrameLauncherFeature;
import Viewer.Launch3rdParty.ThirdPartyConfig;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.integration.IntegrationMessages;

/**
 * Implements the SUSBA feature in the viewer
 */
public class SusbaIntegration extends FrameLauncherFeature
{
	static final String featureName = "SUSBA";
	static final String displayName = "Siemens sUSBA";

	static final String uiName = IntegrationMessages.getString( "SusbaFeature.UI.Name" );

	public SusbaIntegration()
	{
		super( featureName );
	}

	@Override
	protected FrameLauncher createLauncher( final ThirdPartyConfig launchData, final ViewingFrame mainframe )
	{
		return new SusbaLaunch( mainframe, launchData );
	}

	@Override
	public boolean isAvailable( final ViewerSession session )
	{
		final boolean hasPrivilege = getPrivileges( session ).contains( PrivilegeSet.SUSBA );
		final String hasPrivilegeMessage = hasPrivilege ? "has" : "does not have"; //$NON-NLS-1$
		DebugUtilities.printTrace( getName() + ": User " + hasPrivilegeMessage + " privilege to use " + getName() + "." ); //$NON-NLS-1$

		return hasPrivilege;
	}

	@Override
	public String getName()
	{
		// Returns the display name rather than the feature name given to the constructor. The
		// availability trace and the launcher's own name use this same value.
		return displayName;
	}
	
	@Override
	public String getUIName()
	{
		return uiName;
	}
}
