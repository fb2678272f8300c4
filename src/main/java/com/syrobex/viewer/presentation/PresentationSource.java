/*
 * Abstraction over a presentation state: the viewer reads its metadata and references, and applies
 * it to a displayed slice. DicomPresentationSource is the implementation here, backed by a parsed
 * DICOM object.
 */
package com.syrobex.viewer.presentation;

import Viewer.Imaging.SliceDisplay.SliceDisplayState;

import com.archimed.dicom.DicomObject;
import com.google.common.base.Optional;
import com.syrobex.lib.rendering.dicompr.DisplayParametersConstraints.DisplayParametersConstraintsBuilder;
import com.syrobex.viewer.presentation.PresentationItems.PresentationItem;

import java.util.Date;
import java.util.List;
import java.util.Set;

public interface PresentationSource {

    List<String> getReferencedSeriesUids();

    List<String> getReferencedSopInstanceUids(String seriesInstanceUid);

    String getDescription();

    String getSopInstanceUid();

    Date getContentDate();

    String getManufacturer();

    int getInstanceNumber();

    DicomObject getDicomObject();

    /**
     * In DicomPresentationSource, only requested items that the presentation also holds are
     * applied, and the displayed series must be referenced by it.
     */
    void applyTo(
            SliceDisplayState state,
            Set<PresentationItem> items,
            Optional<DisplayParametersConstraintsBuilder> displayConstraints
    ) throws Exception;
}
