/*
 * Builds the DICOM object list for a study's presentation states. mergePresentationStates always
 * returns the existing objects first. When the applied presentation is present and not third
 * party, it also filters that presentation's states and removes those already associated with a
 * dataset. It converts the rest to DicomObjects and appends a stamped copy of each. Stamping
 * copies fixed tags from the first existing object and numbers the copies after the existing
 * objects.
 */
package com.syrobex.viewer.presentation;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;
import com.syrobex.lib.dicomtools.DicomObjectCopier;

import Viewer.Imaging.Dataset.ImageDataset;

/**
 * The merger class for presentation states.
 *
 * Appends the filtered, not yet applied presentation states of the applied study presentation
 * to the existing objects, each stamped with attributes of the first existing object.
 */
public class PresentationStateMerger {

    /**
     * Shared, stateless extractor used by toDicomObjects.
     */
    private static Function<PresentationSource, DicomObject> toDicomObject = new Function<PresentationSource, DicomObject>() {
        @Override
        public DicomObject apply(PresentationSource source) {
            return source.getDicomObject();
        }
    };

    // Tags copied from the template object into every merged object
    private static final int[] copiedTags = new int[] {
            426, 428, 65, 71, 97, 1407, 1405, 1406,
    };

    public static ImmutableList<DicomObject> mergePresentationStates(
            ImmutableList<DicomObject> existingDicomObjects, ImmutableList<ImageDataset> datasets,
            Optional<StudyPresentation> appliedPresentation,
            Predicate<PresentationSource> stateFilter, String studyInstanceUid) throws DicomException {
        // The first existing object serves as the template, so the list must not be empty. Each
        // existing object is expected to pair with one dataset.
        Preconditions.checkArgument(!existingDicomObjects.isEmpty());
        Preconditions.checkState(existingDicomObjects.size() == datasets.size());
        ImmutableList.Builder<DicomObject> mergedStateBuilder = ImmutableList.builder();
        mergedStateBuilder.addAll(existingDicomObjects);
        // In both the absent and third-party branches, the result is just the existing objects.
        if (!appliedPresentation.isPresent()) {
            PresentationFeature.log.printTrace("Nothing to merge since there is no applied study presentation for: " + studyInstanceUid);
        } else if (appliedPresentation.get().isThirdParty()) {
            PresentationFeature.log.printWarning("Merging third party presentation state is not supported for study " + studyInstanceUid);
        } else {
            DicomObject templateObject = existingDicomObjects.get(0);
            // The offset makes appended objects continue the numbering. For example, with 3
            // existing objects, the appended ones get indexes 3, 4 and 5.
            int presentationCount = existingDicomObjects.size();
            ImmutableList<DicomObject> mergedObject = buildMergedObjects(appliedPresentation.get(),
                    stateFilter, datasets, templateObject, presentationCount);
            mergedStateBuilder.addAll(mergedObject);
        }
        return mergedStateBuilder.build();
    }

    private static ImmutableList<DicomObject> buildMergedObjects(StudyPresentation appliedPresentation,
                                                                 Predicate<PresentationSource> stateFilter,
                                                                 ImmutableList<ImageDataset> datasets,
                                                                 DicomObject templateObject, int presentationCount)
                                                                         throws DicomException {
        ImmutableList<DicomObject> unserializedObjects = buildDicomObjects(appliedPresentation, stateFilter, datasets);
        return stampAll(unserializedObjects, templateObject, presentationCount);
    }

    private static ImmutableList<DicomObject> buildDicomObjects(StudyPresentation appliedPresentation,
                                                                Predicate<PresentationSource> stateFilter,
                                                                ImmutableList<ImageDataset> datasets) {
        Iterable<PresentationSource> unappliedStates = collectUnappliedStates(appliedPresentation, stateFilter, datasets);
        return toDicomObjects(unappliedStates);
    }

    private static ImmutableSet<PresentationSource> collectUnappliedStates
        (StudyPresentation appliedPresentation, Predicate<PresentationSource> stateFilter, ImmutableList<ImageDataset> datasets) {
        ImmutableSet<PresentationSource> applicablePresentations = appliedPresentation.getPresentations();
        ImmutableSet<PresentationSource> appliedStates = collectAppliedStates(appliedPresentation, datasets);
        // Filtered states minus those already applied. immutableCopy is needed because
        // Sets.difference returns a live view; the first set's iteration order is kept, and it
        // sets the stamping order.
        return Sets.difference(filterStates(applicablePresentations, stateFilter), appliedStates).immutableCopy();
    }

    private static ImmutableSet<PresentationSource> filterStates(ImmutableSet<PresentationSource>
    applicablePresentations, Predicate<PresentationSource> filter) {
        return ImmutableSet.copyOf(Iterables.filter(applicablePresentations, filter));
    }

    private static ImmutableSet<PresentationSource> collectAppliedStates
            (StudyPresentation appliedPresentation, ImmutableList<ImageDataset> datasets) {
        ImmutableSet.Builder<PresentationSource> appliedStateBuilder = ImmutableSet.<PresentationSource>builder();
        for (ImageDataset dataset : datasets) {
            // Null when this dataset shows no state from the presentation; such datasets add
            // nothing to the applied set.
            PresentationSource associatedState = appliedPresentation.findPresentation(dataset);
            if (associatedState != null) {
                appliedStateBuilder.add(associatedState);
            }
        }
        return appliedStateBuilder.build();
    }

    private static ImmutableList<DicomObject> toDicomObjects(Iterable<PresentationSource> unappliedStates) {
        // Iterables.transform is lazy; copyOf forces the conversion once.
        return ImmutableList.copyOf(Iterables.transform(unappliedStates, toDicomObject));
    }

    private static ImmutableList<DicomObject> stampAll(ImmutableList<DicomObject> dicomObjects,
                                                       DicomObject templateObject, int presentationOffset)
                                                               throws DicomException {
        // Increments once per object, so indexes are consecutive in iteration order.
        int index = presentationOffset;
        ImmutableList.Builder<DicomObject> stampedObjects = ImmutableList.<DicomObject>builder();
        for (DicomObject object : dicomObjects) {
            stampedObjects.add(mergeObject(object, templateObject, index));
            ++index;
        }
        return stampedObjects.build();
    }

    private static DicomObject mergeObject(DicomObject object, DicomObject templateObject, int index) throws DicomException {
        // Stamping writes to the result of DicomObjectCopier.copy, not to the object argument.
        DicomObject stampedObject = DicomObjectCopier.copy(object);
        for (int tag : copiedTags) {
            stampedObject.set(tag, templateObject.get(tag));
        }
        // Tag 430 receives the running index.
        stampedObject.set(430, Integer.valueOf(index));
        // Derive a unique uid from the template's uid and the index
        String uid = templateObject.getS(426) + '.' + index;
        stampedObject.set(63, uid);
        return stampedObject;
    }
}
