package com.syrobex.worklist.integration;

import GuiUtilities.Util.MinimalMenuInterface;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider;
import com.syrobex.worklist.workflow.OrderClosingTabListener;

import java.util.List;

/**
 * The worklist tab the worklist component made for a session, as the viewer uses it.
 */
public interface WorklistFeatureAdapter {
    /** The patient id of the order with the accession number; looked up on the worklist service. */
    String getPatientId(String accession) throws Exception;

    void tryOpenForDictation(OrderId orderId, String query, OrderClosingTabListener listener);

    void tryOpenForViewOnly(OrderId orderId, String query, OrderClosingTabListener listener);

    void showReport(UniversalWorkflowItemId itemId, String accession);

    void extendUtilityMenu(MinimalMenuInterface menu);

    ImmutableList<PreferencePane> getPreferencePanes();

    ImmutableList<PreferencePane> getTemplateEditorPanes(Category category, PreferenceNodeInterface preferenceNode);

    UserPreferencePaneProvider getUserPreferencePaneProvider();

    /** What the worklist has open that closing the session would drop. */
    List<ClosingMetadata> confirmSessionClosing();

    void handleSessionClosed();
}
