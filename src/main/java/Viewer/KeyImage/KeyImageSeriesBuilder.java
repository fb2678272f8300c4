package Viewer.KeyImage;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;

import Notification.NotificationSeverity;
import Notification.NotificationType;

import MelvaVo.ErrorNotifier;

import Viewer.Event.SeriesLoadedEvent;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Load.LoadListener;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.Util.ViewerLog;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.tools.Sequences;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.tools.lib.concurrent.FunctionResultBundle;
import com.syrobex.viewer.datasource.SeriesInfo;
import com.syrobex.viewer.datasource.SeriesReference;
import com.syrobex.viewer.patientsearch.client.search.SeriesLocationRequest;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class will attempt to map from a Key Image Note's referenced series map to a set of
 * {@link ImageId}s that can be used in a {@link KeyImageSeries}.
 */
class KeyImageSeriesBuilder implements EventListener, LoadListener
{
    final ViewerSession session;
    private final Viewer.Load.SeriesLoader loader;
    private final KeyImageNoteSeries series;
    private final com.syrobex.viewer.datasource.PatientSearchDataSource dataSource;
    /**
     * Built on the first getKeyImageSeries call. It is reset to null if that call fails, so a
     * later call rebuilds it from scratch.
     */
    private KeyImageSeries keyImageSeries = null;

    /**
     * Construct a new KeyImageSeriesBuilder that will immediately start listening for series loaded events.
     */
    KeyImageSeriesBuilder(KeyImageNoteSeries series,
        com.syrobex.viewer.datasource.PatientSearchDataSource dataSource, ViewerSession session,
        Viewer.Load.SeriesLoader loader)
    {
        this.dataSource = Preconditions.checkNotNull(dataSource);
        this.series = series;
        this.session = session;
        this.loader = loader;
        // Listening starts at construction. Only stopListening removes this registration.
        session.addListener(SeriesLoadedEvent.class, this);
    }

    /**
     * The main entry point to this builder. It will either return the super {@link KeyImageSeries} that
     * it's currently building if one will be returned. A super {@link KeyImageSeries} will be returned if
     * one of the following conditions is true:
     * <ul>
     * <li>A series referenced by the latest seen dicom object has already been loaded</li>
     * <li>It was determined that the PR series references series that cannot be loaded</li>
     * </ul>
     * It will start listening for seriesOpen and seriesLoaded events while it is constructing the super
     * {@link KeyImageSeries} and will start loading any series referenced by the dicom object.
     */
    public synchronized KeyImageSeries getKeyImageSeries(
        final KeyImageErrorSink createError)
        throws DicomException
    {
        // If the key image series has already been created, just return it
        if (keyImageSeries != null)
        {
            return keyImageSeries;
        }

        // Each DICOM object in the first entry becomes one link. onSeriesLoaded later relies on
        // the link count still matching this number.
        int nbImages = series.getObjectCount(0);

        // A non-PR first object throws here, before the try block, so keyImageSeries stays null
        // and there is nothing to clear.
        keyImageSeries = createKeyImageSeries(series.getDicomObject(0), createError);

        // If any step below throws, for example a DicomException from getReferencedSeriesUid, the
        // finally block clears the partial series so a later call retries.
        boolean completed = false;
        final Set<String> seriesUids = new HashSet<String>();
        try
        {
            // Pre Create Messages the best we can ( do NOT use links !! )
            for (int i = 0; i < nbImages; i++)
            {
                final DicomObject dicomObject = series.getDicomObject(i);
                final KeyImageReference ref = new KeyImageReference(session.getStudyInfoRegistry(), dicomObject);
                keyImageSeries.addLink(ref);

                // determine which series are in the patient that need to load
                if (ref.getReferencedImageId() == null)
                {
                    // Only images not yet resolvable need their series loaded. The set removes
                    // duplicates when many key images share one series.
                    seriesUids.add(getReferencedSeriesUid(dicomObject));
                }
            }
            // Listeners are notified once, after all links are added, rather than once per link.
            keyImageSeries.fireLinksChanged();

            // make a request to the patient service to find series locations
            loadReferencedSeries(seriesUids);
            completed = true;

            return keyImageSeries;
        }
        finally
        {
            if (!completed)
            {
                // Clear the model if not completed!
                keyImageSeries.clear();
                keyImageSeries = null;
            }
        }
    }

