/*
 * Launches the fusion tool from the viewing frame once a dataset suitable for fusion is displayed.
 * Listeners registered in the constructor keep the enabled flag in step with the frame.
 * Layout-completion and integration-state events recompute it, and a frame reset sets it when a
 * match appears. An automatic launch is a two-stage handshake: launchWhenReady sets a flag, and
 * the next step-controller refresh consumes it. That refresh either starts a launch worker or,
 * while still disabled, marks the launch pending for the next matching frame reset.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;
import Viewer.Event.LayoutCompletionEvent;
import Viewer.Event.IntegrationStateEvent;
import Viewer.Event.FrameResetEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.ThirdPartyInvocation;
import Viewer.Launch3rdParty.ThirdPartyLauncher;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.integration.Integration;
import com.syrobex.viewer.layout.protocol.DefaultStepController;

import java.util.EventObject;
import java.util.Optional;

import javax.swing.ImageIcon;
import javax.swing.SwingWorker;

class ConvergentFusionHandler extends ThirdPartyLauncher {

    static final ImageIcon icon = IconLoader.load("convergent-fusion.png");
    static final String toolName = "Image Fusion Tool";

    private final EventListener<EventObject> integrationListener;
    private final EventListener<FrameResetEvent> dataChangeListener;
    private final EventListener<DefaultStepController.DefaultStepControllerRefreshEvent> refreshListener;

    /**
     * Written by the listeners and read by isEnabled; volatile so each read sees the latest write
     * without locking.
     */
    volatile boolean enabled = false;

    final Integration integration;

    /**
     * Most recent deferred launch. launchWorker cancels it before replacing it, so at most one
     * live worker is tracked.
     */
    Optional<SwingWorker<Void, Void>> worker = Optional.empty();

    // A launch was requested while the handler was not yet enabled; it runs on the next matching data change.
    boolean launchPending = false;
    /**
     * Cleared whenever a launch worker starts; nothing in this class sets it to true.
     */
    boolean relaunchNeeded;

    // Set by launchWhenReady(); the launch starts on the next step controller refresh.
    private boolean launchRequested;

    ConvergentFusionConfig settings;

    public ConvergentFusionHandler(ConvergentFusionConfig config, ViewingFrame mainframe) {
        super(mainframe, config);
        settings = config;
        integration = new Integration(mainframe.getSession());
        integrationListener = createIntegrationListener(integration);
        mainframe.addListener(LayoutCompletionEvent.class, integrationListener);
        mainframe.addListener(IntegrationStateEvent.class, integrationListener);

        dataChangeListener = createViewingListener();
        mainframe.addListener(FrameResetEvent.class, dataChangeListener);
        refreshListener = createRefreshListener();
        mainframe.addListener(DefaultStepController.DefaultStepControllerRefreshEvent.class, refreshListener);
    }

    private EventListener<EventObject> createIntegrationListener(final Integration integration) {
        return event -> {
            // Recomputed on every layout-completion or integration-state event, so it can turn
            // false here. Unlike the frame-reset listener, this one never starts a pending launch.
            enabled = hasMatchingDataset(integration);
        };
    }

    Integration getFusionIntegration() {
        return integration;
    }

    final void reset() {
        integration.reset();
        enabled = false;
        cancelPendingLaunch();
    }

    @Override
    protected ThirdPartyInvocation createInvocation(ImageDataset set) {
        // The dataset argument is unused; the invocation finds its own datasets through the shared
        // integration.
        ConvergentFusionConfig config = (ConvergentFusionConfig) getSettings();
        return new ConvergentFusionInvocation(getMainframe(), config, integration);
    }

    @Override
    protected String getConfigKey() {
        return "LAUNCH-EXTERNAL-VIEWER-ConvergentFusion";
    }

    @Override
    public boolean isMultipleAllowed() {
        return true;
    }

    @Override
    protected String getDisplayName() {
        return toolName;
    }

    @Override
    protected ImageIcon getIcon() {
        return icon;
    }

    @Override
    protected boolean isLaunchAvailable() {
        return getSettings().isAvailable();
    }

    @Override
    protected boolean isEnabled(SeriesView view) {
        return enabled;
    }

    final boolean hasMatchingDataset(Integration integration) {
        // Returns true at the first dataset that matches under the configured square-image filter,
        // and false when the frame has no datasets or none match.
        for (ImageDataset set : findDatasets(getMainframe())) {
            if (DatasetExporter.matches(set, integration, settings.filterSquares(), false)) {
                return true;
            }
        }

        return false;
    }

    private EventListener<FrameResetEvent> createViewingListener() {
        return evt -> {
            if (hasMatchingDataset(integration)) {
                enabled = true;
                // The flag is cleared before the worker starts, so a pending launch fires only
                // once.
                if (launchPending) {
                    launchPending = false;
                    launchWorker();
                }
            }
        };
    }

    public void launchWhenReady() {
        System.err.println(">>>> launchWhenReady");
        launchRequested = true;
    }

    public EventListener<DefaultStepController.DefaultStepControllerRefreshEvent> createRefreshListener() {
        return event -> {
            // The first refresh after a request always consumes it, even when that refresh then
            // only marks the launch as pending.
            if (!launchRequested) return;
            launchRequested = false;
            // Cancels any earlier worker so one request cannot end in two launches.
            cancelWorker();

            DebugManager.getDefault().printTrace("ConvergentFusionHandler.launchWhenReady().");
            if(!enabled) {
                DebugManager.getDefault().printTrace("ConvergentFusionHandler.launchWhenReady() -- waiting for mEnabled on a visible data change.");
                launchPending = true;
                return;
            }
            launchWorker();
        };
    }

    private void cancelWorker() {
        worker.ifPresent( w -> cancelSwingWorker(w));
    }

    private boolean cancelSwingWorker(SwingWorker<Void, Void> w) {
        DebugManager.getDefault().printTrace("ConvergentFusionHandler: Cancelling swing worker.");

        // Passing true interrupts a running worker; for a worker that already finished, cancel has
        // no effect and returns false.
        return w.cancel(true);
    }

    final void launchWorker() {
        cancelWorker();
        // The background step does nothing; the worker only defers the real launch to done, which
        // SwingWorker runs on the event dispatch thread. A cancel issued before done runs
        // suppresses the launch.
        worker = Optional.of(new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() {
                return null;
            }

            @Override
            protected void done() {
                if (!isCancelled()) {
                    ConvergentFusionHandler.super.launch();
                }
            }
        });
        relaunchNeeded = false;
        worker.get().execute();
    }

    private void cancelPendingLaunch() {
        // Logs and cancels only when a launch is pending or a worker has been created; cancelling
        // an already finished worker changes nothing.
        if (launchPending || worker.isPresent()) {
            DebugManager.getDefault().printTrace("ConvergentFusionHandler: Cancelling pending automatic Convergent Fusion launch.");
            launchPending = false;
            cancelWorker();
        }
    }
}
