package com.syrobex.viewer.layout.alm3.viewattributematches;

import Viewer.Util.LogicalModality;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.alm3.dicomdefinitions.DicomElements;
import com.syrobex.viewer.layout.alm3.model.builder.Alm3CompositeTermBuilder;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Joiner;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Operator;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3DicomTerm;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3InlineViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3PredefinedViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3ViewAttribute;
import com.syrobex.viewer.layout.alm3.model.implementation.Alm3ViewAttributeGroup;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeUId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * The view attributes of the library's "Any" group, which every modality offers: the modality
 * itself (one value per modality, named by its DICOM modality) and the series description.
 */
public final class AnyModalityViewAttributeMatches {

    public static final String ANY_GROUP_NAME = "Any";

    public static final Alm3ViewAttributeUId ANY_ATTRIBUTE_MODALITY_ID = new Alm3ViewAttributeUId("any.modality");

    public static final Alm3ViewAttributeUId ANY_ATTRIBUTE_SERIES_DESCRIPTION_ID =
            new Alm3ViewAttributeUId("any.seriesDescription");

    /** The series description clause a view writes. */
    public static final Alm3InlineViewAttributeMatch SERIES_DESCRIPTION = new Alm3InlineViewAttributeMatch(
            "Series Description", ImmutableList.of(DicomElements.SeriesDescription.getTag()), true);

    private static final Map<LogicalModality, Alm3PredefinedViewAttributeMatch> MODALITY_MATCHES = new LinkedHashMap<>();

    static {
        defineModality(LogicalModality.MAMMOGRAPHY, "MG");
        defineModality(LogicalModality.CT, "CT");
        defineModality(LogicalModality.MR, "MR");
        defineModality(LogicalModality.PT, "PT");
        defineModality(LogicalModality.NM, "NM");
        defineModality(LogicalModality.ULTRASOUND, "US");
        defineModality(LogicalModality.XA, "XA");
        defineModality(LogicalModality.RF, "RF");
        defineModality(LogicalModality.XRAY, "CR", "DX");
        defineModality(LogicalModality.ES, "ES");
        defineModality(LogicalModality.OT, "OT", "SC");
    }

    private AnyModalityViewAttributeMatches() {
    }

    /**
     * The value is named by the first DICOM modality, so that its name converts back to the
     * logical modality; it matches a dataset of any of the DICOM modalities.
     */
    private static void defineModality(LogicalModality modality, String... dicomModalities) {
        Alm3CompositeTermBuilder term = Alm3CompositeTermBuilder.builder().joiner(Alm3Joiner.OR);
        Arrays.stream(dicomModalities).forEach(code -> term.add(new Alm3DicomTerm(
                ImmutableList.of(DicomElements.Modality.getTag()), Alm3Operator.EQUALS, ImmutableList.of(code))));
        MODALITY_MATCHES.put(modality, new Alm3PredefinedViewAttributeMatch(dicomModalities[0], term.build(), true));
    }

    /** The modality value of a logical modality, empty for one the library has none for. */
    public static Optional<Alm3PredefinedViewAttributeMatch> getModalityMatch(LogicalModality modality) {
        return Optional.ofNullable(MODALITY_MATCHES.get(modality));
    }

    /** The "Any" group: modality, series description and image type. */
    public static Alm3ViewAttributeGroup createAnyGroup() {
        List<Alm3ViewAttributeMatch> modalityMatches = new ArrayList<>(MODALITY_MATCHES.values());
        Alm3ViewAttribute modality = new Alm3ViewAttribute(ANY_ATTRIBUTE_MODALITY_ID, "Modality", modalityMatches,
                false, true);
        Alm3ViewAttribute seriesDescription = new Alm3ViewAttribute(ANY_ATTRIBUTE_SERIES_DESCRIPTION_ID,
                "Series Description", ImmutableList.of(SERIES_DESCRIPTION), true, true);
        return new Alm3ViewAttributeGroup(ANY_GROUP_NAME, ANY_GROUP_NAME,
                ImmutableList.of(modality, seriesDescription, SharedViewAttributeMatches.createImageTypeAttribute()),
                Optional.empty());
    }
}