    /**
     * Create a {@link KeyImageSeries} instance to be given to the annotation layer.
     * 
     * @param dicomObject Key Image Note DICOM Object.
     * @param createError Creation Error Messages.
     * @return A new, empty, {@link KeyImageSeries}.
     * @throws DicomException Unable to read DicomObject.
     */
    private KeyImageSeries createKeyImageSeries(DicomObject dicomObject,
        KeyImageErrorSink createError)
        throws DicomException
    {
        if (Modality.PR.getModalityString().equals(dicomObject.getS(81)))
        {
            return new KeyImageSeries(series, createError);
        }
        throw new DicomException("DICOM object is not a Presentation State (PR) object");
    }

    /**
     * Load the series referenced by this Key Image Note. This method should always return immediately.
     * 
     * @param seriesUids this Key Image Note's referenced series UIDs
     */
    private void loadReferencedSeries(Collection<String> seriesUids)
    {
        final int numSeries = seriesUids.size();
        series.logInfo("PR Series needs to load " + numSeries + " series: " + seriesUids);
        // When every referenced image is already known, no location request is made.
        if (numSeries == 0)
        {
            return;
        }

        String studyInstanceUid = series.getStudyHeader().getStudyInstanceUid();
        List<String> studyInstanceUids = Collections.nCopies(seriesUids.size(), studyInstanceUid);

        List<SeriesLocationRequest> requests = Lists.newArrayList();
        for (String seriesInstanceUid : seriesUids)
        {
            // Every referenced series is looked up under the note's own study UID.
            SeriesLocationRequest request = new SeriesLocationRequest(studyInstanceUid,
                seriesInstanceUid);
            requests.add(request);
        }
        // The request is started on the EDT and its result is handled in a callback, so this
        // method returns without waiting for the lookup.
        EventQueueUtilities.invokeNowOrLater(() -> {

            dataSource.getSeriesLocator()
                .locateSeries(requests)
                .onSuccess(functionBundles -> {
                    List<SeriesInfo> series = FunctionResultBundle.extractResultsOnlyAsList(functionBundles);
                    KeyImageSeriesBuilder.this.handleLocatedSeries(seriesUids, series);
                }).logException();
        });
    }

    private void handleLocatedSeries(Collection<String> seriesUids, List<SeriesInfo> allLocatedSeries)
    {
        // Only the counts are compared here. The exact missing UIDs are worked out afterwards by
        // subtracting the located UIDs from the requested ones.
        final boolean someSeriesNotLoaded = allLocatedSeries.size() != seriesUids.size();
        if (someSeriesNotLoaded)
        {
            reportMissingSeries(findMissingSeriesUids(seriesUids, allLocatedSeries));
        }

        if (!allLocatedSeries.isEmpty())
        {
            // The builder only becomes a loader listener when at least one series was located. If
            // none were, no load events will arrive from the loader.
            loader.addListener(this);
            loader.load(allLocatedSeries);
        }
    }

    /**
     * Report an error to the user that some series were not loaded.
     * 
     * @param missingSeriesUids the list of series UIDs that were not found
     */
    private void reportMissingSeries(Collection missingSeriesUids)
    {
        // The same text is used for the log entry and for both messages in the user notification.
        final String error = "Could not find locations for referenced series UIDs: " + missingSeriesUids;
        ViewerLog.warn(error);
        ErrorNotifier.getInstance().reportError(session,
            error,
            error,
            NotificationSeverity.MAJOR,
            NotificationType.DATA_ERROR,
            "IV_11");
    }

    private static List<String> findMissingSeriesUids(Collection<String> inputSeriesUids,
        List<SeriesInfo> allLocatedSeries)
    {
        // The input is copied so the caller's collection is left unchanged. For example,
        // requesting {A, B, C} and locating {A, C} gives [B].
        List<String> missingUids = new ArrayList<String>(inputSeriesUids);
        for (SeriesInfo info : allLocatedSeries)
        {
            String seriesUid = info.getSeriesInstanceUid();
            if (missingUids.contains(seriesUid))
            {
                missingUids.remove(seriesUid);
            }
        }

        return missingUids;
    }

