/*
 * Registers the Merge CADstream third-party launcher. It is offered only to users holding the
 * MERGE_CAD_STREAM privilege, keeps an application path, a JRE path and a shared user name as
 * preferences, and creates one MergeCadStreamSessionState per viewer session. For each frame,
 * createFrameExtender wires a MergeCadStreamLauncher over that session state into a
 * MergeCadStreamFrameExtender, which also supplies the preference pane.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ThirdPartyFeature;
import Viewer.Launch3rdParty.ThirdPartySessionState;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.integration.Messages;

/**
 * Feature for launching the Merge CADstream external viewer.
 *
 */
public class MergeCadStreamFeature extends ThirdPartyFeature
{
	static final String DISPLAY_NAME = "Merge CADstream";
	static final String uiName = Messages.getString("MergeCadStreamFeature.UI.Name");
	static final String FEATURE_KEY = "MergeCadStream";
	static final String APPLICATION_JRE_PATH_KEY = "ApplicationJrePath";
	static final String SHARED_USER_NAME_KEY = "SharedUserName";

	public MergeCadStreamFeature()
	{
		super(FEATURE_KEY);
	}

	@Override
	public String[] getPreferenceKeys()
	{
		// "ApplicationPath" is written out as a literal, while the other two keys are the
		// constants the session state reads and writes.
		return new String [] { "ApplicationPath", APPLICATION_JRE_PATH_KEY, SHARED_USER_NAME_KEY };
	}

	@Override
	public FeatureSessionState createFeatureSessionState(ViewerSession session)
	{
		return new MergeCadStreamSessionState(getFeatureId(), session);
	}

	@Override
	public String getName()
	{
		return DISPLAY_NAME;
	}

	@Override
	public String getUIName()
	{
		return uiName;
	}

	@Override
	protected boolean isAvailable(ViewerSession viewingSession)
	{
		boolean userHasPrivilege = getUserPrivileges(viewingSession).contains(PrivilegeSet.MERGE_CAD_STREAM);
		// The trace reads, for example, "Merge CADstream: User has privilege to use Merge
		// CADstream."
		String userStr = userHasPrivilege ? "has" : "does not have"; //$NON-NLS-1$ //$NON-NLS-2$
		DebugUtilities.printTrace(getName() + ": User " + userStr + " privilege to use " + getName() + "."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		return userHasPrivilege;
	}

	@Override
	protected FrameExtender createFrameExtender(ThirdPartySessionState sessionState, ViewingFrame customizedFrame)
	{
		// The cast holds when the state came from createFeatureSessionState, which builds a
		// MergeCadStreamSessionState.
		MergeCadStreamSessionState mergeCadStreamSessionState = (MergeCadStreamSessionState)sessionState;
		MergeCadStreamLauncher mergeCadStreamLauncher = new MergeCadStreamLauncher(customizedFrame, mergeCadStreamSessionState);
		// customizedFrame is passed twice: once for the base extender, and once as the frame whose
		// session the preference pane uses.
		return new MergeCadStreamFrameExtender(this, customizedFrame, mergeCadStreamLauncher, customizedFrame, mergeCadStreamSessionState);
	}

}
