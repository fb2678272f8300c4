/*
 * Registers the mammography sequence layout feature, which supplies a per-session state object, a
 * frame extender for viewer windows and a preference pane. It also holds the quarter magnification
 * action's key, icon and descriptor, which the sequence layout helpers reuse.
 */
package Viewer.Layout;

import MelvaVo.IconLoader;
import MelvaVo.MammographyPreferencePaneProvider;

import Viewer.Feature.BaseFeature;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.MainframeWindow;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider;

import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;

public class MammographyLayoutSequenceFeature extends BaseFeature
{
	public static final String featureName = "Mammography Sequence Layout Protocols";
	public static final String featureUiName =
			LayoutMessages.get("MammographyLayoutSequenceFeature.MammoSequenceLayoutProtocols.Feature.Name");

	public static final String stepCaptureModifiersKey = "StepCaptureSupportedModifiersPredicate";

	public static final String quarterMagActionKey = "QUARTER-MAG";
	private static final String quadrantZoomLabel =
			LayoutMessages.get("MammographyLayoutSequenceFeature.QuadrantZoom.Label");
	static final ImageIcon quarterMagIcon = IconLoader.load("quarterMag_24.png");
	/**
	 * The same localized label serves as both name and tooltip, and the Q key is bound as the
	 * shortcut sequence.
	 */
	static final ActionDescriptor quarterMagDescriptor =
			new ActionDescriptor(quarterMagActionKey, quadrantZoomLabel, quarterMagIcon,
					quadrantZoomLabel, 0, false, ShortcutKeysSequence.create(KeyEvent.VK_Q));

	public MammographyLayoutSequenceFeature()
	{}

	@Override
	public FeatureSessionState createFeatureSessionState(final ViewerSession p_viewer)
	{
		return new MammographyFeatureSessionState(p_viewer);
	}

	@Override
	public FrameExtender createFrameExtender(final MainframeWindow p_mainframeWindow)
	{
		// Both tests must pass: any non-viewing window, or a ViewingFrame of another frame type,
		// gets null, meaning no extender for that window.
		if ((p_mainframeWindow instanceof ViewingFrame)
				&& (p_mainframeWindow.getFrameType() == FrameExtender.FrameType.VIEWER))
		{
			return new MammographyFrameExtender((ViewingFrame) p_mainframeWindow);
		}
		return null;
	}

	@Override
	public String getName()
	{
		return featureName;
	}

	@Override
	public String getUIName()
	{
		return featureUiName;
	}

	@Override
	public UserPreferencePaneProvider createUserPreferencePaneProvider(final ViewerSession p_viewer)
	{
		return new MammographyPreferencePaneProvider();
	}

	/**
	 * Reports that the feature has no PACS dependency.
	 */
	@Override
	public boolean requiresPacs()
	{
		return false;
	}
}
