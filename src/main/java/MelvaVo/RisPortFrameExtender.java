/*
 * Extends a frame with one preference pane for RIS host and port settings. destroy runs the base
 * teardown once and then drops the settings, so later calls return early.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.gui.PreferencePane;

class RisPortFrameExtender extends FrameExtender {
	private RisPortSettings settings;
	private final String label;

	public RisPortFrameExtender(final String labelArg, final ViewerSession session, final RisPortSettings settingsArg) {
		super(session);
		label = labelArg;
		settings = settingsArg;
	}

	@Override
	public void destroy() {
		// A null settings field marks an extender that is already destroyed, which makes destroy
		// safe to call twice.
		if (settings == null) {
			return;
		}

		super.destroy();
		settings = null;
	}

	@Override
	public ImmutableList<PreferencePane> getPreferencePanes() {
		// A new pane is made on each call, labelled with the feature's preference node name and
		// bound to the shared settings.
		return ImmutableList.of((PreferencePane) new RisPortPreferencePane(label, settings));
	}

}
