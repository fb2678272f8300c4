/*
 * Gathers the DICOM series headers a DICOMDIR export needs into one shared DicomDirExportState,
 * then optionally hands that state to DicomDirWriter. Selected series are loaded first. Their
 * presentation-state (PR) objects are then parsed for the series they reference. Referenced series
 * that are not yet loaded are located through their data source and loaded as extra series. Every
 * step reads and writes the same state object, so the order inside exportWithOptions matters:
 * parsing needs loaded headers, and locating needs the pending references that parsing produced.
 */
package com.syrobex.viewer.export.dicomdir;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.ExportException;

import Viewer.Load.ReportLoader;
import Viewer.Session.ViewerSession;
import Viewer.Util.ViewerLog;
import Viewer.Util.ViewerRuntimeException;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.tools.Sequences;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableListMultimap;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducer;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.dicomtools.PrivateElement;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.FunctionResultBundle;
import com.syrobex.tools.lib.concurrent.TaskControllerStream;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.LoadableSeries;
import com.syrobex.viewer.patientsearch.client.search.SeriesLocation;

import org.apache.commons.lang.StringUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DicomDirBuilder {
    private ViewerSession session;

    public DicomDirBuilder(ViewerSession session) {
        this.session = session;
    }

    /**
     * Same as exportWithOptions with the exclude flag false, so download-on-demand series are
     * kept.
     */
    public DicomDirExportState export(DicomDirExportState exportState,
            ProgressMeter progressMeter,
            File tmpDir,
            boolean movePatientDir)
            throws ExportException
    {
        return exportWithOptions(exportState, progressMeter, tmpDir, movePatientDir, false);
    }

    public DicomDirExportState exportWithOptions(DicomDirExportState exportState,
            ProgressMeter progressMeter,
            File tmpDir,
            boolean movePatientDir,
            boolean excludeDownloadOnDemandSeries)
            throws ExportException
    {
        // These steps must run in this order. PR parsing reads the headersByUid filled here,
        // loadPresentationReferences consumes the pendingReferences that parsing adds, and the
        // second load reads the extraSeries that step appends. Extra series load without progress
        // reporting and never exclude download-on-demand series. When movePatientDir is false no
        // writer runs and the state is returned as it stands.
        loadSeriesFilesWithRetry(exportState.series, progressMeter, tmpDir, exportState, excludeDownloadOnDemandSeries);
        parsePresentationStates(exportState);
        loadPresentationReferences(exportState);
        loadSeriesFiles(exportState.extraSeries, ProgressMeter.NULL_PROGRESS_METER, tmpDir, exportState);
        if (movePatientDir) {
            return new DicomDirWriter(session).write(progressMeter, tmpDir, exportState);
        }
        return exportState;
    }

    private void loadSeriesFiles(Collection<LoadableSeries> series,
            ProgressMeter progressMeter,
            File tmpDir,
            DicomDirExportState exportState)
            throws ExportException
    {
        loadSeriesFilesWithRetry(series, progressMeter, tmpDir, exportState, false);
    }

    /**
     * Stores one header per series in headersByUid under the series id; a series already present
     * is skipped, which lets the extra-series pass reuse this method. The first IOException or
     * DicomException ends the loop as an ExportException, so later series stay unloaded. Progress
     * is loaded count over collection size: 4 series and none skipped give 0.25, 0.5, 0.75, 1.0; a
     * skipped series does not advance the count.
     */
    private void loadSeriesFilesWithRetry(Collection<LoadableSeries> series,
            ProgressMeter progressMeter,
            File tmpDir,
            DicomDirExportState exportState,
            boolean excludeDownloadOnDemandSeries)
            throws ExportException
    {
        int seriesLoaded = 0;
        final int total = series.size();
        for (LoadableSeries seriesSource : series) {
            String seriesUid = seriesSource.getId();
            if (exportState.headersByUid.containsKey(seriesUid)) {
                continue;
            }
            Exception ioe = null;
            try {
                // Each series gets its own subdirectory of tmpDir named by its UID, and every
                // object produced for it passes through accessionNumberFunction.
                File dicomdirSeriesDir = new File(tmpDir, seriesUid);
                DebugUtilities.printDebug("Created temporary file: " + dicomdirSeriesDir.getAbsolutePath());
                DicomObjectSupplierListProducer seriesFiles = DicomObjectSupplierListProducerFactory.create(dicomdirSeriesDir, accessionNumberFunction());

                DicomSeriesHeader seriesHeader;
                seriesHeader = ReportLoader.load(session, seriesSource, seriesFiles, excludeDownloadOnDemandSeries);

                exportState.headersByUid.put(seriesUid, seriesHeader);
            }
            catch (IOException | DicomException e) {
                ioe = e;
            }
            throwIfFailed(ioe);
            progressMeter.advanceMeter((double) ++seriesLoaded / total);
        }
    }

    /**
     * Rethrows a non-null exception as ExportException with the original's toString text and stack
     * trace but no cause attached; null means success and does nothing.
     */
    private static void throwIfFailed(Exception ioe) throws ExportException {
        if (ioe != null) {
            ExportException e = new ExportException(ioe.toString());
            e.setStackTrace(ioe.getStackTrace());
            throw e;
        }
    }

    /**
     * The returned function edits the accession number in element 77 of the given DicomObject in
     * place and returns that same object.
     */
    @VisibleForTesting
    static Function<DicomObject, DicomObject> accessionNumberFunction() {
        return new Function<DicomObject, DicomObject>() {

            private static final int ACCESSION_MIN_LENGTH = 16;

            public DicomObject stripPostfix(DicomObject dicomObject) {

                try {
                    // 77 is the accession number element
                    String accNo = dicomObject.getS(77);
                    String postFix = PrivateElement.getImsPostFix(dicomObject);
                    // Stripped only when the number is non-null and longer than 16 characters, the
                    // postfix is non-blank, and the number ends with it ignoring case. Example:
                    // ABCDEFGHIJKLMNOP-x1 (19 characters) with postfix -X1 becomes
                    // ABCDEFGHIJKLMNOP; a 16-character number stays as is even if it ends with the
                    // postfix.
                    if (accNo != null && StringUtils.isNotBlank(postFix) && accNo.length() > ACCESSION_MIN_LENGTH && accNo.toUpperCase().endsWith(postFix.toUpperCase())) {
                        // Can only fail when the postfix equals the whole number, and the
                        // IllegalStateException it throws is not caught by the handler below.
                        Preconditions.checkState(accNo.length() > postFix.length(), "Postfixed acc number [" + accNo + "] should be longer than postfix [" + postFix + "] !");
                        String noPostFix = accNo.substring(0, accNo.length() - postFix.length());
                        dicomObject.set(77, noPostFix);
                    }
                } catch (DicomException e) {
                    // On a read failure the object is still returned, unchanged.
                    DebugUtilities.printException("Error reading accession number or postfix", e);
                }

                return dicomObject;
            }

            @Override
            public DicomObject apply(DicomObject input) {
                return stripPostfix(input);
            }
        };
    }

    /**
     * Runs one locator query per data source for the series that PR objects reference but that had
     * no loaded header, and appends whatever was found to extraSeries. Series that cannot be
     * located are only reported, so the export goes on with partial results.
     */
    private static void loadPresentationReferences(DicomDirExportState exportState) {
        if (exportState.pendingReferences.isEmpty()) {
            return;
        }
        ImmutableListMultimap<DataSource, SeriesLocation> byDataSource = groupByDataSource(exportState.pendingReferences);
        final List<LoadableSeries> newSeries = new LinkedList<>();
        for (Map.Entry<DataSource, Collection<SeriesLocation>> entry : byDataSource.asMap().entrySet()) {
            newSeries.addAll(loadReferencedSeries(entry.getKey(), new ArrayList<>(entry.getValue()), exportState));
        }
        exportState.extraSeries.addAll(newSeries);
    }

    private static ImmutableListMultimap<DataSource, SeriesLocation> groupByDataSource(List<PendingPresentationReference> pendingReferences) {
        // Turns each pending reference into a study/series location keyed by its data source, so
        // references from different PR series on the same source share one query.
        return CollectionUtilities.createListMultiMap(pendingReferences, p -> p.dataSource, p -> new SeriesLocation(p.studyUid, p.seriesUid));
    }

    /**
     * The one-element array carries the stream out of the lambda, which cannot assign a local
     * variable. Failures in the result bundles go to reportLocationErrors, and the successful
     * results are returned either way.
     */
    private static List<LoadableSeries> loadReferencedSeries(final DataSource dataSource, final List<SeriesLocation> locations, final DicomDirExportState exportState) {
        final TaskControllerStream[] stream = new TaskControllerStream[1];
        try {
            EventQueueUtilities.invokeAndWaitFromAnyThread(() -> stream[0] = dataSource.getLocator().findLocations(locations));
        } catch (InterruptedException e) {
            // The interrupt flag is restored before wrapping so callers can still see the
            // interruption.
            Thread.currentThread().interrupt();
            throw new ViewerRuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new ViewerRuntimeException(e);
        }
        List<FunctionResultBundle<?, LoadableSeries>> resultBundles = (List<FunctionResultBundle<?, LoadableSeries>>) CallableUtilities.getNoThrows(stream[0]);
        ImmutableCollection<Throwable> exceptions = FunctionResultBundle.extractExceptionsAsMap(resultBundles).values();
        if (exceptions.size() > 0) {
            reportLocationErrors(locations, exceptions, exportState);
        }
        return FunctionResultBundle.extractResultsOnlyAsList(resultBundles);
    }

    /**
     * Links every location of the group, not only the failed ones, to each PR header that
     * referenced it, via referencingSeriesByUid and headersByUid, and records the pair in
     * presentationReferences. The warning is logged only for a new pair, since the multimap's put
     * returns false on a repeat. A location that no PR series referenced is logged as an error.
     */
    private static void reportLocationErrors(List<SeriesLocation> locations, ImmutableCollection<Throwable> exceptions, DicomDirExportState exportState) {

        if (exceptions.size() > 1) {
            ViewerLog.info("Got " + exceptions.size() + " exceptions while looking for SeriesLocations while exporting to a DicomDir..");
        }

        for (SeriesLocation loc: locations) {
            Collection<String> prSeries = exportState.referencingSeriesByUid.get(loc.getSeriesUid());

            if (prSeries != null) {
                for (String prSeriesUid : prSeries) {

                    if (exportState.presentationReferences.put(exportState.headersByUid.get(prSeriesUid), loc)) {
                        ViewerLog.warning(MessageFormat
                                .format("PR series {0} refrences unknown series {1}", prSeriesUid, loc.getSeriesUid()));
                    }
                }
            } else {
                ViewerLog.error("Cannot find PR series from referenced series: " + loc);
            }
        }
    }

    /**
     * Only headers whose modality maps to PR are scanned. A DicomException on one object adds the
     * header to failedHeaders and moves on to the next object, so a header with two bad objects is
     * listed twice.
     */
    private static void parsePresentationStates(DicomDirExportState state) {
        for (DicomSeriesHeader header : state.headersByUid.values()) {
            if (Modality.PR != Modality.getInstance(header.getSeriesModality())) {
                continue;
            }
            String prSeriesUid = header.getSeriesInstanceUid();
            for (DicomObject object : header.getDicomObjects()) {
                try {
                    parseReferences(header.getStudyInstanceUid(), prSeriesUid, object, state);
                }
                catch (DicomException e) {
                    DebugUtilities.printException("Warning, failed to parse PR DICOM object " + prSeriesUid
                            + ", will not be exported. ", e);
                    state.failedHeaders.add(header);
                }
            }
        }
    }

    /**
     * Each item of element 109 yields a series UID from its nested 426 value, linked back to the
     * PR series. Only series without a loaded header get their image UIDs gathered from nested 113
     * items (value 116) and a pending reference. The LinkedHashSet drops repeated image UIDs,
     * keeps first-seen order, and is shared when several PR objects reference one series.
     */
    private static void parseReferences(String studyUid,
            String prSeriesUid,
            DicomObject dicomObject,
            DicomDirExportState state)
            throws DicomException
    {
        Sequences sequences = new Sequences(dicomObject);
        // Collect the series and images referenced by the presentation state
        int seriesCount = dicomObject.getSize(109);
        for (int seriesPosition = 0; seriesPosition < seriesCount; seriesPosition++) {
            String seriesUid = sequences.getS(109, seriesPosition, 426);
            state.referencingSeriesByUid.put(seriesUid, prSeriesUid);
            if (!state.headersByUid.containsKey(seriesUid)) {
                Set<String> instanceUids = state.instanceUidsBySeries.get(seriesUid);
                if (instanceUids == null) {
                    instanceUids = new LinkedHashSet<>();
                    state.instanceUidsBySeries.put(seriesUid, instanceUids);
                }
                int imageCount = sequences.getSize(109,
                        seriesPosition,
                        113);
                for (int imagePosition = 0; imagePosition < imageCount; imagePosition++) {
                    String imageUid = sequences.getS(109,
                            seriesPosition,
                            113,
                            imagePosition,
                            116);
                    instanceUids.add(imageUid);
                }
                state.pendingReferences.add(new PendingPresentationReference(studyUid, findDataSource(prSeriesUid, state), seriesUid));
            }
        }
    }

    /**
     * The PR series must be among the series the state was built with, since its entry is
     * dereferenced directly.
     */
    private static DataSource findDataSource(String prSeriesUid, DicomDirExportState state) {
        LoadableSeries prSeries = state.seriesByUid.get(prSeriesUid);
        return prSeries.getDataSource();
    }
}
