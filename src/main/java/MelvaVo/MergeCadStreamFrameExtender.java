/*
 * Attaches the Merge CADstream launcher to one viewing frame through LauncherFrameExtender. It
 * adds a single preference pane bound to the shared session state, built anew on each
 * getPreferencePanes call.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LauncherFrameExtender;
import Viewer.Launch3rdParty.ThirdPartyLauncher;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.gui.PreferencePane;

/**
 * FrameExtender for the Merge CADstream Feature
 */
class MergeCadStreamFrameExtender extends LauncherFrameExtender
{
	final ViewingFrame frame;
	final MergeCadStreamSessionState sessionState;
	final MergeCadStreamFeature feature;

	MergeCadStreamFrameExtender(MergeCadStreamFeature feature, ViewingFrame customizedFrame,
								 ThirdPartyLauncher launcher, ViewingFrame frame,
								 MergeCadStreamSessionState sessionState)
	{
		super(customizedFrame, launcher);
		this.feature = feature;
		this.frame = frame;
		this.sessionState = sessionState;
	}

	@Override
	public ImmutableList<PreferencePane> getPreferencePanes()
	{
		// A new pane is built each time, so its fields are refilled from the session state's
		// current values.
		return ImmutableList.of(new MergeCadStreamPreferencePane(frame.getSession(), sessionState));
	}
}
