package com.syrobex.viewer.mammocad.processor;

import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.viewer.mammocad.model.CadReport;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the processed CAD reports of a viewing frame and finds the results for an image.
 */
public class MammoCadProcessor {

    private final List<MammoCadReportResult> results = new CopyOnWriteArrayList<>();

    public MammoCadReportResult addReport(CadReport report) {
        MammoCadReportResult result = MammoCadReportProcessor.process(report);
        results.add(result);
        return result;
    }

    /**
     * @return the result of each report that covers the image, in the order the reports came
     */
    public List<ImageCadResult> getResults(ReferencedImageIdentifier image) {
        List<ImageCadResult> found = new ArrayList<>();
        for (MammoCadReportResult result : results) {
            ImageCadResult imageResult = result.getImageResult(image);
            if (imageResult != null) {
                found.add(imageResult);
            }
        }
        return found;
    }

    public List<MammoCadReportResult> getReportResults() {
        return new ArrayList<>(results);
    }

    public void clear() {
        results.clear();
    }
}
