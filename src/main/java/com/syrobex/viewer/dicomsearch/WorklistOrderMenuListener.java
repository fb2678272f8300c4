/*
 * On the first time the studies popup is about to show, asks the provider whether worklist order
 * functions are present and available. If so, it shows the second item and relabels the first as
 * viewing with dictation. Otherwise it hides the second item and keeps the plain label. It then
 * removes itself from the menu, so later showings keep that state.
 */
package com.syrobex.viewer.dicomsearch;

import MelvaVo.IconResources;
import MelvaVo.WorklistOrderFunctions;
import MelvaVo.WorklistOrderFunctionsProvider;

import com.google.common.annotations.VisibleForTesting;

import java.util.Optional;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

@VisibleForTesting
class WorklistOrderMenuListener implements PopupMenuListener {

    private final JPopupMenu menu;
    private final WorklistOrderFunctionsProvider worklistProvider;
    private final JMenuItem labelItem;
    private final JMenuItem visibleItem;

    public WorklistOrderMenuListener(JPopupMenu menu, WorklistOrderFunctionsProvider worklistProvider, JMenuItem labelItem, JMenuItem visibleItem) {
        this.menu = menu;
        this.worklistProvider = worklistProvider;
        this.labelItem = labelItem;
        this.visibleItem = visibleItem;
    }

    /**
     * Absent worklist order functions count as not open. When they are present, their availability
     * decides.
     */
    private boolean isWorklistOrderOpen() {
        Optional<WorklistOrderFunctions> worklistOrderOpenFunctions = worklistProvider.getWorklistOrderOpenFunctions();
        if(!worklistOrderOpenFunctions.isPresent()) {
            return false;
        }
        return worklistOrderOpenFunctions.get().isAvailable();
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        boolean worklistOrderOpen = isWorklistOrderOpen();
        visibleItem.setVisible(worklistOrderOpen);
        labelItem.setText(worklistOrderOpen ? IconResources.VIEW_STUDIES_WITH_DICTATION_LABEL : IconResources.VIEW_STUDIES_LABEL);
        // Deregistering here makes the check run only once per menu, on its first showing.
        menu.removePopupMenuListener(this);
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        // no-op
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {
        // no-op
    }
}
