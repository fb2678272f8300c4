/*
 * Links zoom across views. The zoom flag of SyncSettings holds the per-modality choice,
 * LinkedViewFinder picks the linked views, and each ZoomEvent becomes a ZoomSynchronizer with the
 * event's origin, target and zoom level. The single and linked actions appear as radio items in
 * the frame's zoom menu. There is no toolbar item, because addToolBarItems keeps the base
 * behaviour of returning false.
 */
package com.syrobex.viewer.synchronizedtool;

import MelvaVo.IconLoader;
import MelvaVo.SyncSettings;
import MelvaVo.Synchronizer;
import MelvaVo.SynchronizationCursors;
import MelvaVo.ZoomEvent;
import MelvaVo.ZoomSynchronizer;

import Viewer.Feature.FrameMenuTypes;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.viewer.synchronizedtool.linkedview.LinkedViewFinder;

import java.awt.Cursor;

import javax.swing.ImageIcon;

public class SynchronizedZoomExtender extends SynchronizedToolExtender<ZoomEvent> {

	private static final ImageIcon zoomLinkedIcon = IconLoader.getIcon("zoomLink_24.png");
	private static final ImageIcon zoomIcon = IconLoader.getIcon("zoom.png");
	public static final Cursor zoomCursor = SynchronizationCursors.ZOOM;
	private static final String zoomAllLabel = Messages.getString("SynchronizedZoomExtender.ZoomAllRelatedImages.Label");
	private static final String zoomSelectedLabel = Messages.getString("SynchronizedZoomExtender.ZoomSelectedImage.Label");

	public SynchronizedZoomExtender(ViewingFrame frame) {
		// zoomAllLabel names the linked action and goes with the linked icon, while
		// zoomSelectedLabel names the single action.
		super(frame, ZoomEvent.class, new LinkedViewFinder(), true, zoomCursor, SynchronizationCursors.LINKED_ZOOM,
				FrameMenuTypes.ZOOM_MENU, zoomAllLabel, zoomLinkedIcon, zoomSelectedLabel, zoomIcon);
	}

	@Override
	protected boolean isSyncEnabled(SyncSettings settings) {
		return settings.isZoomSynchronized();
	}

	@Override
	protected void setSyncEnabled(SyncSettings settings, boolean enabled) {
		settings.setZoomSynchronized(enabled);
	}

	@Override
	protected Synchronizer createSynchronizer(ZoomEvent event) {
		return new ZoomSynchronizer(event.getOrigin(), event.getTarget(), event.getZoomLevel());
	}

}
