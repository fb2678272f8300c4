package com.syrobex.viewer.integration;

import Viewer.Session.ViewerSession;

import java.io.File;
import java.util.Optional;

import rx.Observable;

/**
 * One launch of an outside program whose secondary captures are to be sent to the PACS once the
 * program is finished.
 */
public class IntegrationRequest {
    private final String folderName;
    private final String exportPath;
    private final String sourceName;
    private final ViewerSession session;
    private final Optional<String> seriesDescription;
    private final Optional<Observable<Boolean>> finished;
    private final File workDirectory;
    private final long launchTime = System.currentTimeMillis();

    /**
     * @param folderName the folder, below the work folder, of this launch
     * @param exportPath the folder the program was given its data in
     * @param sourceName the program's name, put in the logs
     * @param seriesDescription the description to give the captures, if any
     * @param finished emits once the program is done; without it the captures are sent at once
     * @param workDirectory the program's work folder
     */
    public IntegrationRequest(String folderName, String exportPath, String sourceName, ViewerSession session,
            Optional<String> seriesDescription, Optional<Observable<Boolean>> finished, File workDirectory) {
        this.folderName = folderName;
        this.exportPath = exportPath;
        this.sourceName = sourceName;
        this.session = session;
        this.seriesDescription = seriesDescription;
        this.finished = finished;
        this.workDirectory = workDirectory;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getExportPath() {
        return exportPath;
    }

    public String getSourceName() {
        return sourceName;
    }

    public ViewerSession getSession() {
        return session;
    }

    public Optional<String> getSeriesDescription() {
        return seriesDescription;
    }

    public Optional<Observable<Boolean>> getFinished() {
        return finished;
    }

    public File getWorkDirectory() {
        return workDirectory;
    }

    public long getLaunchTime() {
        return launchTime;
    }
}
