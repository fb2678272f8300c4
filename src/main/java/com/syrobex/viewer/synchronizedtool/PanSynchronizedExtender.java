/*
 * Adds a pan tool whose moves are repeated on linked views. The pan flag of SyncSettings holds the
 * per-modality choice, LinkedViewFinder picks the linked views, and each PanEvent becomes a
 * PanSynchronizer. The single and linked actions appear as radio items in the frame's pan menu and
 * also in a toolbar dropdown in the pan slot. Choosing either action also makes panning the
 * window's active tool, and setGuiEnabled clears both check marks whenever another tool is active.
 */
package com.syrobex.viewer.synchronizedtool;

import MelvaVo.ActionFactory;
import MelvaVo.DropdownToolBarItem;
import MelvaVo.IconLoader;
import MelvaVo.MessageBundle;
import MelvaVo.PanEvent;
import MelvaVo.PanSynchronizer;
import MelvaVo.ProductInfo;
import MelvaVo.SyncSettings;
import MelvaVo.Synchronizer;
import MelvaVo.SynchronizationCursors;

import Viewer.Feature.FrameMenuTypes;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.ToolBarCategory;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Util.LogicalModality;

import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.viewer.synchronizedtool.linkedview.LinkedViewFinder;

import java.awt.Cursor;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

public class PanSynchronizedExtender extends SynchronizedToolExtender<PanEvent> {

	private static final ImageIcon panLinkedIcon = IconLoader.getIcon("panLink_24.png");
	private static final ImageIcon panIcon = IconLoader.getIcon("pan.png");

	/**
	 * The base class's getCursor returns this cursor when the active view cannot be linked to the
	 * active series view, and the linked pan cursor otherwise.
	 */
	public static final Cursor panCursor = SynchronizationCursors.PAN;

	private static final String linkedPanLabel = MessageBundle.getString("SynchronizedPanExtender.LinkedPan.Button.Label");
	private static final String panLabel = MessageBundle.getString("SynchronizedPanExtender.Pan.Button.Label");
	private final Action dropdownAction;
	private final JPopupMenu dropdownMenu;

	public PanSynchronizedExtender(ViewingFrame frame) {
		super(frame, PanEvent.class, new LinkedViewFinder(), true, panCursor, SynchronizationCursors.LINKED_PAN,
				FrameMenuTypes.PAN_MENU, linkedPanLabel, panLinkedIcon, panLabel, panIcon);

		// These calls must come after super(...), because the menu wraps getSingleAction() and
		// getLinkedAction(), which the base constructor sets.
		this.dropdownAction = createDropdownAction();
		this.dropdownMenu = createDropdownMenu();
	}

	@Override
	protected boolean isSyncEnabled(SyncSettings settings) {
		return settings.isPanSynchronized();
	}

	@Override
	protected void setSyncEnabled(SyncSettings settings, boolean enabled) {
		settings.setPanSynchronized(enabled);
	}

	/** Choosing Pan or Linked pan also makes panning the window's mouse tool. */
	@Override
	void saveModalityPreference(LogicalModality modality, boolean enable) {
		super.saveModalityPreference(modality, enable);
		// This runs even when super returned early for an UNKNOWN modality, so the tool switches
		// to pan whether or not the preference was saved.
		getFrame().setActiveTool(ProductInfo.PAN_COMMAND);
	}

	@Override
	protected Synchronizer createSynchronizer(PanEvent event) {
		return new PanSynchronizer(event.getTarget(), event.getOrigin());
	}

	@Override
	public boolean addToolBarItems(ToolBarCategory type, JToolBar tb) {
		if (type != ToolBarCategory.PAN_BUTTON) {
			return false;
		}

		tb.add(createToolBarItem());
		return true;
	}

	@Override
	protected void setGuiEnabled(boolean visible, boolean linked) {
		super.setGuiEnabled(visible, linked);
		// Pan and Linked pan are checked only while panning is the window's mouse tool.
		if (!ProductInfo.PAN_COMMAND.equals(getFrame().getActiveTool())) {
			// Super always marks one of the two actions as selected, so without this step a pan
			// mode would look chosen while a different tool is active.
			getSingleAction().putValue(Action.SELECTED_KEY, false);
			getLinkedAction().putValue(Action.SELECTED_KEY, false);
		}

		ActionBuilder.setVisible(dropdownAction, visible);
	}

	private JPopupMenu createDropdownMenu() {
		String text = MessageBundle.getString("SynchronizedPanExtender.PanSynchronizationMode.Menu.Title");
		JPopupMenu menu = new JPopupMenu(text);
		menu.add(FrameExtender.createRadioMenuItem(getSingleAction()));
		menu.add(FrameExtender.createRadioMenuItem(getLinkedAction()));
		return menu;
	}

	private static Action createDropdownAction() {
		String text = MessageBundle.getString("SynchronizedPanExtender.PanSynchronizationMode.Menu.Title");
		// The action starts hidden, and setGuiEnabled shows it together with the menu actions.
		Action action = ActionFactory.createDropdownAction(text);
		ActionBuilder.setVisible(action, false);
		return action;
	}

	private DropdownToolBarItem createToolBarItem() {
		return new DropdownToolBarItem(dropdownAction, dropdownMenu, getFrame().getSession().getLinkSettings());
	}
}
