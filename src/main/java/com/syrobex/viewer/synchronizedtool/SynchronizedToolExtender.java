/*
 * Common base for tools whose change in one view is repeated on linked views. The constructor
 * builds a single and a linked toggle action in one ActionGroup, plus a hidden separator, and
 * subscribes to the frame for the tool's own event type, ViewEvent and ModeEvent. When the tool's
 * event arrives, handleEvent asks the subclass for a Synchronizer and applies it to each other
 * view in the reference pane's layout that isLinkable accepts. Whether linking applies is decided
 * per logical modality from the session's SyncSettings, which subclasses read and write through
 * isSyncEnabled and setSyncEnabled, together with the sequence layout and multiple selection
 * state.
 */
package com.syrobex.viewer.synchronizedtool;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.ActionGroup;
import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.LinkedModeController;
import MelvaVo.SyncSettings;
import MelvaVo.Synchronizer;

import StringUtilities.StringCheck;

import Viewer.Event.ModeEvent;
import Viewer.Event.ViewEvent;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.ToolBarCategory;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewPane;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Layout.ViewLayout;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityConverter;

import com.syrobex.lib.guiutilities.actions.ActionBuilder;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.synchronizedtool.linkedview.LinkedViewLocator;
import com.syrobex.viewer.synchronizedtool.linkedview.NullLinkedViewProvider;
import com.syrobex.viewer.synchronizedtool.linkedview.SelectionLinkedViewProvider;

import java.awt.Component;
import java.awt.Cursor;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

public abstract class SynchronizedToolExtender<E extends EventObject> {
	private final Class<E> eventType;

	private final Action linkedAction;
	private final Action singleAction;
	private final JSeparator separator;

	final ViewingFrame frame;
	private final EventListener eventListener;
	private final EventListener viewListener;
	private final EventListener modeListener;

	/**
	 * This is false for the short constructor; then only a multiple selection, not a sequence
	 * layout, makes linking active.
	 */
	private final boolean linkedEnabled;
	/**
	 * Used when nothing is multi-selected; with a multiple selection, chooseLinkedViewProvider
	 * uses a new SelectionLinkedViewProvider instead.
	 */
	private final LinkedViewLocator linkedViewProvider;

	private final Cursor unlinkedCursor;
	private final Cursor linkedCursor;
	private final MenuType menuType;

	public SynchronizedToolExtender(ViewingFrame frame, Class<E> eventType, Cursor unlinkedCursor, Cursor linkedCursor) {
		// The short form passes null labels and a null menu type, so addMenuItems adds nothing for
		// such tools.
		this(frame, eventType, NullLinkedViewProvider.INSTANCE, false, unlinkedCursor, linkedCursor,
				null, null, null, null, null);
	}

	public SynchronizedToolExtender(ViewingFrame frame, Class<E> eventType, LinkedViewLocator linkedViewProvider,
			boolean linkedEnabled, Cursor unlinkedCursor, Cursor linkedCursor, MenuType menuType,
			String linkedActionName, ImageIcon linkedActionIcon, String singleActionName, ImageIcon singleActionIcon) {
		this.frame = frame;
		this.linkedViewProvider = linkedViewProvider;
		this.menuType = menuType;
		this.eventType = eventType;
		this.linkedEnabled = linkedEnabled;
		this.unlinkedCursor = unlinkedCursor;
		this.linkedCursor = linkedCursor;

		this.linkedAction = createAction(linkedActionName, linkedActionIcon, true);
		this.singleAction = createAction(singleActionName, singleActionIcon, false);
		ActionGroup ag = new ActionGroup();
		ag.add(singleAction);
		ag.add(linkedAction);

		JSeparator js = new JSeparator();
		// The separator stays hidden until setGuiEnabled shows it along with the actions.
		js.setVisible(false);
		this.separator = js;

		eventListener = new ExtenderEventListener(this);
		// Because registration happens here, each extender receives its event type, view events
		// and mode events from the moment it is built. Each listener is given this extender.
		frame.addListener(this.eventType, eventListener);

		viewListener = new ViewEventListener(this);
		modeListener = new ModeEventListener(this);
		frame.addListener(ViewEvent.class, viewListener);
		frame.addListener(ModeEvent.class, modeListener);
	}