    /**
     * Determine the referenced series UID in this DICOM object. Note: this only handles DICOM objects with
     * a single referenced series with a single referenced image.
     * 
     * @param dicomObject the current Key Image Note DICOM object
     * @return the single referenced series UID of this DICOM object
     * @throws DicomException if the DICOM object references more than one series
     */
    private String getReferencedSeriesUid(DicomObject dicomObject)
        throws DicomException
    {
        // Both helpers accept exactly one referenced series holding exactly one referenced image.
        // Anything else throws rather than picking one.
        final String instanceUid = dicomObject.getS(63);
        if (instanceUid == null)
        {
            throw new DicomException("Dicom object is missing a SOP instance UID");
        }

        if (dicomObject.getSize(109) != 1)
        {
            throw new DicomException("Expected a PR dicom object with a single series for instance "
                + instanceUid);
        }

        Sequences sq = new Sequences(dicomObject);
        if (sq.getSize(109, 0, 113) != 1)
        {
            throw new DicomException("Expected a PR dicom object with a single referenced image for instance "
                + instanceUid);
        }

        // The series UID is read from item 0 of the single-item outer sequence checked above.
        final String referencedSeriesUid = sq.getS(109,
            0,
            426);
        if (referencedSeriesUid == null)
        {
            throw new DicomException("Could not determine series UID for instance " + instanceUid);
        }

        return referencedSeriesUid;
    }

    /**
     * Same checks as getReferencedSeriesUid, but returns the UID of the single referenced image
     * instead.
     */
    private String getReferencedSopInstanceUid(DicomObject dicomObject)
        throws DicomException
    {
        final String instanceUid = dicomObject.getS(63);
        if (instanceUid == null)
        {
            throw new DicomException("Dicom object is missing a SOP instance UID");
        }

        if (dicomObject.getSize(109) != 1)
        {
            throw new DicomException("Expected a PR dicom object with a single series for instance "
                + instanceUid);
        }

        Sequences sq = new Sequences(dicomObject);
        if (sq.getSize(109, 0, 113) != 1)
        {
            throw new DicomException("Expected a PR dicom object with a single referenced image for instance "
                + instanceUid);
        }

        final String referencedSopInstanceUid = sq.getS(109,
            0,
            113,
            0,
            116);
        if (referencedSopInstanceUid == null)
        {
            throw new DicomException("Could not determine referenced sop instance UID for instance "
                + instanceUid);
        }

        return referencedSopInstanceUid;
    }

    /**
     * This can be invoked by the loader if the there was a previous failure to load the
     * referenced series.
     */
    @Override
    public void seriesOpen(final LoadedSeries loadedSeries)
    {
        String seriesUid = loadedSeries.getSeriesInstanceUid();
        series.logDebug("KeyImageSeriesBuilder.seriesOpen: got seriesOpen event for UID = "
            + seriesUid);
        // An opened series is treated like a loaded one, with the matching work done on the EDT.
        loadedSeries.prepare();
        EventQueueUtilities.invokeNowOrLater(new Runnable()
        {
            @Override
            public void run()
            {
                // checks if intended series opened is the series on which the images were made
                onSeriesLoaded(seriesUid);
            }
        });
    }

