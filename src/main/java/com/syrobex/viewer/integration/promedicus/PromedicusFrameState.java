package com.syrobex.viewer.integration.promedicus;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.WorkflowOrderIds;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.webbrowser.WebLauncherDesktop;
import com.syrobex.worklist.integration.OrderId;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The Pro Medicus state of a viewing window: the tools offered, the two chosen for the tool bar
 * (kept in the user preferences), whether the window follows Pro Medicus (synchronisation), and
 * the running of a tool, which opens the page of the window's order in the Pro Medicus client
 * ({@code <server URL>?action=<tool>&patientId=..&accession=..}).
 */
public class PromedicusFrameState {
    static final String PRIMARY_TOOL_KEY = "PrimaryTool";
    static final String SECONDARY_TOOL_KEY = "SecondaryTool";

    private final ViewingFrame frame;
    private final String serverUrl;
    private final PreferenceNodeInterface preferences;
    private boolean synchronised;

    public PromedicusFrameState(ViewingFrame frame, String serverUrl, PreferenceNodeInterface preferences) {
        this.frame = frame;
        this.serverUrl = serverUrl;
        this.preferences = preferences;
    }

    public ImmutableList<PromedicusTool> getTools() {
        return PromedicusTool.allTools;
    }

    /** Runs the tool named by the action command. */
    public ActionListener getActionHandler() {
        return this::runTool;
    }

    public PromedicusTool getPrimaryTool() {
        return findTool(preferences.get(PRIMARY_TOOL_KEY, PromedicusTool.reportTool.getId()), PromedicusTool.reportTool);
    }

    public PromedicusTool getSecondaryTool() {
        return findTool(preferences.get(SECONDARY_TOOL_KEY, PromedicusTool.synchTool.getId()), PromedicusTool.synchTool);
    }

    public void setPrimaryTool(PromedicusTool tool) {
        preferences.put(PRIMARY_TOOL_KEY, tool.getId(), getPrimaryTool().getId());
    }

    public void setSecondaryTool(PromedicusTool tool) {
        preferences.put(SECONDARY_TOOL_KEY, tool.getId(), getSecondaryTool().getId());
    }

    private PromedicusTool findTool(String id, PromedicusTool fallback) {
        for (PromedicusTool tool : getTools()) {
            if (tool.getId().equals(id)) {
                return tool;
            }
        }
        return fallback;
    }

    /** Tells the window's session the state changed, so its windows refresh. */
    public void refresh() {
        frame.getSession().fireEvent(new PromedicusStateChangedEvent(this));
    }

    /** The tools run only for a window showing an order, at a site with a Pro Medicus address. */
    public boolean isEnabledNow() {
        return !serverUrl.isEmpty() && getOrder() != null;
    }

    public boolean isSynchronised() {
        return synchronised;
    }

    private OrderId getOrder() {
        UniversalWorkflowItemId itemId = frame.getLoadLifetimeManager().getWorkflowItemId();
        return itemId == null ? null : WorkflowOrderIds.toOrderId(itemId);
    }

    void runTool(ActionEvent event) {
        String toolId = event.getActionCommand();
        if (PromedicusTool.synchTool.getId().equals(toolId)) {
            synchronised = !synchronised;
            refresh();
            return;
        }
        OrderId order = getOrder();
        if (order == null || serverUrl.isEmpty()) {
            return;
        }
        try {
            new WebLauncherDesktop().navigate(new URL(serverUrl + (serverUrl.contains("?") ? "&" : "?")
                    + "action=" + encode(toolId) + "&patientId=" + encode(order.getPatientId())
                    + "&accession=" + encode(order.getAccessionNumber())));
        } catch (MalformedURLException | UnsupportedEncodingException e) {
            DebugManager.getDefault().printWarning("Bad Pro Medicus address " + serverUrl + ": " + e);
        }
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }
}
