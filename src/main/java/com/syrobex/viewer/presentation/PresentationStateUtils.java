/*
 * Builds, filters and compares DICOM presentation objects for the views of a viewing frame. The
 * save path groups an order's series views by study and keeps one view per series. It skips
 * autosaves whose displays match the cached state and builds one key-image object per displayed
 * slice. Non-reformatted objects are merged with prior study presentations, then reformatted ones
 * are added. Everything passes through the extenders, is uploaded, and the presentation-modality
 * objects are turned back into StudyPresentation models. Modification checks render the cached and
 * current state of a slice into objects of the same form and compare them after removing
 * unselected presentation items.
 */
package com.syrobex.viewer.presentation;

import DataStructures.CollectionUtilities;
import DataStructures.Pair;

import MelvaVo.DicomSessionStore;
import MelvaVo.PacsAuthenticationRequest;
import MelvaVo.SeriesPresentationBuilder;
import MelvaVo.ViewChooser;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.OrderSeriesViews;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.DisplayedSlice;
import Viewer.Imaging.SliceDisplay.ImageNavigator;
import Viewer.Imaging.SliceDisplay.Overlay;
import Viewer.Imaging.SliceDisplay.OverlayType;
import Viewer.Imaging.SliceDisplay.SliceDisplayState;
import Viewer.Imaging.SliceDisplay.SlicePosition;
import Viewer.KeyImage.DicomUploadClient;
import Viewer.KeyImage.KeyImageBuilder;
import Viewer.KeyImage.KeyImageInfo;
import Viewer.Layout.LayoutParameters;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.SeriesIdentifier;
import Viewer.StudyInfo.SeriesInfo;
import Viewer.Util.ViewerDicomUtils;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.Person;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.syrobex.datamodels.dicom.DicomDataModel;
import com.syrobex.lib.dicomtools.DicomUtils;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.dicomtools.Uid;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.worklist.integration.OrderId;

