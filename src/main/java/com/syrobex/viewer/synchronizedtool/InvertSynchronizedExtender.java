/*
 * Adds an invert tool whose effect is repeated on other views. It extends
 * SynchronizedToolExtender, stores the per-modality on/off choice in the invert flag of
 * SyncSettings, and turns each InvertEvent into an InvertSynchronizer built from the event's
 * origin and target. Linked views come from InvertLinkedViewProvider, and the tool has no cursors
 * or frame menu. The single and linked actions appear only in a dropdown button placed in the
 * invert toolbar slot, and that button's action starts hidden until setGuiEnabled shows it with
 * the others.
 */
package com.syrobex.viewer.synchronizedtool;

import MelvaVo.ActionFactory;
import MelvaVo.DropdownToolBarItem;
import MelvaVo.IconLoader;
import MelvaVo.InvertEvent;
import MelvaVo.InvertSynchronizer;
import MelvaVo.SyncSettings;
import MelvaVo.Synchronizer;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.ToolBarCategory;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.viewer.synchronizedtool.linkedview.InvertLinkedViewProvider;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

public class InvertSynchronizedExtender extends SynchronizedToolExtender<InvertEvent> {

	private final Action dropdownAction;
	private final JPopupMenu dropdownMenu;
	private static final ImageIcon invertLinkedIcon = IconLoader.getIcon("invertLink_24.png");
	private static final String invertAllLabel = Messages
			.getString("SynchronizedInvertExtender.InvertAllImages.Action.Label");
	private static final ImageIcon invertIcon = IconLoader.getIcon("invert.png");
	private static final String invertSelectedLabel = Messages
			.getString("SynchronizedInvertExtender.InvertSelectedImage.Action.Label");

	public InvertSynchronizedExtender(ViewingFrame frame) {
		// The menu type is null, so addMenuItems in the base class returns false here and the two
		// actions are reached only through the toolbar dropdown.
		super(frame, InvertEvent.class, new InvertLinkedViewProvider(), true, null, null,
				null, invertAllLabel, invertLinkedIcon, invertSelectedLabel, invertIcon);

		// Both calls must come after super(...), because the popup menu wraps the single and
		// linked actions that the base constructor creates.
		this.dropdownAction = createDropdownAction();
		this.dropdownMenu = createDropdownMenu();
	}

	@Override
	protected boolean isSyncEnabled(SyncSettings settings) {
		return settings.isInvertSynchronized();
	}

	@Override
	protected void setSyncEnabled(SyncSettings settings, boolean enabled) {
		settings.setInvertSynchronized(enabled);
	}

	@Override
	protected Synchronizer createSynchronizer(InvertEvent event) {
		return new InvertSynchronizer(event.getOrigin(), event.getTarget());
	}

	@Override
	public boolean addToolBarItems(ToolBarCategory type, JToolBar tb) {
		// Only the invert slot gets the button; returning false lets SynchronizedToolFrameExtender
		// offer the category to the next extender.
		if (type != ToolBarCategory.INVERT_BUTTON) {
			return false;
		}

		tb.add(createToolBarItem());
		return true;
	}

	@Override
	protected void setGuiEnabled(boolean visible, boolean linked) {
		super.setGuiEnabled(visible, linked);
		ActionBuilder.setVisible(dropdownAction, visible);
	}

	private JPopupMenu createDropdownMenu() {
		String text = Messages.getString("SynchronizedInvertExtender.InvertSynchronizationMode.PopupMenu.Label");
		JPopupMenu menu = new JPopupMenu(text);
		menu.add(FrameExtender.createRadioMenuItem(getSingleAction()));
		menu.add(FrameExtender.createRadioMenuItem(getLinkedAction()));
		return menu;
	}

	private Action createDropdownAction() {
		String text = Messages.getString("SynchronizedInvertExtender.InvertSynchronizationMode.ToolBar.DropdownAction.Tooltip");
		Action action = ActionFactory.createDropdownAction(text);
		ActionBuilder.setVisible(action, false);
		return action;
	}

	private DropdownToolBarItem createToolBarItem() {
		// Each call builds a new toolbar item, but every item shares this instance's dropdown
		// action and popup menu.
		return new DropdownToolBarItem(dropdownAction, dropdownMenu, getFrame().getSession().getLinkSettings());
	}
}
