package com.syrobex.viewer.presentation;

import Viewer.Gui.ViewingArea.ViewingAreaEvent;
import Viewer.Imaging.Dataset.ImageDataset;

import com.google.common.base.Optional;
import com.syrobex.lib.rendering.dicompr.DisplayParametersConstraints.DisplayParametersConstraintsBuilder;
import com.syrobex.viewer.presentation.PresentationItems.PresentationItem;

import java.util.Comparator;
import java.util.Date;
import java.util.Set;

/**
 * A presentation state series of a study, as the menu, the session and the controller see it.
 * {@link StudyPresentation} is the one implementation.
 */
public interface Presentation {

    String getStudyInstanceUid();

    String getSeriesInstanceUid();

    String getAccessionNumber();

    Date getSeriesDateTime();

    String getDescription();

    boolean isPresentationLoaded();

    boolean isVisibleFor(ImageDataset dataset);

    void applyTo(ViewingAreaEvent viewDetails, Set<PresentationItem> appliedItems,
            Optional<DisplayParametersConstraintsBuilder> displayParameterConstraints) throws Exception;

    void unapplyFrom(ViewingAreaEvent viewDetails) throws Exception;

    /** Newest series first, undated last. */
    @SuppressWarnings("unchecked")
    static Comparator<Presentation> dateComparator() {
        return StudyPresentation.dateComparator();
    }
}
