/*
 * Extends exported presentation data with a study's reformatted views and links each reformat to a
 * presentation object for its source series. withMatchingReformats splits the objects into
 * reslices and others, and adds reslice datasets of the same study that the export lacked. For
 * each reslice, it then finds or creates a source object and records the reslices on it.
 * withReformats reads such links back instead. Datasets are looked up in the viewing frame by
 * source series UID, and reslices whose series uses RESLICE_MODE are left out throughout.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.StudyInfo.ReformatMode;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.Study;
import Viewer.View3D.Fovia.FoviaResliceDataset;
import Viewer.View3D.Fovia.FoviaSourceDataset;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.tools.Sequences;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.Sets;
import com.syrobex.lib.dicomtools.DicomUtils;
import com.syrobex.lib.dicomtools.Uid;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.presentation.PresentationExtender;
import com.syrobex.viewer.presentation.PresentationStateUtils;

import java.util.Date;
import java.util.List;
import java.util.Set;

public class ReformatSeriesProvider implements PresentationExtender {
    private final ViewingFrame mainframe;

    public ReformatSeriesProvider(ViewingFrame mainframe) {
        this.mainframe = mainframe;
    }

    @Override
    public ImmutableList<DicomObject> withMatchingReformats(String studyUid, final ImmutableList<DicomObject> toBeExported)
            throws DicomException {
        SplitDatasets datasets = splitByReslice(toBeExported, mainframe);

        datasets = addMatchingDatasets(studyUid, datasets, mainframe);
        // With no reformats left after splitting and adding, the input list is returned unchanged.
        if (datasets.getReformats().isEmpty()) {
            return toBeExported;
        }

        // The result holds the non-reslice objects first, then any source objects created for the
        // reformats. The reformats themselves are linked onto those sources, not listed.
        return assignReformats(datasets.getOthers(), datasets.getReformats());
    }

    @Override
    public ImmutableList<DicomObject> withReformats(final ImmutableList<DicomObject> objects) throws DicomException {
        ImmutableList.Builder<DicomObject> builder = ImmutableList.builder();

        builder.addAll(objects);
        // Appends the reformats linked from every reformatted object after all the originals.
        builder.addAll(collectReformats(objects));

        return builder.build();
    }

    private ImmutableList<DicomObject> assignReformats(List<DicomObject> radiologyView, List<DicomObject> imageData) throws DicomException {
        ImmutableList.Builder<DicomObject> builder = ImmutableList.builder();

        builder.addAll(radiologyView);

        // Groups reformats by their source object, so each source is linked once with all of its
        // reformats in input order.
        ImmutableListMultimap.Builder<DicomObject, DicomObject> mapBuilder = ImmutableListMultimap.builder();

        for (DicomObject object : imageData) {
            DicomObject source = findOrCreateReformat(object, builder);

            mapBuilder.put(source, object);
        }

        ImmutableListMultimap<DicomObject, DicomObject> bySource = mapBuilder.build();

        for (DicomObject source : bySource.keySet()) {
            linkReformats(source, bySource.get(source));
        }

        return builder.build();
    }

    private DicomObject findOrCreateReformat(DicomObject object, ImmutableList.Builder<DicomObject> builder) throws DicomException {
        DatasetFilter<FoviaSourceDataset> sourceFilter = sourceFilter(getSourceSeriesUid(object));
        // The IllegalStateException below means no source dataset with that series UID is open in
        // the frame.
        FoviaSourceDataset source = FoviaDatasetUtils.findDataset(mainframe, sourceFilter);

        if (source == null) {
            throw new IllegalStateException("There is no FoviaSourceDataset for " + getSourceSeriesUid(object)
                    + ". All the references to the source must have been removed. Bin not saved.");
        }
        String sourceUid = source.getSourceSeriesUid();

        if (sourceUid == null) {
            throw new IllegalStateException(object + " was wrongly identified as a DicomObject with reformatted information"
                    + " since no source series UID was found");
        }

        // Snapshot of the result so far, including source objects created for earlier reformats.
        // An object with the same source series UID is reused instead of creating a duplicate.
        ImmutableList<DicomObject> output = builder.build();

        for (DicomObject result : output) {
            if (sourceUid.equals(getSourceSeriesUid(result))) {
                return result;
            }
        }

        // Defaults when the result holds no object from the source's study: a random series UID,
        // number 0 and the current time.
        Study study = source.getSeries().getStudy();
        String baseSeriesUid = Uid.getRandomUid();
        int baseSeriesNumber = 0;
        Date baseSeriesDate = new Date();
        Set<String> usedSeriesNumbers = Sets.newHashSet();

        // The last object from the same study supplies the UID and date, while every such object
        // adds its group key to the used set.
        for (DicomObject result : output) {
            if (study.getStudyUid().equals(getStudyUid(result))) {
                baseSeriesUid = getSeriesUid(result);
                baseSeriesDate = getSeriesDate(result);
                usedSeriesNumbers.add(getGroupKey(result));
            }
        }

        // Tries at most twice as many numbers as there are keys, taking the first number whose
        // key, UID dot number, is unused. For example, keys {U.0, U.1} with UID U skip 0 and 1 and
        // pick 2. With no keys, the cap is 0 and number 0 is used.
        int maxGroups = usedSeriesNumbers.size() * 2;
        int iterationCount = 0;

        while (iterationCount < maxGroups && usedSeriesNumbers.contains(baseSeriesUid + "." + baseSeriesNumber)) {
            baseSeriesNumber++;
            iterationCount++;
        }

        DicomObject newDicom = createDicomObject(baseSeriesUid, study, baseSeriesNumber, baseSeriesDate, source.getDataset(), mainframe);

        // Added to the shared builder so later reformats of the same source series find and reuse
        // this object.
        builder.add(newDicom);

        return newDicom;
    }

    private static String getGroupKey(DicomObject object) throws DicomException {
        return object.getS(63);
    }

    private static SplitDatasets splitByReslice(ImmutableList<DicomObject> datasets, ViewingFrame mainframe) throws DicomException {
        ImmutableList.Builder<DicomObject> reformats = ImmutableList.builder();
        ImmutableList.Builder<DicomObject> others = ImmutableList.builder();

        for (DicomObject dicom : datasets) {
            // A reslice whose frame dataset is missing is logged and dropped from both lists;
            // excluded reslices are dropped without a log.
            if (FoviaDatasetUtils.isReslice(dicom)) {
                String sourceUid = getSourceSeriesUid(dicom);
                FoviaResliceDataset reslice = FoviaDatasetUtils.findDataset(mainframe, reformatFilter(sourceUid));

                if (reslice == null) {
                    DebugManager.getDefault().printDebug("There is no FoviaResliceDataset for " + getSourceSeriesUid(dicom)
                            + ". All the references to the source must have been removed. Bin not saved.");
                } else if (!isExcludedReslice(reslice)) {
                    reformats.add(dicom);
                }
            } else {
                others.add(dicom);
            }
        }

        return new SplitDatasets(others.build(), reformats.build());
    }

    private static ImmutableList<DicomObject> collectReformats(List<DicomObject> all) throws DicomException {
        ImmutableList.Builder<DicomObject> reformats = ImmutableList.builder();

        for (DicomObject dicom : all) {
            if (FoviaDatasetUtils.isReformatted(dicom)) {
                reformats.addAll(getReformats(dicom));
            }
        }

        return reformats.build();
    }

    private static SplitDatasets addMatchingDatasets(String studyUid, SplitDatasets datasets, ViewingFrame mainframe) throws DicomException {
        // Source UIDs of reslices already in the export, used below to skip series already
        // covered.
        Set<String> sourceUids = Sets.newHashSet();

        for (DicomObject reslice : datasets.getReformats()) {
            sourceUids.add(getSourceSeriesUid(reslice));
        }

        // Searches every loaded series in the frame, grouped by study.
        ImmutableList<ImageDataset> additionalSources = findReformatDatasets(studyUid, ImmutableList.copyOf(mainframe.getSeriesTracker().getSeriesByStudy().values()), sourceUids);

        if (additionalSources.isEmpty()) {
            return datasets;
        }

        // Turns the extra datasets into presentation objects, appended after the reformats already
        // present.
        ImmutableListMultimap<?, DicomObject> created = PresentationStateUtils.createPresentationObjects(additionalSources, mainframe);
        ImmutableList.Builder<DicomObject> builder = ImmutableList.builder();

        builder.addAll(datasets.getReformats());
        builder.addAll(created.values());

        return new SplitDatasets(datasets.getOthers(), builder.build());
    }

    private static ImmutableList<ImageDataset> findReformatDatasets(
            String studyUid, List<LoadedSeries> series, Set<String> sourceUids) {
        ImmutableList.Builder<ImageDataset> builder = ImmutableList.builder();

        for (LoadedSeries s : series) {
            // Skips series from other studies and series whose own UID is among the collected
            // source UIDs.
            if (!s.getStudy().getStudyUid().equals(studyUid) || sourceUids.contains(s.getSeriesUid())) {
                continue;
            }

            // Collects only reslice datasets not in RESLICE_MODE; other dataset types in the
            // series are ignored.
            for (int i = 0, n = s.getDatasetCount(); i < n; i++) {
                ImageDataset dataset = s.getDataset(i);

                if (dataset instanceof FoviaResliceDataset) {
                    FoviaResliceDataset reslice = (FoviaResliceDataset) dataset;
                    if (!isExcludedReslice(reslice)) {
                        builder.add(reslice);
                    }
                }
            }
        }

        return builder.build();
    }

    private static DicomObject createDicomObject(
            String modalitySeriesUid,
            Study study,
            int baseSeriesNumber,
            Date baseSeriesDate,
            ImageDataset sourceDataset,
            ViewingFrame mainframe) throws DicomException {
        DicomObject dicom = PresentationStateUtils.createPresentationObject(
                study.getStudyUid(),
                modalitySeriesUid,
                baseSeriesNumber,
                baseSeriesDate,
                sourceDataset,
                mainframe);

        // A null from the factory becomes an exception naming the dataset's label.
        if (dicom == null) {
            throw new IllegalStateException("Failed to create any DicomObjects for Dataset: " + sourceDataset.getLabel());
        }

        return dicom;
    }

    public static DatasetFilter<FoviaSourceDataset> sourceFilter(final String sourceSeriesUid) {
        return new DatasetFilter<FoviaSourceDataset>() {
            @Override
            public boolean matches(FoviaSourceDataset set) {
                // Exact, case-sensitive comparison of the dataset's source series UID with the
                // requested one.
                return set.getSourceSeriesUid().equals(sourceSeriesUid);
            }
        };
    }

    private static DatasetFilter<FoviaResliceDataset> reformatFilter(String sourceSeriesUid) {
        return new DatasetFilter<FoviaResliceDataset>() {
            @Override
            public boolean matches(FoviaResliceDataset set) {
                FoviaSourceDataset source = set.getSourceDataset();

                // A reslice without a source dataset never matches.
                return source != null && source.getSourceSeriesUid().equals(sourceSeriesUid);
            }
        };
    }

    private static void linkReformats(DicomObject source, List<DicomObject> reformats) throws DicomException {
        // Stores the list on the source object through ReformatLinks; getReformats reads it back
        // the same way.
        new ReformatLinks(source).setReformats(reformats);
    }

    private static List<DicomObject> getReformats(DicomObject source) throws DicomException {
        return new ReformatLinks(source).getReformats();
    }

    private static String getSeriesUid(DicomObject dicom) throws DicomException {
        return dicom.getS(426);
    }

    public static String getSourceSeriesUid(DicomObject object) throws DicomException {
        // Reads from the first item, index 0, of a nested sequence, not from the top level like
        // the other accessors.
        return new Sequences(object).getS(109, 0, 426);
    }

    private static String getStudyUid(DicomObject dicom) throws DicomException {
        return dicom.getS(425);
    }

    private static Date getSeriesDate(DicomObject dicom) throws DicomException {
        Date date = DicomUtils.getSeriesDateTime(dicom);

        // A series without a date and time raises an error here instead of falling back to a
        // default.
        if (date == null) {
            throw new DicomException("Cannot determine the date and time of series " + dicom.getS(426));
        }

        return date;
    }

    private static boolean isExcludedReslice(FoviaResliceDataset reslice) {
        // True when the reslice's series uses RESLICE_MODE; such reslices are never exported or
        // linked.
        return ReformatMode.RESLICE_MODE.equals(reslice.getSeries().getReformatMode());
    }
}
