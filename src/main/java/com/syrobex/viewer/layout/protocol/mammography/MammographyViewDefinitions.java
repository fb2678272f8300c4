/*
 * Provides the four standard views of the current study as shared constants, a shared blank, and a
 * way to derive the same view on another breast. All of them carry the current-study tag, so they
 * equal any definition built elsewhere for the same view with that tag.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import MelvaVo.ChronologyTags;

import com.syrobex.datamodels.dicom.ImageLaterality;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;

/**
 * The standard mammography view definitions of the current study.
 */
public final class MammographyViewDefinitions {
    public static final MammographyViewDefinition RMLO = current(ImageLaterality.Right, MammographyViewCode.MLO);
    public static final MammographyViewDefinition LMLO = current(ImageLaterality.Left, MammographyViewCode.MLO);
    public static final MammographyViewDefinition RCC = current(ImageLaterality.Right, MammographyViewCode.CC);
    public static final MammographyViewDefinition LCC = current(ImageLaterality.Left, MammographyViewCode.CC);

    /** The standard views of the most recent study, which the additional views are compared with. */
    public static final MammographyViewDefinition recentRMLO = RMLO;
    /**
     * These name the same instances as the current-study constants above, so they compare equal to
     * them.
     */
    public static final MammographyViewDefinition recentLMLO = LMLO;
    public static final MammographyViewDefinition recentRCC = RCC;
    public static final MammographyViewDefinition recentLCC = LCC;

    /**
     * Any blank built with the current tag equals this constant, and setLaterality returns blanks
     * unchanged.
     */
    public static final MammographyViewDefinition BLANK_VIEW = new MammographyViewDefinition(null, ChronologyTags.CURRENT);

    private MammographyViewDefinitions() {
    }

    /**
     * Every definition made here carries the current-study tag.
     */
    private static MammographyViewDefinition current(ImageLaterality laterality, MammographyViewCode code) {
        return new MammographyViewDefinition(MammographyView.create(laterality, code), ChronologyTags.CURRENT);
    }

    /** The same view of the other breast (or of the given laterality). */
    public static MammographyViewDefinition setLaterality(MammographyViewDefinition definition, ImageLaterality laterality) {
        // A blank has no laterality to change, so the same instance comes back.
        if (definition.isBlank()) {
            return definition;
        }
        MammographyView view = definition.getMammographyView();
        // Keeps the view code, the modifiers and the tag. Example: a right MLO with the current
        // tag and laterality Left gives a left MLO with the current tag.
        return new MammographyViewDefinition(MammographyView.create(laterality, view.getViewCode(), view.getModifiers()),
                definition.getChronologyTag());
    }
}
