/*
 * Builds captured views from attribute lists and passes each to CaptureUtilities.createDatasetType
 * with the live session's repository provider, then checks the type it returns. The CT attribute
 * list is reused three ways: in full, in full with the empty-viewport flag set, and cut down to
 * its Chronology attribute alone.
 */
package com.syrobex.viewer.layout.protocol.capture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Layout.AdvancedLayoutSequenceFeature;

import com.syrobex.viewer.layout.protocol.datasettype.CTDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.EmptyDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.MRDatasetType;
import com.syrobex.viewer.layout.protocol.persistence.AlmRepositoryManager.AlmProtocolRepositoryProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import testsupport.window.RunningViewer;

/**
 * A captured protocol view becomes the dataset type of its modality's builder (no view-attribute
 * library in the session's repositories): CT keeps its captured orientation, MR gets an MR type, and a
 * view left empty, or with no modality, is the empty type.
 */
class CaptureUtilitiesDatasetTypeTest {

    @Test
    void capturedViewBecomesTheDatasetTypeOfItsModality() throws Exception {
        AlmProtocolRepositoryProvider provider = RunningViewer.get().getSession()
                .getFeatureSessionState(AdvancedLayoutSequenceFeature.SessionState.class).getRepositoryManager().getProvider();
        List<AttributeInfo> ct = Arrays.asList(new AttributeInfo("Chronology", Collections.singletonList("Current")),
                new AttributeInfo("Modality", Collections.singletonList("CT")),
                new AttributeInfo("View Orientation", Collections.singletonList("AX")));

        // Chronology, modality CT and the captured orientation "AX" go in together.
        DatasetType type = CaptureUtilities.createDatasetType(view(ct, false), provider);
        assertTrue(type instanceof CTDatasetType, String.valueOf(type));
        // The captured "AX" comes out as the AXIAL orientation.
        assertEquals("AXIAL", ((CTDatasetType) type).getViewOrientation().name());

        DatasetType mr = CaptureUtilities.createDatasetType(view(Collections.singletonList(
                new AttributeInfo("Modality", Collections.singletonList("MR"))), false), provider);
        assertTrue(mr instanceof MRDatasetType, String.valueOf(mr));

        // The same CT attributes with the empty-viewport flag give the shared singleton, hence
        // assertSame.
        assertSame(EmptyDatasetType.INSTANCE, CaptureUtilities.createDatasetType(view(ct, true), provider));
        // subList(0, 1) keeps only Chronology, so the view has no modality.
        assertSame(EmptyDatasetType.INSTANCE, CaptureUtilities.createDatasetType(view(ct.subList(0, 1), false), provider));
    }

    /**
     * Wraps the attributes together with the one extra configuration, the empty-viewport flag.
     */
    private static DatasetViewDescriptionData view(List<AttributeInfo> attributes, boolean emptyViewport) {
        return new DatasetViewDescriptionData(attributes, new DatasetViewDescriptionData.ExtraConfigurations(emptyViewport));
    }
}
