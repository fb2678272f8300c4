package MelvaVo;

import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.viewer.mammocad.model.CadFinding;
import com.syrobex.viewer.mammocad.model.ImageFinding;

import java.util.List;

/**
 * Brings the failed detections of a CAD report into its tree: a finding whose type the CAD failed
 * to detect on the finding's image is not shown. The tree keeps only recommendation, composite
 * feature and single-image finding nodes.
 */
public final class FailedDetectionNodeFilter {

    private FailedDetectionNodeFilter() {
    }

    public static void pruneNodes(List<CadFinding> failedDetections, CadElementTreeNode root) {
        if (failedDetections.isEmpty()) {
            return;
        }
        ImageNodeFactory.prune(root, finding -> !failedOn(failedDetections, finding));
    }

    private static boolean failedOn(List<CadFinding> failedDetections, ImageFinding finding) {
        ReferencedImageIdentifier image = ImageNodeFactory.referencedImage(finding);
        if (image == null) {
            return false;
        }
        for (CadFinding detection : failedDetections) {
            if (detection.getCode() != null && detection.getCode().equals(finding.getCode())) {
                for (ReferencedImageIdentifier ri : detection.getReferencedImages()) {
                    if (ri.getReferencedSopInstance().equals(image.getReferencedSopInstance())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