	protected abstract Synchronizer createSynchronizer(E event);

	protected abstract boolean isSyncEnabled(SyncSettings settings);

	protected abstract void setSyncEnabled(SyncSettings settings, boolean enabled);

	public Cursor getCursor() {
		// Example: if there is an active view and isLinkable rejects it against the active series
		// view, the unlinked cursor is returned. With no active view, the linked cursor is
		// returned.
		ViewPane activeView = getFrame().getActiveViewPane();
		if (activeView != null) {
			ViewPane reference = getFrame().getActiveSeriesView();
			if (!isLinkable(reference, activeView)) {
				return unlinkedCursor;
			}
		}
		return linkedCursor;
	}

	public boolean addMenuItems(MenuType menuType, MinimalMenuInterface mmi) {
		// A null menuType never matches, so extenders built without a menu contribute no items.
		if (this.menuType != null && this.menuType == menuType) {
			mmi.add(FrameExtender.createRadioMenuItem(singleAction));
			mmi.add(FrameExtender.createRadioMenuItem(linkedAction));
			mmi.add(separator);
			return true;
		}

		return false;
	}

	public boolean addToolBarItems(ToolBarCategory type, JToolBar tb) {
		return false;
	}

	/**
	 * visible sets whether the actions and separator are visible. linked selects linked (true) or
	 * single (false), so exactly one is always selected.
	 */
	protected void setGuiEnabled(boolean visible, boolean linked) {
		ActionBuilder.setVisible(singleAction, visible);
		ActionBuilder.setVisible(linkedAction, visible);
		separator.setVisible(visible);
		linkedAction.putValue(Action.SELECTED_KEY, linked);
		singleAction.putValue(Action.SELECTED_KEY, !linked);
	}

	private boolean isLinkActive() {
		// Linking is active when the frame shows a sequence layout and this tool allows that, or
		// when some views are multi-selected.
		boolean linkMode = isSequenceLinked() && linkedEnabled;
		boolean multiSelect = hasMultiSelection();
		return linkMode || multiSelect;
	}

	protected final boolean isActiveFor(LogicalModality modality) {
		// Both must hold: linking is active for the frame and the session flag is set for this
		// modality. UNKNOWN always yields false through isEnabledInSession.
		return isLinkActive() && isEnabledInSession(modality);
	}

	final void handleEvent(E event) {
		// The pane that fired the event is found from the event's source component. If the lookup
		// yields null, getLayoutViews returns an empty list and nothing is synchronized.
		ViewPane reference = GuiUtilities.getAncestorOfClass((Component)event.getSource(), ViewPane.class);
		// One Synchronizer is built per event and reused for every target view.
		Synchronizer synchronizer = createSynchronizer(event);

		for (ViewPane view : getLayoutViews(reference)) {
			// The source pane is skipped, so the change is not applied to it a second time.
			if (view == reference) {
				continue;
			}
			if (!isLinkable(reference, view)) {
				continue;
			}
			synchronizer.synchronize(view);
		}
	}

	private List<ViewPane> getLayoutViews(ViewPane reference) {
		if (reference != null && reference.getViewLayout() != null) {
			return reference.getViewLayout().getViews();
		}

		return Collections.emptyList();
	}

	private List<? extends ViewPane> getLinkedViews(ViewPane reference) {
		// The cast means the reference must be a SeriesView whenever a linked-view lookup is
		// reached.
		return chooseLinkedViewProvider(hasMultiSelection()).findLinkedViews((SeriesView)reference);
	}

