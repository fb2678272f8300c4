/*
 * Connects the synchronized tools to a viewing frame's menus and toolbars. It owns one
 * LinkedModeController and one SynchronizedToolController for the frame. It offers each menu or
 * toolbar category to the controller's tool extenders in turn.
 */
package com.syrobex.viewer.synchronizedtool;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.DefaultLinkedModeController;
import MelvaVo.LinkedModeController;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.ToolBarCategory;
import Viewer.Gui.Mainframe.ViewingFrame;

import javax.swing.JToolBar;

public class SynchronizedToolFrameExtender extends FrameExtender {

	private final SynchronizedToolController controller;
	private final LinkedModeController linkedModeController;

	/**
	 * The constructor is package-private; instances are built by
	 * SynchronizedToolFeature.createFrameExtender.
	 */
	SynchronizedToolFrameExtender(ViewingFrame frame) {
		super(frame.getSession());

		this.linkedModeController = new DefaultLinkedModeController(frame);
		this.controller = new DefaultSynchronizedToolController(frame);
	}

	@Override
	public boolean extendMenu(MenuType menuType, MinimalMenuInterface mmi) {
		boolean result = false;

		for (SynchronizedToolExtender<?> extender : controller.getSynchronizedToolExtenders()) {
			// The || short-circuits, so once one extender reports that it added items, later
			// extenders are not asked for this menu type.
			result = result || extender.addMenuItems(menuType, mmi);
		}

		return result;
	}

	@Override
	public boolean extendToolBar(ToolBarCategory type, JToolBar tb) {
		boolean result = false;

		for (SynchronizedToolExtender<?> extender : controller.getSynchronizedToolExtenders()) {
			// Works the same way for toolbars: after the first extender returns true, the
			// remaining ones are skipped for this category.
			result = result || extender.addToolBarItems(type, tb);
		}

		return result;
	}

	public LinkedModeController getLinkedModeController() {
		return linkedModeController;
	}

	public SynchronizedToolController getSynchronizedToolController() {
		return controller;
	}
}