import org.apache.commons.collections.Transformer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PresentationStateUtils
{
    /**
     * Returns null, after logging, when no views remain, when an autosave finds nothing changed,
     * or when no objects were built; otherwise uploads and returns the built study presentations
     * paired with the views they came from.
     */
    static Pair<List<StudyPresentation>, List<SeriesView>> savePresentationState(ViewingFrame viewingFrame, PacsAuthenticationRequest serverSession, PresentationExtenders extenders,
            PresentationApplierCache applierCache, OrderId orderId, Map<SeriesIdentifier, SliceDisplayState> displayCache,
            PresentationUploader uploader, CallListener<DicomUploadClient> uploadTracker,
            PresentationItemsProvider presentationItemsProvider, Map<String, StudyPresentation> priorPresentations, boolean autoSave)
            throws DicomException
    {
        // This session flag decides whether several views of one series make the user choose one;
        // the same check later decides whether a series-level object is added per study.
        boolean isClinicalTrials = isPresentationEnabled(viewingFrame);
        PresentationFeature.log.printTrace("====[ Start Saving Presentation State for orderId " + orderId + " ]====");
        ImmutableList<SeriesView> visibleSeriesViews = selectDisplaySlices(viewingFrame,
                OrderSeriesViews.groupViewsByStudy(viewingFrame, orderId), autoSave, isClinicalTrials);
        // An empty list comes from an order with no views or from a cancelled chooser.
        if (visibleSeriesViews.isEmpty())
        {
            PresentationFeature.log.printTrace("SeriesView list is empty -> No presentation state to save.");
            return null;
        }
        // The modification check runs only for autosaves; an explicit save uploads even unchanged
        // displays.
        if (autoSave && !isAnyDisplayModified(displayCache, visibleSeriesViews, presentationItemsProvider))
        {
            PresentationFeature.log.printTrace("Not saving a presentation state, since the user has not made any manipulations.");
            return null;
        }
        PresentationFeature.log.printTrace("Creating Presentation DicomObjects");
        // Only non-reformatted slices are merged with prior presentations; reformatted ones are
        // appended afterwards without merging.
        ImmutableListMultimap<String, DicomObject> multimap = createPresentationObjectsForSeries(viewingFrame, priorPresentations,
                visibleSeriesViews);
        PresentationFeature.log.printTrace("Adding Reformat Presentation DicomObjects");
        multimap = addReformatPresentationObjects(viewingFrame, multimap, extenders, visibleSeriesViews);
        // An empty result after the extenders ends the save before any upload.
        if (multimap.isEmpty())
        {
            PresentationFeature.log.printTrace("Nothing to upload as no Presentation DicomObject created");
            return null;
        }
        PresentationFeature.log.printTrace("Created " + multimap.size() + " Presentation DicomObjects to upload");
        // The upload is started before the status message and the model building; its progress
        // goes to uploadTracker.
        uploader.upload(serverSession, multimap.values(), uploadTracker);
        String statusMessage = "";
        // The count is of objects, not studies: two studies with two objects each give the plural
        // message formatted with 4.
        if (multimap.size() == 1)
        {
            statusMessage = PresentationLocalization.getLocalizedString("PresentationUtils.SavingPresentationState.Message");
        }
        else
        {
            statusMessage = String.format(PresentationLocalization.getLocalizedString("PresentationUtils.SavingPresentationStates.Message"),
                    multimap.size());
        }
        viewingFrame.getStatusBar().showMessage(statusMessage);
        // Models are built from the same multimap that was uploaded, keeping only its
        // presentation-modality objects.
        List<StudyPresentation> presentationStates = buildPresentationStates(extenders, applierCache, multimap);
        PresentationFeature.log.printTrace("====[ Finish Saving Presentation State for orderId " + orderId + " ]====");
        return new Pair<List<StudyPresentation>, List<SeriesView>>(presentationStates, visibleSeriesViews);
    }

    private static ImmutableListMultimap<String, DicomObject> createPresentationObjectsForSeries(ViewingFrame viewingFrame,
            Map<String, StudyPresentation> priorPresentations, ImmutableList<SeriesView> displaySlices) throws DicomException
    {
        // Slice 0 of each chosen view is taken and reformatted slices are excluded; the dataset
        // grouping below comes from this same list, so the merge inputs line up by study UID.
        ImmutableList<DisplayedSlice> displayedSlices = filterSlices(displaySlices, Filters.isNotReformatted());
        ImmutableListMultimap<String, DicomObject> dicomObjectsFromSlices = buildObjectsFromSlices(viewingFrame, displayedSlices);
        return mergePresentationObjects(dicomObjectsFromSlices, groupDatasetsByStudy(displayedSlices), priorPresentations,
                Filters.itemSelectionFilter());
    }

    private static ImmutableListMultimap<String, DicomObject> addReformatPresentationObjects(ViewingFrame viewingFrame,
            ImmutableListMultimap<String, DicomObject> presentationObjectMap, PresentationExtenders extenders,
            ImmutableList<SeriesView> displaySlices) throws DicomException
    {
        ImmutableList<DisplayedSlice> reformattedSlices = filterSlices(displaySlices, Filters.isReformatted());
        ImmutableListMultimap<String, DicomObject> reformatObjectMap = buildObjectsFromSlices(viewingFrame, reformattedSlices);
        ImmutableListMultimap.Builder<String, DicomObject> builder = ImmutableListMultimap.builder();
        builder.putAll(presentationObjectMap);
        builder.putAll(reformatObjectMap);
        // Extenders see the merged and the reformatted objects of each study together, one call
        // per study key.
        return transformPresentationObjects(extenders, builder.build());
    }

    private static ImmutableList<DisplayedSlice> filterSlices(ImmutableList<SeriesView> displaySlices, Predicate<DisplayedSlice> filter)
    {
        // Collections2.filter returns a live view; copying into an ImmutableList fixes the result
        // at this point.
        return ImmutableList.copyOf(Collections2.filter(extractSlices(displaySlices), filter));
    }

    private static ImmutableListMultimap<String, ImageDataset> groupDatasetsByStudy(List<DisplayedSlice> slices)
    {
        ImmutableListMultimap.Builder<String, ImageDataset> builder = ImmutableListMultimap.builder();
        for (DisplayedSlice displayedSlice : slices)
        {
            ImageDataset dataset = displayedSlice.getDataset();
            // Datasets keep slice order within each study key, and a dataset appears once for
            // every slice that shows it.
            builder.put(dataset.getSeriesHeader().getStudyInstanceUid(), dataset);
        }
        return builder.build();
    }

    private static ImmutableListMultimap<String, DicomObject> transformPresentationObjects(PresentationExtenders extenders,
            ImmutableListMultimap<String, DicomObject> map) throws DicomException
    {
        ImmutableListMultimap.Builder<String, DicomObject> builder = ImmutableListMultimap.builder();
        for (String studyInstanceUid : map.keySet())
        {
            // Whatever processForStudy returns becomes the study's list in the new multimap.
            builder.putAll(studyInstanceUid, extenders.processForStudy(studyInstanceUid, map.get(studyInstanceUid)));
        }
        return builder.build();
    }

    static ImmutableListMultimap<String, DicomObject> mergePresentationObjects(
            ImmutableListMultimap<String, DicomObject> updatedImageObjects,
            ImmutableListMultimap<String, ImageDataset> datasetsPerStudy, Map<String, StudyPresentation> existingStudyPresentations,
            Predicate<PresentationSource> predicate) throws DicomException
    {
        ImmutableListMultimap.Builder<String, DicomObject> mergedStudyPresentations = ImmutableListMultimap.builder();
        // Only studies with freshly built objects are visited, so a prior presentation for any
        // other study is left out of the result; a study with no prior becomes an absent Optional.
        for (String studyInstanceUID : updatedImageObjects.keySet())
        {
            mergedStudyPresentations
                    .putAll(studyInstanceUID, PresentationStateMerger.mergePresentationStates(updatedImageObjects.get(studyInstanceUID),
                            datasetsPerStudy.get(studyInstanceUID), Optional.fromNullable(existingStudyPresentations.get(studyInstanceUID)),
                            predicate, studyInstanceUID));
        }
        return mergedStudyPresentations.build();
    }

    static boolean hasPresentationState(ViewingFrame frame)
    {
        return getOrderId(frame) != null;
    }

    public static OrderId getOrderId(ViewingFrame frame)
    {
        SeriesView selectedView = frame.getSelectedView();
        if (selectedView == null)
        {
            return null;
        }
        ImageDataset dataset = selectedView.getDataset();
        // Virtual and external datasets never yield an order id, which also keeps the save action
        // disabled through hasPresentationState.
        if (dataset.isVirtual() || dataset.isExternal())
        {
            return null;
        }
        return dataset.getStudyInfo().getOrderId();
    }

    public static ImmutableListMultimap<String, DicomObject> createPresentationObjects(List<ImageDataset> datasets, ViewingFrame frame)
            throws DicomException
    {
        // Each dataset gets a new slice with its own display state, so the objects do not reflect
        // the display of any open view.
        return buildObjectsFromSlices(frame, createSlices(datasets, frame.getViewingArea().getImageNavigator()));
    }

    /**
     * The file set id becomes the info's series number, while presentationNumber goes to the
     * builder.
     */
    public static DicomObject createPresentationObject(String studyInstanceUid, String seriesInstanceUid, int presentationNumber, Date now, ImageDataset dataset,
            ViewingFrame frame) throws DicomException
    {
        DisplayedSlice slice = createSlice(dataset, frame.getViewingArea().getImageNavigator());
        return createPresentationObjectForSlice(studyInstanceUid, seriesInstanceUid, presentationNumber, now, dataset, frame, slice);
    }

    public static DicomObject createPresentationObjectForSlice(String studyInstanceUid, String seriesInstanceUid, int presentationNumber, Date now,
            ImageDataset dataset, ViewingFrame frame, DisplayedSlice slice) throws DicomException
    {
        // Unlike createPresentationInfo, the caller supplies the series instance UID here, so
        // repeated calls with one UID place their objects in the same series.
        int fileSetId = dataset.getStudyInfo().getFileSet().getFileSetId();
        Person personName = ViewerDicomUtils.buildPersonName(frame.getSession().getXmlUser());
        KeyImageInfo info = newPresentationInfo(studyInstanceUid, seriesInstanceUid, fileSetId, personName);
        return createKeyImageObject(info, now, presentationNumber, slice, false);
    }

    static ImmutableListMultimap<String, DicomObject> createPresentationObjectsForSlices(ViewingFrame frame, List<DisplayedSlice> slices,
            boolean saveSeriesObject) throws DicomException
    {
        // Empty input returns an empty multimap before the date or user name is computed.
        if (slices.isEmpty())
        {
            return ImmutableListMultimap.of();
        }
        ImmutableListMultimap.Builder<String, DicomObject> builder = ImmutableListMultimap.builder();
        // One timestamp is shared by every object built in this call.
        Date now = new Date();
        Map<String, List<DisplayedSlice>> slicesPerStudy = groupSlicesByStudy(slices);
        Person sourceUserName = ViewerDicomUtils.buildPersonName(frame.getSession().getXmlUser());
        for (String studyInstanceUid : slicesPerStudy.keySet())
        {
            List<DisplayedSlice> groupedSlices = slicesPerStudy.get(studyInstanceUid);
            // Study-wide values come from the first slice's dataset: its file set id and, when
            // requested, its series header.
            ImageDataset dataset = groupedSlices.get(0).getDataset();
            int fileSetID = dataset.getStudyInfo().getFileSet().getFileSetId();
            // One info, and so one random series UID, serves every slice of the study; e.g. three
            // slices give objects numbered 0, 1 and 2 in that series, each with the file set id as
            // series number.
            KeyImageInfo info = createPresentationInfo(studyInstanceUid, fileSetID, sourceUserName);
            Map<SeriesInfo, DicomObject> singleSeriesMap = new HashMap<SeriesInfo, DicomObject>();
            List<DicomObject> presentationState = new ArrayList<DicomObject>(groupedSlices.size());
            for (int i = 0; i < groupedSlices.size(); i++)
            {
                DisplayedSlice slice = groupedSlices.get(i);
                DicomObject object = createKeyImageObject(info, now, i, slice, false);
                presentationState.add(object);
                // Keyed by SeriesInfo: when two slices share a series, the later object replaces
                // the earlier one in this map, though both stay in the list.
                singleSeriesMap.put(slice.getDataset().getSeriesInfo(), object);
            }
            if (saveSeriesObject)
            {
                // The series-level object is built only when requested, is stored in the session
                // store, and is added after the per-slice objects; a null result adds nothing.
                DicomObject seriesObject = buildSeriesObject(sourceUserName.toDICOMString(), frame.getSession().getSiteInfo(),
                        groupedSlices, dataset.getSeriesHeader(), fileSetID, singleSeriesMap);
                if (seriesObject != null)
                {
                    DicomSessionStore.store(frame.getSession(), seriesObject);
                    presentationState.add(seriesObject);
                }
            }
            builder.putAll(studyInstanceUid, presentationState);
        }
        return builder.build();
    }

    private static boolean isAnyDisplayModified(Map<SeriesIdentifier, SliceDisplayState> displayCache,
            List<SeriesView> displaySlices, PresentationItemsProvider itemsProvider) throws DicomException
    {
        for (SeriesView view : displaySlices)
        {
            // The provider chooses, per view, which items count toward the comparison.
            Set<PresentationItems.PresentationItem> items = itemsProvider.getPresentationItems(view);
            DisplayedSlice slice = view.getImageView(0).getDisplayedSlice();
            // Only the first slice view of each series view is compared.
            SliceDisplayState displayState = displayCache.get(slice.getDisplayState().getImageSource().getSeriesIdentifier());
            // Views whose series has no cached display state are skipped with an error log instead
            // of counting as modified, so a list with no cached states gives false.
            if (displayState == null)
            {
                PresentationFeature.log.printError("No captured displayed dataset for " + slice.getDataset().getSeriesInfo()
                        + ", we don't check if it's modified");
                continue;
            }
            boolean modified = isPresentationModified(slice, displayState, items);
            PresentationFeature.log.printTrace(slice.getDataset().getSeriesInfo() + " is modified: " + modified);
            // The loop stops at the first modified view; later views are not checked.
            if (modified)
            {
                return true;
            }
        }
        return false;
    }

    private static ImmutableList<SeriesView> selectDisplaySlices(ViewingFrame viewingFrame,
            Map<SeriesInfo, List<SeriesView>> displayedSlices, boolean currentFrameOnly, boolean isClinicalTrials)
    {
        List<SeriesView> filteredSlices = new ArrayList<SeriesView>();
        for (SeriesInfo datasetKey : displayedSlices.keySet())
        {
            List<SeriesView> slices = displayedSlices.get(datasetKey);
            // A series shown in just one view is kept as it is.
            if (slices.size() == 1)
            {
                filteredSlices.add(slices.get(0));
                continue;
            }
            PresentationFeature.log.printTrace("Found " + slices.size() + " display slices for dataset " + datasetKey);
            // With several views of one series, clinical-trial users pick one in a chooser that
            // receives !currentFrameOnly (the caller passes autoSave); cancelling returns an empty
            // list, which ends the whole save. Other users get the first view.
            if (isClinicalTrials)
            {
                PresentationFeature.log.printTrace("This is clinical trials, so asking user to intervene...");
                ViewChooser chooser = new ViewChooser(viewingFrame, slices, !currentFrameOnly);
                SeriesView selectedSlice = chooser.choose();
                if (selectedSlice == null)
                {
                    return ImmutableList.of();
                }
                filteredSlices.add(selectedSlice);
            }
            else
            {
                PresentationFeature.log.printTrace("Keeping the first SeriesView in the list ");
                filteredSlices.add(slices.get(0));
            }
        }
        return ImmutableList.copyOf(filteredSlices);
    }

    /**
     * Uses slice view 0 of each series view. The other slice views are ignored.
     */
    private static List<DisplayedSlice> extractSlices(List<SeriesView> views)
    {
        List<DisplayedSlice> slices = new ArrayList<DisplayedSlice>();
        for (SeriesView view : views)
        {
            slices.add(view.getImageView(0).getDisplayedSlice());
        }
        return slices;
    }

    private static DisplayedSlice createSlice(ImageDataset dataset, ImageNavigator imageNavigator)
    {
        LayoutParameters layoutParameters = new LayoutParameters();
        // A newly constructed LayoutParameters is used, so the state derives from the dataset
        // alone.
        SliceDisplayState displayState = SliceDisplayState.create(dataset, layoutParameters);
        return createSliceWithDisplay(dataset, imageNavigator, displayState);
    }

    @VisibleForTesting
    public static DisplayedSlice createSliceWithDisplay(ImageDataset dataset, ImageNavigator imageNavigator, SliceDisplayState displayState)
    {
        // Every slice built here sits at position 0; the overlay is attached after construction
        // because it is built from the slice itself.
        SlicePosition position = new SlicePosition(0);
        DisplayedSlice slice = new DisplayedSlice(displayState, position);
        final Overlay imageOverlay = new Overlay(slice, imageNavigator, false, OverlayType.DEFAULT);
        slice.setOverlay(imageOverlay);
        return slice;
    }

    private static List<DisplayedSlice> createSlices(List<ImageDataset> datasets, ImageNavigator imageNavigator)
    {
        List<DisplayedSlice> slices = new ArrayList<DisplayedSlice>();
        for (ImageDataset dataset : datasets)
        {
            DisplayedSlice slice = createSlice(dataset, imageNavigator);
            slices.add(slice);
        }
        return slices;
    }

    @VisibleForTesting
    public static List<StudyPresentation> buildPresentationStates(PresentationExtenders extenders, PresentationApplierCache applierCache,
            ImmutableListMultimap<String, DicomObject> allPresentations)
    {
        List<StudyPresentation> presentationStateModels = new ArrayList<StudyPresentation>();

        for (String studyInstanceUid : allPresentations.keySet())
        {
            // Non-presentation objects are dropped first, and a study left with none produces no
            // model.
            ImmutableList<DicomObject> presentations = filterPresentationObjects(allPresentations.get(studyInstanceUid));
            if (presentations.isEmpty())
            {
                continue;
            }
            // The first remaining object supplies the data model; all remaining objects plus the
            // cached appliers go into the study presentation.
            DicomObject firstObject = presentations.get(0);
            try
            {
                StudyPresentation psModel = StudyPresentation.fromDicomObjects(new DicomDataModel(firstObject), presentations,
                        applierCache.getAppliers());
                presentationStateModels.add(psModel);
            }
            catch (DicomException exception)
            {
                PresentationFeature.log.printException("Error trying to make use of a newly built presentation state", exception);
            }
        }

        return presentationStateModels;
    }

    private static ImmutableList<DicomObject> filterPresentationObjects(List<DicomObject> all)
    {
        return ImmutableList.copyOf(CollectionUtilities.filter(all, new org.apache.commons.collections.Predicate()
        {
            @Override
            public boolean evaluate(Object object)
            {
                DicomObject dicomObject = (DicomObject) object;
                // Keeps objects whose field 81 equals the PR modality string; calling equals on
                // the constant also copes with a missing value.
                return Modality.PR.getModalityString().equals(dicomObject.get(81));
            }
        }));
    }

    private static ImmutableListMultimap<String, DicomObject> buildObjectsFromSlices(ViewingFrame frame, List<DisplayedSlice> slices)
            throws DicomException
    {
        // The session's clinical-trial flag decides whether a series-level object is added, the
        // same flag used when choosing views.
        return createPresentationObjectsForSlices(frame, slices, isPresentationEnabled(frame));
    }

    private static boolean isPresentationEnabled(ViewingFrame frame)
    {
        return hasPresentationFeature(frame.getSession());
    }

    public static boolean hasPresentationFeature(ViewerSession session)
    {
        PresentationSessionState sessionState = session.getFeatureSessionState(PresentationSessionState.class);
        // The session must hold a presentation feature state; the result is its clinical-trial
        // user flag.
        return sessionState.isClinicalTrialUser();
    }

    private static Map<String, List<DisplayedSlice>> groupSlicesByStudy(List<DisplayedSlice> slices)
    {
        return CollectionUtilities.groupRelated(slices, new Transformer()
        {
            @Override
            public Object transform(Object object)
            {
                // The grouping key is the study instance UID from each slice's series header.
                return ((DisplayedSlice) object).getDataset().getSeriesHeader().getStudyInstanceUid();
            }
        });
    }

    private static boolean isPresentationModified(DisplayedSlice slice, SliceDisplayState displayState, Set<PresentationItems.PresentationItem> items)
            throws DicomException
    {
        // The baseline pairs the cached display state with a copy of the current overlay and
        // display options, so any difference between the two objects comes from the display state.
        DisplayedSlice displaySlice = createCopySlice(slice, displayState);
        // Both objects share this info, date and number 0, with one random series UID and a
        // placeholder person, so those fields cannot differ between them.
        KeyImageInfo presentationInfo = createPresentationInfo(slice.getDataset().getSeriesHeader().getStudyInstanceUid(), 0, new Person("n/a"));
        Date now = new Date();
        DicomObject filteredOriginal = filterPresentationItems(createKeyImageObject(presentationInfo, now, 0, displaySlice, true), items);
        DicomObject filteredMod = filterPresentationItems(createKeyImageObject(presentationInfo, now, 0, slice, true), items);
        // Both sides are filtered by the same item set before comparing, so changes to unselected
        // items do not count.
        return !DicomUtils.dicomObjectsEqual(filteredOriginal, filteredMod);
    }

    private static DisplayedSlice createCopySlice(DisplayedSlice slice, SliceDisplayState displayState)
    {
        SlicePosition position = new SlicePosition(0);
        DisplayedSlice displaySlice = new DisplayedSlice(displayState, position);
        Overlay displayOverlay = Overlay.copyOf(slice.getOverlay(), displaySlice);
        displaySlice.setOverlay(displayOverlay);
        displaySlice.setDisplayOptions(slice.getDisplayOptions());
        return displaySlice;
    }

    private static DicomObject createKeyImageObject(KeyImageInfo info, Date now, int presentationNumber, DisplayedSlice slice,
            boolean objectsOnly) throws DicomException
    {
        // The null and false arguments are the same for every object; objectsOnly is true only for
        // modification checks.
        KeyImageBuilder keyImageBuilder = new KeyImageBuilder(info, now, slice, null, false, presentationNumber, objectsOnly);
        return keyImageBuilder.build();
    }

    public static DicomObject filterPresentationItems(DicomObject object, final Set<PresentationItems.PresentationItem> presentationItems) throws DicomException
    {
        DicomObject copiedObject = new DicomObject();
        // The removals below act on this new object, not on the argument.
        copiedObject.addGroups(object);
        // Zoom and pan are removed by one call, so they must be selected together; e.g. a set
        // holding ZOOM without PAN throws IllegalArgumentException before any removal.
        if (presentationItems.contains(PresentationItems.PresentationItem.ZOOM) != presentationItems.contains(PresentationItems.PresentationItem.PAN))
        {
            throw new IllegalArgumentException("Cannot check for presentation state modification: zoom and pan must be enabled/disable together.  ");
        }
        // Each item missing from the set has its attributes removed: an empty set runs all seven
        // removals, a full set runs none.
        if (!presentationItems.contains(PresentationItems.PresentationItem.ZOOM))
        {
            KeyImageBuilder.removeZoomAndPan(copiedObject);
        }
        if (!presentationItems.contains(PresentationItems.PresentationItem.FLIP))
        {
            KeyImageBuilder.removeFlip(copiedObject);
        }
        if (!presentationItems.contains(PresentationItems.PresentationItem.ROTATION))
        {
            KeyImageBuilder.removeRotation(copiedObject);
        }
        if (!presentationItems.contains(PresentationItems.PresentationItem.WINDOW_LEVEL))
        {
            KeyImageBuilder.removeWindowLevel(copiedObject);
        }
        if (!presentationItems.contains(PresentationItems.PresentationItem.INVERT))
        {
            KeyImageBuilder.removeInvert(copiedObject);
        }
        if (!presentationItems.contains(PresentationItems.PresentationItem.DISPLAY_SHUTTER))
        {
            DisplayShutter.deleteFromDicom(copiedObject);
        }
        if (!presentationItems.contains(PresentationItems.PresentationItem.MARKUP_TOOLS))
        {
            KeyImageBuilder.removeMarkup(copiedObject);
        }
        return copiedObject;
    }

    public static KeyImageInfo createPresentationInfo(final String studyInstanceUID, final int presentationNumber, final Person sourceUsername)
    {
        // Each call draws a new random series UID, so objects from separate calls land in
        // different series.
        final String seriesInstanceUid = Uid.getRandomUid();
        return newPresentationInfo(studyInstanceUID, seriesInstanceUid, presentationNumber, sourceUsername);
    }

    /**
     * Argument order matters: presentationNumber becomes the series number.
     */
    private static KeyImageInfo newPresentationInfo(final String studyInstanceUID, final String seriesInstanceUid, final int presentationNumber,
            final Person sourceUsername)
    {
        // The anonymous info only returns the captured values: the content label comes from the
        // person's string form, the content description is fixed and the series description is
        // empty.
        return new KeyImageInfo()
        {
            @Override
            public String getStudyInstanceUid()
            {
                return studyInstanceUID;
            }

            @Override
            public String getSeriesInstanceUid()
            {
                return seriesInstanceUid;
            }

            @Override
            public Integer getSeriesNumber()
            {
                return new Integer(presentationNumber);
            }

            @Override
            public String getContentLabel()
            {
                return PresentationFeature.toPresentationLabel(sourceUsername.toString());
            }

            @Override
            public String getContentDescription()
            {
                return "IMS PRESENTATION";
            }

            @Override
            public String getSeriesDescription()
            {
                return "";
            }

            @Override
            public Person getContentCreator()
            {
                return sourceUsername;
            }
        };
    }

    private static DicomObject buildSeriesObject(String sourceUserName, String site, List<DisplayedSlice> groupedSlices,
            SeriesHeader seriesHeader, int fileSetID, Map<SeriesInfo, DicomObject> singleSeriesMap)
            throws DicomException
    {
        // The series-level builder receives fileSetID + 1, while the per-slice objects carry
        // fileSetID itself as series number; e.g. file set 5 passes 6 here.
        SeriesPresentationBuilder builder = new SeriesPresentationBuilder(sourceUserName, site, seriesHeader, groupedSlices, singleSeriesMap, fileSetID + 1);
        return builder.build();
    }
}
