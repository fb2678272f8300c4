package com.syrobex.viewer.patientsearch.client.search;

import com.syrobex.lib.logging.DebugManager;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.List;
import java.util.Map;

/**
 * Makes the series of found studies loadable: the subclass gives the loaders of the studies and
 * moves (or marks available) the series asked for.
 */
public abstract class AbstractSeriesMoverClient {

    /** Called with the studies found that are off-line. */
    public abstract void handleOfflineStudies(List offlineStudies);

    /** One loader per study UID, in the same order (null for a study not found). */
    public abstract List getLoaders(List studyUids);

    /**
     * @param seriesMap study UID to the series rows to make available
     * @return true when every series was made available
     */
    protected abstract boolean moveSeries(Map seriesMap) throws IOException, ProtocolException;

    /** Makes the given series available; failures are reported and give false. */
    public boolean move(Map seriesMap) {
        try {
            return moveSeries(seriesMap);
        } catch (IOException e) {
            reportError("Error moving series", "Could not make the series available", e);
            return false;
        }
    }

    protected void reportError(String title, String message, Exception e) {
        DebugManager.getDefault().printException(title + ": " + message, e);
    }
}
