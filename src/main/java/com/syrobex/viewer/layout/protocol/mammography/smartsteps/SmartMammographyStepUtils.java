/*
 * Collects the distinct known mammography views found in the datasets of a list of studies, as
 * current-study definitions for the generated steps.
 */
package com.syrobex.viewer.layout.protocol.mammography.smartsteps;

import MelvaVo.ChronologyTags;
import MelvaVo.DatasetInspector;
import MelvaVo.DatasetInspectorPrefetcher;
import MelvaVo.InspectorFactory;

import Viewer.StudyInfo.Study;
import Viewer.Util.LogicalModality;

import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetTypeUtils;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewDefinition;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * Reads the mammography views present in studies for the generated mammography steps.
 */
public final class SmartMammographyStepUtils {

    private SmartMammographyStepUtils() {
    }

    /** The known views of the studies' MG datasets, each once, in dataset order, as current-study views. */
    public static LinkedHashSet<MammographyViewDefinition> extractStudyViewDefs(List<Study> studies,
            DatasetInspectorPrefetcher cache) {
        LinkedHashSet<MammographyViewDefinition> views = new LinkedHashSet<>();
        for (Study study : studies) {
            // Null entries in the list are skipped instead of failing the whole scan.
            if (study == null) {
                continue;
            }
            for (DatasetInspector inspector : cache.getInspectorsForStudy(study)) {
                if (!DatasetTypeUtils.isModality(LogicalModality.MAMMOGRAPHY, inspector)) {
                    continue;
                }
                MammographyView view = InspectorFactory.getMammographyView(inspector);
                // Datasets without a view or with an UNKNOWN code add nothing. A view seen again
                // in a later dataset or study is dropped by the set, which keeps its first
                // position.
                if (view != null && view.getViewCode() != MammographyViewCode.UNKNOWN) {
                    // Every view is tagged current whatever study it came from, so equal views
                    // from several studies merge into one.
                    views.add(new MammographyViewDefinition(view, ChronologyTags.CURRENT));
                }
            }
        }
        return views;
    }
}
