/*
 * Adapts a parsed DICOM presentation object to PresentationSource by building a
 * PresentationStateObject once in the constructor and caching its SOP instance UID. Most getters
 * delegate to that object. applyTo narrows the requested items to those the presentation holds,
 * hands them to PresentationStateObject.applyTo, and logs any DicomException before rethrowing it.
 * The manufacturer and instance-number getters absorb DicomException and fall back to an empty
 * string or 0.
 */
package com.syrobex.viewer.presentation;

import DataStructures.CollectionUtilities;

import Viewer.Imaging.SliceDisplay.SliceDisplayState;
import Viewer.KeyImage.PresentationStateObject;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.base.Optional;
import com.syrobex.lib.rendering.dicompr.DisplayParametersConstraints.DisplayParametersConstraintsBuilder;
import com.syrobex.viewer.presentation.PresentationItems.PresentationItem;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.Transformer;

class DicomPresentationSource implements PresentationSource {

    /**
     * One transformer instance is shared by every source and applied to each element of the
     * referenced SOP instance collection in getReferencedSopInstanceUids.
     */
    private static final Transformer referenceTransformer = new ReferenceTransformer();

    private final String sopInstanceUid;
    private final PresentationStateObject presentation;
    private final DicomObject dicomObject;

    DicomPresentationSource(DicomObject obj) throws DicomException {
        // A parse failure throws DicomException out of the constructor, so no source exists
        // without a PresentationStateObject.
        presentation = new PresentationStateObject(obj, false);
        sopInstanceUid = presentation.getSopInstanceUid();
        dicomObject = obj;
    }

    @Override
    public List<String> getReferencedSeriesUids() {
        return presentation.getReferencedSeriesUids();
    }

    @Override
    public List<String> getReferencedSopInstanceUids(String seriesInstanceUid) {
        // Every element returned for the series is passed through the shared transformer, and the
        // results are returned as the list.
        return CollectionUtilities.collect(presentation.getReferencedSopInstanceUids(seriesInstanceUid), referenceTransformer);
    }

    @Override
    public String getDescription() {
        return presentation.getDescription();
    }

    @Override
    public String getSopInstanceUid() {
        return sopInstanceUid;
    }

    @Override
    public Date getContentDate() {
        return presentation.getContentDate();
    }

    @Override
    public void applyTo(
            SliceDisplayState state,
            Set<PresentationItem> items,
            Optional<DisplayParametersConstraintsBuilder> displayConstraints
    ) throws Exception {
        final String seriesInstanceUid = state.getDisplayedImage().getSeries().getSeriesInstanceUid();
        // This is checked only when assertions are enabled: the displayed image's series must be
        // one this presentation references, otherwise an AssertionError is raised before anything
        // is applied.
        assert presentation.getReferencedSeriesUids().contains(seriesInstanceUid)
                : seriesInstanceUid + " is not part of parsed referenced series instance Uids";

        try {
            PresentationFeature.log.printDebug("Applying presentation SOP instance " + sopInstanceUid);
            // Narrows the requested items against what this presentation holds; only
            // selection.itemsToApply reaches PresentationStateObject.
            PresentationItemSelection selection = PresentationItems.intersect(items, presentation.getPresentationItems());

            PresentationFeature.log.printDebug("Items to apply: " + items);
            PresentationFeature.log.printDebug("Items applied by the PR: " + selection.appliedItems);
            PresentationFeature.log.printDebug("Items being applied: " + selection.itemsToApply);
            PresentationStateObject.applyTo(state, presentation, selection.itemsToApply, displayConstraints);
        } catch (DicomException e) {
            PresentationFeature.log.printException("Error applying presentation instance " + sopInstanceUid + " to series " + seriesInstanceUid, e);
            // The exception is rethrown after logging so the caller still sees the failure; other
            // exception types pass through without this log line.
            throw e;
        }
    }

    @Override
    public String getManufacturer() {
        // The empty string is what callers get when the manufacturer cannot be read.
        String manufacturer = "";
        try {
            manufacturer = presentation.getManufacturer();
        } catch (DicomException e) {
            PresentationFeature.log.printException("Error obtaining the manufacturer name", e);
        }
        return manufacturer;
    }

    @Override
    public int getInstanceNumber() {
        try {
            return presentation.getInstanceNumber();
        } catch (DicomException e) {
            // A DicomException yields 0 instead of propagating.
            return 0;
        }
    }

    @Override
    public DicomObject getDicomObject() {
        // This is the same object that was passed to the constructor.
        return dicomObject;
    }
}
