package com.syrobex.viewer.layout.alm3.viewattributematches;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.alm3.dicomdefinitions.DicomElements;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Operator;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DicomTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3NegationTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3PredefinedViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3ViewAttribute;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3MatchTerm;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeUId;

import java.util.List;

/**
 * Terms and library values shared by the view attributes of every modality: the localizer test
 * (a localizer is left out of a view unless the view asks for it) and the secondary images.
 */
public final class SharedViewAttributeMatches {

    /** Image Type holds LOCALIZER. */
    public static final Alm3MatchTerm localizerTerm = new Alm3DicomTerm(
            ImmutableList.of(DicomElements.ImageType.getTag()), Alm3Operator.EQUALS, ImmutableList.of("LOCALIZER"));

    /** Added to the terms of every dataset type that does not test for localizers itself. */
    public static final Alm3MatchTerm LOCALIZER_NEGATION = new Alm3NegationTerm(localizerTerm);

    public static final Alm3ViewAttributeUId IMAGE_TYPE_ATTRIBUTE_ID = new Alm3ViewAttributeUId("any.imageType");

    /** A derived, secondary image (Image Type holds SECONDARY), such as a screen capture. */
    public static final Alm3PredefinedViewAttributeMatch SECONDARY_IMAGE = new Alm3PredefinedViewAttributeMatch(
            "Secondary", new Alm3DicomTerm(ImmutableList.of(DicomElements.ImageType.getTag()), Alm3Operator.EQUALS,
                    ImmutableList.of("SECONDARY")), true);

    /** A localizer image. */
    public static final Alm3PredefinedViewAttributeMatch LOCALIZER = new Alm3PredefinedViewAttributeMatch(
            "Localizer", localizerTerm, true);

    private SharedViewAttributeMatches() {
    }

    /** The library values that make a view one of secondary images. */
    public static List<Alm3ViewAttributeMatch> getSecondaryImages() {
        return ImmutableList.of(SECONDARY_IMAGE);
    }

    /** The "Image Type" attribute: secondary images or localizers, or any image. */
    public static Alm3ViewAttribute createImageTypeAttribute() {
        return new Alm3ViewAttribute(IMAGE_TYPE_ATTRIBUTE_ID, "Image Type",
                ImmutableList.of(SECONDARY_IMAGE, LOCALIZER), true, true);
    }
}
