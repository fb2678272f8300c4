/*
 * Registers the JX2 integration under the id "JX2". Each viewer session gets its own
 * Jx2FeatureSessionState, which connects to the server and listens for order selection. No frame
 * extender is provided.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Launch3rdParty.IntegrationFeature;
import Viewer.Launch3rdParty.IntegrationFeatureState;
import Viewer.Session.ViewerSession;

import com.syrobex.viewer.integration.IntegrationMessages;

public class Jx2Feature extends IntegrationFeature
{
	public static final String featureId = "JX2";
	/**
	 * Looked up once, when the class is initialized.
	 */
	public static final String uiName = IntegrationMessages.getString("JX2Feature.UI.Name");


	public Jx2Feature()
	{
		super(featureId);
	}


	@Override
	public FeatureSessionState createFeatureSessionState(ViewerSession session)
	{
		return new Jx2FeatureSessionState(session, getName());
	}


	@Override
	public String getName()
	{
		return "JX2 Integration";
	}

	@Override
	public String getUIName()
	{
		return uiName;
	}


	@Override
	protected FrameExtender createFrameExtender(IntegrationFeatureState sessionState, ViewerFrame frame)
	{
		// No per-frame extension: null is returned for every frame.
		return null;
	}

}
