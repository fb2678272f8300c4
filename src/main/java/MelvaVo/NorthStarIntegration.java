/*
 * Registers a launch feature that opens an external viewer next to the main frame. Each session
 * gets a NorthStarSettings state, which createFrameExtender casts back to build a
 * NorthStarLauncher wrapped in a SideBySideFrameExtender. The feature is offered only to users
 * whose privilege set contains the matching flag, and every availability check writes a trace line
 * saying whether the user has it.
 */
package MelvaVo;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.SideBySideFrameExtender;
import Viewer.Launch3rdParty.IntegrationLaunchFeature;
import Viewer.Launch3rdParty.IntegrationSessionState;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.integration.IntegrationMessages;

/**
 * Create feature to integrate TeraRecon NorthStar viewer with the viewer
 */
public class NorthStarIntegration extends IntegrationLaunchFeature
{
	static final String featureName = "NorthStar"; //$NON-NLS-1$
	static final String displayName = "TeraRecon NorthStar"; //$NON-NLS-1$

	static final String uiName = IntegrationMessages.getString( "TeraReconNorthStarFeature.UI.Name" );

	public NorthStarIntegration()
	{
		super( featureName );
	}

	@Override
	public FeatureSessionState createFeatureSessionState( final ViewerSession session ) throws FeatureException
	{
		return new NorthStarSettings( session, getFeatureName() );
	}

	@Override
	protected FrameExtender createFrameExtender( final IntegrationSessionState preferences,
			final ViewingFrame mainframe )
			{
		// The cast relies on createFeatureSessionState having produced NorthStarSettings for this
		// feature; any other state type throws ClassCastException. The launcher receives both the
		// frame and these settings.
		final NorthStarSettings viewerPreferences = (NorthStarSettings) preferences;
		final NorthStarLauncher launcher = new NorthStarLauncher( mainframe, viewerPreferences );
		return new SideBySideFrameExtender( mainframe, launcher );
			}

	@Override
	public boolean isAvailable( final ViewerSession session )
	{
		final boolean hasPrivilege = getPrivileges( session ).contains( PrivilegeSet.TERARECON );
		final String hasPrivilegeMessage = hasPrivilege ? "has" : "does not have"; //$NON-NLS-1$
		DebugUtilities.printTrace( getName() + ": User " + hasPrivilegeMessage + " privilege to use " + getName() + "." ); //$NON-NLS-1$
		return hasPrivilege;
	}

	@Override
	public String getName()
	{
		// The fixed display name, not the feature name given to the constructor, is returned here
		// and therefore appears in the availability trace.
		return displayName;
	}
	
	@Override
	public String getUIName()
	{
		return uiName;
	}
}
