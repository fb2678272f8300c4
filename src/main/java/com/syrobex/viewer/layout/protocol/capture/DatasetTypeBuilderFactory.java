/*
 * Picks the capture builder for a modality and wraps it in an Optional. A view-attribute library
 * repository, when present, wins over everything else and yields the library builder for any
 * modality. Otherwise CT, MR, ultrasound and X-ray each get their own builder, six further
 * modalities share the simple builder, and every other modality gets an empty result.
 */
package com.syrobex.viewer.layout.protocol.capture;

import Viewer.Util.LogicalModality;

import com.syrobex.viewer.layout.alm3.capture.Alm3DatasetTypeBuilder;
import com.syrobex.viewer.layout.alm3.services.ViewAttributeLibraryRepository;
import com.syrobex.viewer.layout.protocol.datasettype.CtDatasetTypeBuilder;
import com.syrobex.viewer.layout.protocol.datasettype.MrDatasetTypeBuilder;
import com.syrobex.viewer.layout.protocol.datasettype.SimpleDatasetTypeBuilder;
import com.syrobex.viewer.layout.protocol.datasettype.UltraSoundDatasetTypeBuilder;
import com.syrobex.viewer.layout.protocol.datasettype.XRayDatasetTypeBuilder;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * Chooses the capture builder of a modality: the view-attribute library builder where the modality
 * has a library, otherwise the modality's own builder.
 */
public final class DatasetTypeBuilderFactory {
    /**
     * Modalities without a dedicated builder that the simple builder handles; the modality itself
     * is passed to that builder.
     */
    private static final List<LogicalModality> SIMPLE_MODALITIES = Arrays.asList(LogicalModality.ES,
            LogicalModality.NM, LogicalModality.OT, LogicalModality.PT, LogicalModality.RF, LogicalModality.XA);

    private DatasetTypeBuilderFactory() {
    }

    public static Optional<DatasetTypeBuilder> createDatasetTypeBuilder(LogicalModality modality,
            Optional<ViewAttributeLibraryRepository> viewAttributeLibraryRepository) {
        // Checked first, so with a repository the result is never empty, even for a null modality
        // or one that appears in no test below.
        if (viewAttributeLibraryRepository.isPresent()) {
            return Optional.of(new Alm3DatasetTypeBuilder(modality, viewAttributeLibraryRepository.get()));
        }
        if (LogicalModality.CT.equals(modality)) {
            return Optional.of(new CtDatasetTypeBuilder());
        }
        if (LogicalModality.MR.equals(modality)) {
            return Optional.of(new MrDatasetTypeBuilder());
        }
        if (LogicalModality.ULTRASOUND.equals(modality)) {
            return Optional.of(new UltraSoundDatasetTypeBuilder());
        }
        if (LogicalModality.XRAY.equals(modality)) {
            return Optional.of(new XRayDatasetTypeBuilder());
        }
        if (SIMPLE_MODALITIES.contains(modality)) {
            return Optional.of(new SimpleDatasetTypeBuilder(modality));
        }
        // Reached for any other modality, including null, since equals on a constant and contains
        // both answer false for null.
        return Optional.empty();
    }
}
