/*
 * Registers the synchronized tool feature. createFrameExtender gives each viewing frame a
 * SynchronizedToolFrameExtender and gives other frame types none. The static getters find that
 * extender on a frame and return its controllers, or the null-object controllers when the frame
 * has no extender, so callers get an object rather than null.
 */
package com.syrobex.viewer.synchronizedtool;

import MelvaVo.LinkedModeController;

import Viewer.Feature.BaseFeature;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.MainframeWindow;
import Viewer.Gui.Mainframe.ViewingFrame;

public class SynchronizedToolFeature extends BaseFeature {

	private static final String uiName = Messages.getString("SynchronizedToolFeature.UI.Name");
	/**
	 * This is a fixed internal name, unlike uiName, which is read from the message bundle.
	 */
	private static final String featureName = "Synchronized Tool Feature";

	@Override
	public FrameExtender createFrameExtender(MainframeWindow frame) {
		if (frame.getFrameType().isViewingFrame()) {
			return new SynchronizedToolFrameExtender((ViewingFrame)frame);
		}

		// Frames that are not viewing frames get no extender from this feature.
		return null;
	}

	@Override
	public String getName() {
		return featureName;
	}

	@Override
	public String getUIName() {
		return uiName;
	}

	@Override
	public boolean requiresPacs() {
		return false;
	}

	public static SynchronizedToolController getSynchronizedToolController(MainframeWindow mainframe) {
		SynchronizedToolFrameExtender extender = mainframe.getFrameExtender(SynchronizedToolFrameExtender.class);

		if (extender == null) {
			return NullSynchronizedToolController.INSTANCE;
		} else {
			return extender.getSynchronizedToolController();
		}
	}

	public static LinkedModeController getLinkedModeController(MainframeWindow mainframe) {
		SynchronizedToolFrameExtender extender = mainframe.getFrameExtender(SynchronizedToolFrameExtender.class);
		if (extender == null) {
			return NullLinkedModeController.INSTANCE;
		} else {
			return extender.getLinkedModeController();
		}
	}
}
