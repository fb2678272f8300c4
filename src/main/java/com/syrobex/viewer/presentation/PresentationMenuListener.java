/*
 * Rebuilds a presentation-state menu each time it opens, using the presentations the controller
 * holds for the study in the active view pane. menuSelected clears the menu. If there is nothing
 * to list it adds a disabled placeholder; otherwise it adds one item per presentation, and that
 * item's action asks the controller to apply the presentation. With applyOnSelect set, the items
 * are plain, enabled only when the presentation is visible for the pane's dataset, and aimed at
 * that pane. Without it, radio items mark the applied presentation and are followed by apply and
 * clear entries.
 */
package com.syrobex.viewer.presentation;

import MelvaVo.ViewerLookup;

import Viewer.Gui.Mainframe.MainframeWindow;
import Viewer.Gui.ViewingArea.ViewPane;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Preferences.SearchPaneSettings;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * A MenuListener for creating the customized presentation state options.
 */
final class PresentationMenuListener implements MenuListener {

    /**
     * Shared with the anonymous actions built below, which call back into it when an item is
     * chosen.
     */
    final PresentationViewingFrameController controller;
    /**
     * Chooses between the two menu modes: immediate apply to the active pane (plain items), or
     * radio items plus apply and clear entries.
     */
    final boolean applyOnSelect;
    private final JMenu menu;

    PresentationMenuListener(PresentationViewingFrameController controller, boolean applyOnSelect,
            JMenu menu) {
        this.controller = controller;
        this.applyOnSelect = applyOnSelect;
        this.menu = menu;
    }

    @Override
    public void menuCanceled(MenuEvent e) {
    }

    @Override
    public void menuDeselected(MenuEvent e) {
    }

    @Override
    public void menuSelected(MenuEvent event) {
        MainframeWindow mainframeWindow = ViewerLookup.forEvent(event);
        ViewPane activeViewpane = mainframeWindow.getActiveViewPane();
        List<StudyPresentation> presentations;
        // With no active pane the list is empty, so the early return below is taken and
        // activeViewpane is never dereferenced further down.
        if (activeViewpane == null) {
            presentations = Collections.emptyList();
        } else {
            String studyInstanceUid = getStudyUid(activeViewpane.getImageDataset());
            presentations = controller.getPresentationsFor(studyInstanceUid);
        }

        // The menu is rebuilt on every open, so old items must go first or each opening would
        // append a second copy.
        menu.removeAll();
        if (presentations.isEmpty()) {
            JMenuItem emptyItem = new JMenuItem(
                    PresentationLocalization.getLocalizedString("PresentationMenuFactory.NoPresentationStatesAvailable.MenuItem.Text"));
            emptyItem.setEnabled(false);
            menu.add(emptyItem);
            return;
        }

        // Only reached with a non-empty list, which requires a non-null active pane.
        ImageDataset imageDataset = activeViewpane.getImageDataset();
        StudyPresentation appliedStudyPresentation = controller.getPresentation(getStudyUid(imageDataset));
        SearchPaneSettings searchPaneSettings = SearchPaneSettings.DEFAULT;

        // Numbers repeated titles. The first occurrence is stored with 0 and left as is; later
        // ones raise the count and append it. For example, three presentations titled "A" become
        // "A", "A ( 1 ) " and "A ( 2 ) ". The count is read before the suffix is appended, so the
        // map key stays the bare title.
        Map<String, Integer> displayNameCount = new HashMap<>();
        for (StudyPresentation presentation : presentations) {
            String displayName = presentation.getDisplayTitle(searchPaneSettings);
            if (displayNameCount.containsKey(displayName)) {
                displayNameCount.put(displayName, displayNameCount.get(displayName) + 1);
                displayName += " ( " + displayNameCount.get(displayName) + " ) ";
            } else {
                displayNameCount.put(displayName, 0);
            }
            Action action = createStateAction(activeViewpane, presentation, displayName);
            JMenuItem stateItem = applyOnSelect ? new JMenuItem(action)
                    : new JRadioButtonMenuItem(action);
            if (applyOnSelect) {
                // In apply mode, an item is usable only if its presentation is visible for the
                // pane's current dataset.
                stateItem.setEnabled(presentation.isVisibleFor(imageDataset));
            } else {
                // Compares by reference, so only the very object the controller reports as applied
                // is checked.
                stateItem.setSelected(presentation == appliedStudyPresentation);
            }
            stateItem.setEnabled(stateItem.isEnabled());
            menu.add(stateItem);
        }

        // Radio mode adds an apply submenu (mnemonic A) and a clear item. The clear item is
        // enabled only when some presentation is currently applied.
        if (!applyOnSelect) {
            menu.add(PresentationMenuFactory.createMenuWithMnemonic(controller, PresentationMenuFactory.applyItemLabel, KeyEvent.VK_A, true));
            JMenuItem item = new JMenuItem(createClearAction(appliedStudyPresentation));
            item.setEnabled(appliedStudyPresentation != null);
            menu.add(item);
        }
    }

    /**
     * Expects a dataset with a study; a null at either step throws.
     */
    private String getStudyUid(ImageDataset imageDataset) {
        return imageDataset.getStudy().getStudyInstanceUid();
    }

    /**
     * The action's name is the possibly numbered display name. When triggered, it builds an
     * identity from the presentation and passes the controller an Optional viewer: the captured
     * pane in apply mode, absent otherwise. The pane is still required non-null in both modes.
     */
    private Action createStateAction(final ViewPane viewPane,
            final StudyPresentation presentation, final String displayName) {
        Preconditions.checkNotNull(viewPane);
        return new AbstractAction(displayName) {

            @Override
            public void actionPerformed(ActionEvent event) {
                PresentationIdentity identity = PresentationIdentity.fromReference(presentation);
                Optional<ViewPane> viewer = resolveViewer();
                controller.applyItems(identity, viewer, true);
            }

            private Optional<ViewPane> resolveViewer() {
                if (applyOnSelect) {
                    return Optional.of(viewPane);
                } else {
                    return Optional.<ViewPane>absent();
                }
            }
        };
    }

    /**
     * Captures the presentation applied when the menu was built, which may be null; the item is
     * disabled in that case. The initializer block sets mnemonic C, and triggering the action
     * calls unapplyAll with that presentation's identity.
     */
    private Action createClearAction(final StudyPresentation appliedStudyPresentation) {
        return new AbstractAction(PresentationMenuFactory.clearItemLabel) {
            {
                putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_C));
            }

            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                PresentationIdentity identity = PresentationIdentity
                        .fromReference(appliedStudyPresentation);
                controller.unapplyAll(identity);
            }
        };
    }
}
