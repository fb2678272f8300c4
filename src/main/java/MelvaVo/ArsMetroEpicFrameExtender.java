/*
 * Frame extender that adds no menus, toolbar items or key handling; it exists only to supply the
 * ArsMetroEpic preference pane for its session state.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameExtender;
import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.gui.PreferencePane;

import javax.swing.JToolBar;

public class ArsMetroEpicFrameExtender extends FrameExtender {

	private ArsMetroEpicSessionState sessionState;

	public ArsMetroEpicFrameExtender(ViewerSession session, ArsMetroEpicSessionState sessionState) {
		super(session);
		this.sessionState = sessionState;
	}

	@Override
	public void destroy() {
		// A null state marks the extender as already destroyed, so repeated destroy calls do
		// nothing.
		if (this.sessionState == null)
			return;

		super.destroy();

		this.sessionState = null;
	}

	@Override
	public boolean extendMenu(MenuType menuType, MinimalMenuInterface menuContainer) {
		return false;
	}

	@Override
	public boolean extendToolBar(FrameExtender.ToolBarCategory category, JToolBar toolBar) {
		return false;
	}

	@Override
	public void registerKeyListener(ViewerKeyListener keyListener) {
	}

	@Override
	public ImmutableList<PreferencePane> getPreferencePanes() {
		// Must be called before destroy, because the pane dereferences the session state in its
		// constructor.
		return ImmutableList.<PreferencePane> of(new ArsMetroEpicPreferencePane(this.sessionState));
	}

}
