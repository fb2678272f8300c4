/*
 * Defines the fixed set of Pro Medicus tools as static instances, each with an id, a localized
 * label, a group and an icon file name. registerAll registers one action descriptor per tool under
 * a single shared category. PromedicusFrameExtender matches the id against an action's
 * ACTION_COMMAND_KEY, so each id must stay unique. synchTool is the only tool in the second group.
 */
package com.syrobex.viewer.integration.promedicus;

import MelvaVo.IconLoader;
import MelvaVo.ToolBase;
import MelvaVo.ToolIcons;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.guiutilities.actions.ActionCategory;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.guiutilities.actions.ActionRegistry;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence;
import com.syrobex.viewer.integration.IntegrationMessages;

public class PromedicusTool extends ToolBase {

    /**
     * One category instance shared by every descriptor that registerAll creates.
     */
    private static ActionCategory category = new ActionCategory("Pro Medicus", 55, ToolIcons.PROMEDICUS);

    PromedicusTool(String id, String displayName, PromedicusTool.Group group, String iconName) {
        // The display name and the id are each passed twice, and every tool gets 0, an empty
        // ShortcutKeysSequence and an empty list in the same argument positions.
        super(id, displayName, iconName, displayName, 0, ShortcutKeysSequence.create(), id, ImmutableList.of());
        this.group = group;
    }

    /**
     * Goes through allTools in list order and loads each icon by its file name; the last argument,
     * false, is the same for every tool.
     */
    static void registerAll(ActionRegistry registry) {
        for (PromedicusTool tool : allTools) {
            registry.registerDescriptor(new ActionDescriptor(tool.getId(), tool.getLabel(),
                    IconLoader.getIcon(tool.getIconName()), tool.getDescription(), tool.getMnemonic(), false), category);
        }
    }
    
    static final PromedicusTool pastReportsTool = new PromedicusTool("promedicus-view-past-reports", IntegrationMessages.getString("PromedicusTool.ViewPastReports.MenuItem.Label"),
            PromedicusTool.Group.PROMEDICUS_TOOL_GROUP_ONE, "promed-past-reports.png");

    static final PromedicusTool reportTool = new PromedicusTool("promedicus-view-report", IntegrationMessages.getString("PromedicusTool.ViewReport.MenuItem.Label"),
            PromedicusTool.Group.PROMEDICUS_TOOL_GROUP_ONE, "promed-report.png");

    static final PromedicusTool scannedReferralTool = new PromedicusTool("promedicus-view-scanned-referral",
            IntegrationMessages.getString("PromedicusTool.ViewScannedReferral.MenuItem.Label"), PromedicusTool.Group.PROMEDICUS_TOOL_GROUP_ONE, "promed-referral.png");

    static final PromedicusTool clinicalDetailsTool = new PromedicusTool("promedicus-view-clinical-details",
            IntegrationMessages.getString("PromedicusTool.ViewClinicalDetails.MenuItem.Label"), PromedicusTool.Group.PROMEDICUS_TOOL_GROUP_ONE, "promed-clin-details.png");

    static final PromedicusTool invoiceTool = new PromedicusTool("promedicus-view-invoice", IntegrationMessages.getString("PromedicusTool.ViewInvoice.MenuItem.Label"),
            PromedicusTool.Group.PROMEDICUS_TOOL_GROUP_ONE, "promed-invoice.png");

    static final PromedicusTool referrerTool = new PromedicusTool("promedicus-view-referrer", IntegrationMessages.getString("PromedicusTool.ViewReferrer.MenuItem.Label"),
            PromedicusTool.Group.PROMEDICUS_TOOL_GROUP_ONE, "promed-referrer.png");

    static final PromedicusTool worksheetTool = new PromedicusTool("promedicus-view-worksheet",
            IntegrationMessages.getString("PromedicusTool.ViewWorksheet.MenuItem.Label"), PromedicusTool.Group.PROMEDICUS_TOOL_GROUP_ONE, "promed-worksheet.png");

    /**
     * The only tool in PROMEDICUS_TOOL_GROUP_TWO; PromedicusFrameExtender shows it as a check box
     * whose state follows frameState.isSynchronised().
     */
    static final PromedicusTool synchTool = new PromedicusTool("promedicus-toggle-synch", IntegrationMessages.getString("PromedicusTool.ToggleSynch.MenuItem.Label"),
            PromedicusTool.Group.PROMEDICUS_TOOL_GROUP_TWO, "promed-synch.png");

    /**
     * Declared after every tool constant because static fields initialize in text order; declared
     * earlier, the constants would still be null here and ImmutableList.of would reject them with
     * a NullPointerException.
     */
    static final ImmutableList<PromedicusTool> allTools =
            ImmutableList.of(scannedReferralTool, pastReportsTool, reportTool, clinicalDetailsTool, invoiceTool, referrerTool, worksheetTool, synchTool);

    /**
     * Set once by the constructor and never changed.
     */
    private final Group group;

    public PromedicusTool.Group getGroup() {

        return group;
    }

    public static enum Group {
        PROMEDICUS_TOOL_GROUP_ONE, PROMEDICUS_TOOL_GROUP_TWO;
    }

}
