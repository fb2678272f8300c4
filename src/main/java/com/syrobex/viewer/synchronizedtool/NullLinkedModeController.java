/*
 * Serves as the linked-mode controller when a frame has no SynchronizedToolFrameExtender: it
 * reports no multiple selection, ignores save, restore and toggle, and returns an empty immutable
 * set of selected views.
 */
package com.syrobex.viewer.synchronizedtool;

import MelvaVo.LinkedModeController;

import Viewer.Gui.ViewingArea.ViewPane;

import com.google.common.collect.ImmutableSet;

enum NullLinkedModeController implements LinkedModeController {

	INSTANCE;

	@Override
	public boolean hasMultipleSelection() {
		return false;
	}

	@Override
	public boolean isPartOfMultipleSelection(ViewPane view) {
		return false;
	}

	@Override
	public void saveMultipleSelection() {
		// no-op
	}

	@Override
	public void restoreMultipleSelection() {
		// no-op
	}

	@Override
	public boolean toggleMultipleSelection(ViewPane view) {
		return false;
	}

	@Override
	public ImmutableSet<ViewPane> getSelectedSeriesViews() {
		return ImmutableSet.of();
	}

}
