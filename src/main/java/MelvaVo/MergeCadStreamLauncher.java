/*
 * Defines how Merge CADstream is launched from a frame. The launcher starts automatically, shows
 * merge_cad_stream.png, and applies only while the frame's current study has the CAD_COMPATIBLE
 * logical modality. createInvocation ignores the dataset and asks the session state to open the
 * frame's study; that first closes any study already open for the frame.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.InvocationHost;
import Viewer.Launch3rdParty.ThirdPartyLauncher;
import Viewer.StudyInfo.Study;
import Viewer.Util.LogicalModality;

import javax.swing.ImageIcon;

/**
 * Launcher specific to Merge CADstream.
 */
public class MergeCadStreamLauncher extends ThirdPartyLauncher
{
	private static final String ACTION_NAME = "LAUNCH-EXTERNAL-VIEWER-MergeCadStream";
	private static final String ICON_FILE_NAME = "merge_cad_stream.png";

	public MergeCadStreamLauncher(ViewingFrame nextFrame, MergeCadStreamSessionState sessionState)
	{
		super(nextFrame, sessionState);
	}

	protected MergeCadStreamSessionState getSessionState()
	{
		// The cast relies on the constructor, which only accepts a MergeCadStreamSessionState.
		return (MergeCadStreamSessionState)super.getFeatureSessionState();
	}

	@Override
	protected boolean isAutoLaunch()
	{
		return true;
	}

	@Override
	protected ImageIcon getIcon()
	{
		return IconLoader.loadIcon(ICON_FILE_NAME);
	}

	@Override
	protected String getActionName()
	{
		return ACTION_NAME;
	}

	@Override
	protected boolean isApplicable(SeriesView event)
	{
		Study study = getFrame().getStudyInfo().getCurrentStudy();
		// With no current study there is nothing to open, so the launcher does not apply.
		if (null == study)
		{
			return false;
		}

		LogicalModality studyModality = study.getLogicalModality();
		return LogicalModality.CAD_COMPATIBLE.equals(studyModality);
	}

	@Override
	protected boolean isSupported()
	{
		return true;
	}

	@Override
	protected String getDisplayName()
	{
		return MergeCadStreamFeature.DISPLAY_NAME;
	}

	@Override
	protected InvocationHost createInvocation(ImageDataset dataset)
	{
		// The dataset is not used; the study comes from the frame through the session state.
		return getSessionState().openStudy(getFrame());
	}

	@Override
	protected FeatureSessionState getFeatureSessionState()
	{
		// Goes through getSessionState, which calls the base class method, so this override does
		// not recurse.
		return getSessionState();
	}

}
