/*
 * Declares the save-presentation-states feature to the feature framework: a fixed internal name, a
 * localized UI name resolved once when the class loads, a requirement for a PACS connection, and
 * no frame extender.
 */
package com.syrobex.viewer.presentation;

import Viewer.Feature.BaseFeature;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.MainframeWindow;

public class SavePresentationFeature extends BaseFeature {

	private static final String name = "Save Presentation States";
	private static final String uiName = PresentationLocalization.getLocalizedString("SavePresentationFeature.SavePresentationStates.Feature.Name");

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getUIName() {
		return uiName;
	}

	@Override
	public boolean requiresPacs() {
		return true;
	}

	@Override
	public FrameExtender createFrameExtender(MainframeWindow mainFrame) {
		return null;
	}
}