	private boolean isLinkable(ViewPane reference, ViewPane view) {
		LogicalModality modality = getModality(reference);
		// The checks run in order, so the linked-view lookup at the end happens only for a pane
		// with content whose display is ready.
		if (!isActiveFor(modality)) {
			return false;
		}

		// An empty pane has no display state to ask.
		if (view.getContentState().isEmpty()) {
			return false;
		}

		if (!view.getDisplayState().isReady()) {
			return false;
		}

		// The view must appear in the list that the chosen provider returns for the reference.
		List<? extends ViewPane> views = getLinkedViews(reference);
		return views.contains(view);
	}

	private LinkedViewLocator chooseLinkedViewProvider(boolean multiSelection) {
		// A multiple selection overrides the subclass's provider, so the selected panes decide
		// linking whatever the tool's own rule is.
		return multiSelection ? new SelectionLinkedViewProvider() : linkedViewProvider;
	}

	private Action createAction(String text, ImageIcon icon, boolean isLinked) {
		// A blank label gives the shared NoOpAction.INSTANCE instead of a toggle, so both action
		// fields are always non-null.
		if (StringCheck.isStringBlank(text)) {
			return NoOpAction.INSTANCE;
		}

		ToggleActionListener listener = new ToggleActionListener(this, isLinked);
		return ActionBuilder.createMenuItemAction(text, text, icon, 0, null, false, listener);
	}

	protected boolean isEnabledInSession(LogicalModality modality) {
		// UNKNOWN is treated as disabled without reading the session.
		if (modality == LogicalModality.UNKNOWN) {
			return false;
		}

		SyncSettings state = getSessionState(modality);
		return isSyncEnabled(state);
	}

	private SyncSettings getSessionState(LogicalModality modality) {
		return frame.getSession().getLinkSettings().getSessionState(modality);
	}

	void saveModalityPreference(LogicalModality modality, boolean enable) {
		// For UNKNOWN, nothing is saved and only a warning is printed.
		if (modality == LogicalModality.UNKNOWN) {
			DebugUtilities.printWarning(
					"Cannot save the linked tool preference, since the logical modality cannot be determined");
			return;
		}

		SyncSettings sessionState = getSessionState(modality);
		setSyncEnabled(sessionState, enable);
	}

	/**
	 * A null view, or a view without a series, maps to UNKNOWN; otherwise the series' modality
	 * name is converted.
	 */
	static LogicalModality getModality(ViewPane view) {
		if (view == null) {
			return LogicalModality.UNKNOWN;
		}

		LoadedSeries series = view.getSeries();
		if (series == null) {
			return LogicalModality.UNKNOWN;
		}

		String modalityName = series.getModalityName();
		return ModalityConverter.toLogicalModality(modalityName);
	}

	protected ViewingFrame getFrame() {
		return frame;
	}

	protected Action getLinkedAction() {
		return linkedAction;
	}

	protected Action getSingleAction() {
		return singleAction;
	}

	private boolean isSequenceLinked() {
		// The layout is built fresh from the frame's layout manager on each call. Both the layout
		// kind and its logical modality must be sequence.
		ViewLayout layout = new ViewLayout(getFrame().getLayoutManager());
		return layout.isSequence() && layout.getLogicalModality() == LogicalModality.SEQUENCE;
	}

	protected boolean hasMultiSelection() {
		LinkedModeController controller = getLinkedModeController();
		return controller.hasMultipleSelection();
	}

	private LinkedModeController getLinkedModeController() {
		return SynchronizedToolFeature.getLinkedModeController(getFrame());
	}

	final void updateGui(ViewPane view) {
		// The first argument (visibility) needs linking active and a sequence layout. The second
		// (linked selected) needs linking active and the session flag on for this view's modality.
		// Example: with a multiple selection outside a sequence layout, the actions are hidden but
		// linked can still be true.
		setGuiEnabled(isLinkActive() && isSequenceLinked(), isActiveFor(getModality(view)));
	}
}
