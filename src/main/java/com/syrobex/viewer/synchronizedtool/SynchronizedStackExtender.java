/*
 * Links page stepping (NavigationEvent) across views and mirrors that choice into the window's
 * link mode. It has no action labels, menu type or toolbar items. It uses NullLinkedViewProvider
 * with sequence linking turned off, so in the base class only a multiple selection makes it
 * active. While the tool is linked, setGuiEnabled switches the frame's LinkSettings to manual
 * linked stacking and remembers the earlier mode in savedLinkMode; it later turns linking off
 * using that remembered mode.
 */
package com.syrobex.viewer.synchronizedtool;

import MelvaVo.StackSynchronizer;
import MelvaVo.SyncSettings;
import MelvaVo.Synchronizer;
import MelvaVo.LinkedModeController;

import Viewer.Event.NavigationEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewPane;
import Viewer.Session.LinkSettings;
import Viewer.Session.ViewLinkMode;
import Viewer.Util.LogicalModality;

import com.syrobex.viewer.dicomstorage.StorageLogger;

public class SynchronizedStackExtender extends SynchronizedToolExtender<NavigationEvent> {

	private ViewLinkMode savedLinkMode = null;

	public SynchronizedStackExtender(ViewingFrame frame) {
		// Both cursors are null, so getCursor returns null for this tool.
		super(frame, NavigationEvent.class, null, null);
	}

	/** The window's linked stacking (its toolbar toggles) links the stack tool too. */
	@Override
	protected boolean isSyncEnabled(SyncSettings settings) {
		return settings.isStackSynchronized() || getFrame().getLinkSettings().isCoordinatesLinked();
	}

	@Override
	protected void setSyncEnabled(SyncSettings settings, boolean enabled) {
		settings.setStackSynchronized(enabled);
	}

	@Override
	protected Synchronizer createSynchronizer(NavigationEvent event) {
		return new StackSynchronizer(event.getOrigin());
	}

	@Override
	protected void setGuiEnabled(boolean visible, boolean linked) {
		super.setGuiEnabled(visible, linked);
		LinkSettings linkSettings = getFrame().getLinkSettings();
		boolean linkedStacking = linked;

		// Example: a call with linked true records the current mode once and switches to
		// MANUAL_LINKED_STACKING. A later call with linked false and no multiple selection sets
		// the remembered mode back with false and clears it.
		if (linkedStacking) {
			saveCurrentLinkMode();
			StorageLogger.log("Enabling manual linked stacking in SynchronizedStackExtended:setGuiEnabled():isSynchronized=true.");
			linkSettings.setLinkMode(ViewLinkMode.MANUAL_LINKED_STACKING, true);
		} else {
			if (hasMultiSelection()) {
				// With a multiple selection, the earlier mode is still recorded if it is not yet
				// saved, and the current mode, whatever it is, is switched off.
				saveCurrentLinkMode();
				StorageLogger.log("Disabling current linked stacking mode in SynchronizedStackExtended:setGuiEnabled():hasMultipleSelection=true.");
				linkSettings.setLinkMode(linkSettings.getCurrentLinkMode(), false);
			} else {
				// restoreLinkMode clears the saved mode, so a second unlinked call gets null and
				// leaves LinkSettings unchanged.
				ViewLinkMode oldLinkMode = restoreLinkMode();
				if (oldLinkMode != null) {
					StorageLogger.log("Restoring linked mode and disabling it in SynchronizedStackExtended:setGuiEnabled().");
					linkSettings.setLinkMode(oldLinkMode, false);
				}
			}
		}
	}

	/**
	 * Saves the current link mode only if it has not already been saved.
	 */
	private void saveCurrentLinkMode() {
		if (savedLinkMode == null) {
			savedLinkMode = getFrame().getLinkSettings().getCurrentLinkMode();
		}
	}

	private ViewLinkMode restoreLinkMode() {
		try {
			// The finally block runs after the return value is taken, so the caller gets the saved
			// mode and the field is reset in one step.
			return savedLinkMode;
		} finally {
			savedLinkMode = null;
		}
	}

	/**
	 * Returns true when the tool is inactive for the reference's modality or nothing is
	 * multi-selected. Otherwise both panes must belong to the multiple selection.
	 */
	public boolean isLinkable(ViewPane reference, ViewPane view) {
		LogicalModality modality = SynchronizedToolExtender.getModality(reference);
		if (!isActiveFor(modality)) {
			return true;
		}

		LinkedModeController linkedModeController = getLinkedModeController();
		if (!linkedModeController.hasMultipleSelection()) {
			return true;
		}

		if (!linkedModeController.isPartOfMultipleSelection(reference)) {
			return false;
		}

		return linkedModeController.isPartOfMultipleSelection(view);
	}

	public boolean isLinkActive() {
		LinkedModeController controller = getLinkedModeController();
		return controller.hasMultipleSelection();
	}

	private LinkedModeController getLinkedModeController() {
		return SynchronizedToolFeature.getLinkedModeController(getFrame());
	}

}
