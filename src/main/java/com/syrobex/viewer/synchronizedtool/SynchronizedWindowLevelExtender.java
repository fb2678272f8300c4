/*
 * Links window/level changes across views using the short base constructor, so it has no actions,
 * menu, toolbar or linked-view provider of its own, and linking only follows a multiple selection.
 * The session's window/level flag holds the per-modality choice. Each event becomes a
 * WindowLevelSynchronizer carrying the origin, the target and whether the change is relative.
 */
package com.syrobex.viewer.synchronizedtool;

import MelvaVo.SyncSettings;
import MelvaVo.Synchronizer;
import MelvaVo.WindowLevelEvent;
import MelvaVo.WindowLevelSynchronizer;
import MelvaVo.SynchronizationCursors;

import Viewer.Gui.Mainframe.ViewingFrame;

import java.awt.Cursor;

public class SynchronizedWindowLevelExtender extends SynchronizedToolExtender<WindowLevelEvent> {

	public static final Cursor windowLevelCursor = SynchronizationCursors.WINDOW_LEVEL;

	public SynchronizedWindowLevelExtender(ViewingFrame frame) {
		super(frame, WindowLevelEvent.class, windowLevelCursor, SynchronizationCursors.LINKED_WINDOW_LEVEL);
	}

	@Override
	protected boolean isSyncEnabled(SyncSettings settings) {
		return settings.isWindowLevelSynchronized();
	}

	@Override
	protected void setSyncEnabled(SyncSettings settings, boolean enabled) {
		settings.setWindowLevelSynchronized(enabled);
	}

	@Override
	protected Synchronizer createSynchronizer(WindowLevelEvent event) {
		return new WindowLevelSynchronizer(event.getOrigin(), event.getTarget(), event.isRelative());
	}
}
