package com.syrobex.viewer.layout.protocol.capture;

import MelvaVo.DatasetInspector;

import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;

import java.util.List;

/**
 * Captures protocol views of one modality: turns a dataset, an existing view, or "any" into the
 * attributes the editor shows, and the edited attributes back into a dataset type.
 */
public interface DatasetTypeBuilder {

    DatasetAttributeInfoBuilder createDatasetAttributeInfo(DatasetInspector datasetInspector);

    DatasetAttributeInfoBuilder createDatasetAttributeInfo(ViewDescription viewDescription);

    DatasetAttributeInfoBuilder createAnyDatasetAttributeInfo(String message);

    DatasetType createDatasetType(List<AttributeInfo> attributeInfos);

    /** How many series description terms a view may have. */
    default int getMaxSeriesDescriptionMatchTermCount() {
        return 1;
    }
}
