package com.syrobex.viewer.mammocad.processor;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.viewer.mammocad.model.CadImageEntry;
import com.syrobex.viewer.mammocad.model.CadReport;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The results of one CAD report, one per image of its image library, and the finding counts over
 * all of them.
 */
public final class MammoCadReportResult {

    private final CadReport report;
    private final Map<ReferencedImageIdentifier, ImageCadResult> resultsByImage = new LinkedHashMap<>();
    private final Map<CodeSequence, Integer> totalCounts = new HashMap<>();

    MammoCadReportResult(CadReport report) {
        this.report = report;
        MammoCadCodeIndex index = new MammoCadCodeIndex(report);
        for (CadImageEntry entry : report.getImageEntries()) {
            ReferencedImageIdentifier id = entry.getImageIdentifier();
            ImageCadResult result = new ImageCadResult(this, entry, index.nodeForImage(id), index.getMarkFactory(),
                    index.findingCodes(id.getReferencedSopInstance()),
                    index.ancillaryCodes(id.getReferencedSopInstance()), index.getManufacturer(), index.getScore());
            resultsByImage.put(id, result);
            for (Map.Entry<CodeSequence, Integer> count : result.getCounts().entrySet()) {
                totalCounts.merge(count.getKey(), count.getValue(), Integer::sum);
            }
        }
    }

    public CadReport getReport() {
        return report;
    }

    /**
     * @return the number of findings of each type over every image of the report
     */
    public Map<CodeSequence, Integer> getTotalCounts() {
        return Collections.unmodifiableMap(totalCounts);
    }

    /**
     * @return the result for the image, or for its whole instance when the report names no
     *         frame; null when the report does not cover the image
     */
    public ImageCadResult getImageResult(ReferencedImageIdentifier image) {
        ImageCadResult result = resultsByImage.get(image);
        if (result == null && image.getFrameNumber() != ReferencedImageIdentifier.WHOLE_INSTANCE) {
            result = resultsByImage.get(new ReferencedImageIdentifier(image.getSopInstanceUid(), image.getSopClassUid()));
        }
        return result;
    }

    public Map<ReferencedImageIdentifier, ImageCadResult> getImageResults() {
        return Collections.unmodifiableMap(resultsByImage);
    }
}