    /**
     * Check for a completed series.
     * 
     * @param seriesUid The UID of the series.
     */
    private void onSeriesLoaded(String seriesUid)
    {
        // Nothing is done until getKeyImageSeries has built the series. On a count mismatch, links no
        // longer pair index-for-index with DICOM objects, so the builder stops listening.
        if (keyImageSeries == null)
        {
            return;
        }
        final int nbImages = series.getObjectCount(0);
        if (nbImages != keyImageSeries.getImageCount())
        {
            series.logWarning("got seriesLoaded event for UID = " + seriesUid
                + ".  Have " + nbImages + " DICOM objects, but "
                + keyImageSeries.getImageCount() + " key images.  Removing listener.");
            stopListening();
            return;
        }
        // Starts true. Any slot whose dataset is still missing or closed sets it to false, so
        // listening continues for the other series.
        boolean shouldRemoveListener = true;
        boolean fireLinkChangedEvent = false;
        for (int i = 0; i < nbImages; i++)
        {
            final DicomObject dicomObject = series.getDicomObject(i);
            // The link at position i pairs with DICOM object i.
            ImageId linkId = keyImageSeries.getHeader().getImageId(i);
            try
            {
                String referencedSeriesUid = getReferencedSeriesUid(dicomObject);
                // Loaded events arrive for every series, so only key images referencing this
                // series are updated.
                if (referencedSeriesUid.equals(seriesUid))
                {
                    String referencedSopInstanceUid = getReferencedSopInstanceUid(dicomObject);
                    // A link is replaced only when the referenced image is found in the registered
                    // series header.
                    boolean isAvailable = isReferencedImageAvailable(referencedSeriesUid, referencedSopInstanceUid);
                    series.logDebug("Key image #" + i + " references series " + referencedSeriesUid);
                    series.logDebug("    referenced SOP instance available: " + isAvailable);
                    if (isAvailable)
                    {
                        final KeyImageReference ref = new KeyImageReference(session.getStudyInfoRegistry(), dicomObject);

                        // Make sure the series is still registered for that image
                        if (ref.getDataset().isClosed())
                        {
                            series.logWarning("Referenced series [" + referencedSeriesUid
                                + "] was closed before creating ImageSnapshot in KeyImageSeriesBuilder");
                        }
                        else
                        {
                            keyImageSeries.setLink(linkId, ref);
                            fireLinkChangedEvent = true;
                        }
                    }
                }
            }
            catch (DicomException e)
            {
                // A bad DICOM object affects only its own key image, and the loop moves on to the
                // rest.
                series.logError("Error loading referenced series", e);
            }

            if (keyImageSeries.isDisposed())
            {
                series.logDebug("Key image series is closed.");
                // The series have been closed, stop looking for them.
                shouldRemoveListener = true;
                break;
            }

            // This checks whichever link the slot now holds, whether it was set just now or
            // earlier.
            KeyImageReference link = keyImageSeries.getLink(linkId);
            final ImageDataset dataset = link.getDataset();
            if (dataset == null || dataset.isClosed())
            {
                // Can't locate the referenced series, don't remove the listener
                shouldRemoveListener = false;
            }
        }

        if (fireLinkChangedEvent)
        {
            keyImageSeries.fireLinksChanged();
        }

        if (shouldRemoveListener)
        {
            stopListening();
            series.logDebug(series.getName()
                + ": KeyImageSeriesBuilder done listening for seriesLoaded events.");
        }
    }

    /**
     * Check if the referenced image is present (this does not perform a deep check of
     * the dicom tags, only checks the sopInstanceUID)
     * 
     * @param seriesUid the referenced series UID
     * @param sopInstanceUid the referenced SOP instance UID
     * @return true if the referenced image is present in the given series UID
     */
    private boolean isReferencedImageAvailable(String seriesUid, String sopInstanceUid)
        throws DicomException
    {
        final SeriesHeader dsSeries = session.getStudyInfoRegistry().getSeriesHeader(seriesUid);
        if (dsSeries == null)
        {
            return false;
        }

        return dsSeries.findImageId(sopInstanceUid, -1) != null;
    }

    @Override
    public void seriesOpenFailure(final LocalizedMessage error, final SeriesReference info)
    {
        String seriesInstanceUid = keyImageSeries.getHeader().getSeriesInstanceUid();
        // Falls back to localized unknown-series text when no series info is given.
        final String seriesDescription = info == null
            ? KeyImageMessages.getString("KeyImageSeriesBuilder.UnknownSeries.Message")
            : info.getSeriesKey();
        // This only logs. The listeners stay registered and the affected key images remain
        // unlinked.
        EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                String msg = "Failed to load series #"
                    + seriesDescription + " for key image note " + seriesInstanceUid
                    + ". The references image in this note will not be available.";
                ViewerLog.warn(msg + " Reason: " + error);

                series.logInfo(msg);
            }
        });
    }

    @Override
    public void seriesOpenWithoutImages(LocalizedMessage error, SeriesReference info)
    {
        // Treated exactly like an open failure.
        seriesOpenFailure(error, info);

    }

    @Override
    public void seriesReloadFailure(LocalizedMessage error, LoadedSeries loadedSeries)
    {
        // if there is a failure re-opening a series, just use it as-is
        seriesOpen(loadedSeries);
    }

    @Override
    public void loaderHasShutdown()
    {
        // do nothing here, we assume that's the loading of this series is unrelated to the
        // loader shutting down, the loader will try again

    }

    /**
     * Stop listening for loader events, clear the loader reference.
     */
    void stopListening()
    {
        // Drops both the loader and session registrations and releases the saved settings, so no
        // further load events reach this builder.
        loader.removeListener(this);
        if (series != null)
        {
            series.release();
        }
        session.removeListener(SeriesLoadedEvent.class, this);
    }

    @Override
    public void eventReceived(EventObject evt)
    {
        // Received for EVERY series ( but only ONE of the series loaded )
        if (evt instanceof SeriesLoadedEvent)
        {
            onSeriesLoaded(((SeriesLoadedEvent) evt).getSeriesUid());
        }

    }
}
