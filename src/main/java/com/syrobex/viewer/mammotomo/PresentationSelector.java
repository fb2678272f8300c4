package com.syrobex.viewer.mammotomo;

import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.LoadedSeries;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.List;

/**
 * Decides which tomosynthesis series are shown: none when the tomosynthesis feature is off,
 * otherwise the reconstructed slices, the projections, or both, as the user has chosen.
 */
public final class PresentationSelector {

    /** The tomosynthesis series a user wants to see. */
    public enum Presentation {
        SLICES,
        PROJECTIONS,
        ALL
    }

    /** Breast Projection X-Ray Image Storage (for presentation / for processing). */
    static final String PROJECTION_SOP_CLASS_PREFIX = "1.2.840.10008.5.1.4.1.1.13.1.4";
    static final String PROJECTION_PROCESSING_SOP_CLASS = "1.2.840.10008.5.1.4.1.1.13.1.5";

    private final Presentation presentation;

    PresentationSelector(Presentation presentation) {
        this.presentation = presentation;
    }

    /**
     * The selector of the session's user; with the tomosynthesis feature off, no tomosynthesis
     * series is visible.
     */
    public static PresentationSelector forSession(ViewerSession session) {
        TomosynthesisFeature.TomosynthesisSessionState state =
                session.getFeatureSessionState(TomosynthesisFeature.TomosynthesisSessionState.class);
        return new PresentationSelector(state == null ? null : state.getPresentation());
    }

    public Presentation getPresentation() {
        return presentation;
    }

    public boolean isVisible(LoadedSeries series) {
        if (presentation == null) {
            return false;
        }
        if (presentation == Presentation.ALL) {
            return true;
        }
        String sopClass = sopClassOf(series);
        boolean projection = sopClass != null
                && (sopClass.equals(PROJECTION_SOP_CLASS_PREFIX) || sopClass.equals(PROJECTION_PROCESSING_SOP_CLASS));
        return presentation == Presentation.PROJECTIONS ? projection : !projection;
    }

    private static String sopClassOf(LoadedSeries series) {
        SeriesHeader header = series.getSeriesHeader();
        List<ImageId> imageIds = header == null ? null : header.getImageIds();
        if (imageIds == null || imageIds.isEmpty()) {
            return null;
        }
        return header.getImageSopClassUid(imageIds.get(0));
    }
}
