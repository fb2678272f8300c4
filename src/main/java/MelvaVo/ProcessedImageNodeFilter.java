package MelvaVo;

import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.datamodels.dicom.ReferencedSopInstance;
import com.syrobex.viewer.mammocad.model.CadFinding;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Brings the successful detections of a CAD report into its tree: when the report lists the
 * images its detections ran on, only findings on those images are shown. A report that lists no
 * successful detection leaves the tree as it is.
 */
public final class ProcessedImageNodeFilter {

    private ProcessedImageNodeFilter() {
    }

    public static void pruneNodes(List<CadFinding> detections, CadElementTreeNode root) {
        final Set<ReferencedSopInstance> processed = new HashSet<>();
        for (CadFinding detection : detections) {
            for (ReferencedImageIdentifier image : detection.getReferencedImages()) {
                processed.add(image.getReferencedSopInstance());
            }
        }
        if (processed.isEmpty()) {
            return;
        }
        ImageNodeFactory.prune(root, finding -> {
            ReferencedImageIdentifier image = ImageNodeFactory.referencedImage(finding);
            return image == null || processed.contains(image.getReferencedSopInstance());
        });
    }
}
