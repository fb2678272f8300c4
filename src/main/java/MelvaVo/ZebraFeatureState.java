package MelvaVo;

import Viewer.Launch3rdParty.ThirdPartyConfig;
import Viewer.Layout.WorkItemEvent;
import Viewer.Session.ViewerSession;

import com.syrobex.worklist.integration.OrderId;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The per-session state of the Zebra launch: its program's command line, the order the worklist
 * opened last (launched once its study is loaded), and the programs started per study.
 */
public class ZebraFeatureState extends ThirdPartyConfig {

    private final ZebraCommandLauncher launcher = new ZebraCommandLauncher(this);
    private final Map<String, Process> processesByStudy = new ConcurrentHashMap<>();
    private volatile OrderId currentOrder;
    private final ClickViewOrderHandler orderHandler = new ClickViewOrderHandler(this);

    public ZebraFeatureState(String featureId, ViewerSession session, String displayName) {
        super(featureId, session, displayName);
        // The orders the session's windows load and close are recorded, and launched.
        session.addListener(WorkItemEvent.class, orderHandler);
    }

    @Override
    public void close() {
        super.close();
        getSession().removeListener(WorkItemEvent.class, orderHandler);
    }

    /** Whether the program is configured, so launches can happen. */
    public boolean isActive() {
        return isConfigured();
    }

    public ZebraCommandLauncher getLauncher() {
        return launcher;
    }

    public OrderId getCurrentOrder() {
        return currentOrder;
    }

    public void setCurrentOrder(OrderId order) {
        currentOrder = order;
    }

    public void clearCurrentOrder() {
        currentOrder = null;
    }

    /** Remembers the program started for the study, replacing an earlier one. */
    public void trackProcess(String studyId, Process process) {
        processesByStudy.put(studyId, process);
    }

    /** Whether a program started for the study is still running. */
    public boolean isStudyOpen(String studyId) {
        Process process = studyId == null ? null : processesByStudy.get(studyId);
        if (process != null && !process.isAlive()) {
            processesByStudy.remove(studyId, process);
            return false;
        }
        return process != null;
    }
}
