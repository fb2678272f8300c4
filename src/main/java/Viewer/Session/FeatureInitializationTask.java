package Viewer.Session;

import Viewer.Feature.BaseFeature;
import Viewer.Feature.FeatureSessionState;

import com.syrobex.lib.logging.DebugUtilities;

import java.util.concurrent.Callable;

/**
 * Creates the session state of one feature for a session; run on the feature start-up threads.
 */
public class FeatureInitializationTask implements Callable<FeatureSessionState> {

    private final BaseFeature feature;
    private final ViewerSession session;

    public FeatureInitializationTask(BaseFeature feature, ViewerSession session) {
        this.feature = feature;
        this.session = session;
    }

    @Override
    public FeatureSessionState call() throws Exception {
        DebugUtilities.printTrace("Initializing feature [" + feature.getName() + "]");
        return feature.createFeatureSessionState(session);
    }
}
