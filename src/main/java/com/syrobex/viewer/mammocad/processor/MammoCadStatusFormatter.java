package com.syrobex.viewer.mammocad.processor;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.viewer.mammocad.MammoCadMessages;
import com.syrobex.viewer.mammocad.processor.MammoCadReportProcessor.ImageCadDetectionStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Writes the text lines shown with a CAD image: its detection status, and the number of findings
 * of each type.
 */
final class MammoCadStatusFormatter {

    private MammoCadStatusFormatter() {
    }

    /**
     * For example "CAD: partially succeeded", "Failed: Calcification Detection", "Findings: 3".
     */
    static String[] formatStatusLines(ImageCadDetectionStatus status, Set<CodeSequence> failedCodes,
            int findingsCount, int totalFindingsCount) {
        List<String> lines = new ArrayList<>();
        lines.add(MammoCadMessages.get("Status." + status.name()));
        if (status == ImageCadDetectionStatus.PARTIALLY_SUCCEEDED || status == ImageCadDetectionStatus.FAILED) {
            for (CodeSequence code : failedCodes) {
                lines.add(MammoCadMessages.format("Status.FailedDetection", code.getCodeMeaning()));
            }
        }
        if (status == ImageCadDetectionStatus.SUCCEEDED || status == ImageCadDetectionStatus.PARTIALLY_SUCCEEDED) {
            lines.add(MammoCadMessages.format("Status.Findings", findingsCount, totalFindingsCount));
        }
        return lines.toArray(new String[0]);
    }

    /**
     * One line per finding type, sorted by name, e.g. "Calcification Cluster: 2".
     */
    static String[] formatFindingCounts(Map<CodeSequence, Integer> counts) {
        Map<String, Integer> byName = new TreeMap<>();
        for (Map.Entry<CodeSequence, Integer> count : counts.entrySet()) {
            byName.merge(count.getKey().getCodeMeaning(), count.getValue(), Integer::sum);
        }
        List<String> lines = new ArrayList<>();
        for (Map.Entry<String, Integer> count : byName.entrySet()) {
            lines.add(MammoCadMessages.format("FindingCount", count.getKey(), count.getValue()));
        }
        return lines.toArray(new String[0]);
    }
}
