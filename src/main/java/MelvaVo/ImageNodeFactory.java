package MelvaVo;

import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.viewer.mammocad.model.ImageFinding;

import java.util.function.Predicate;

/**
 * Makes the CAD tree of one image (frame): a copy of the report's tree holding only the findings
 * drawn on that image.
 */
public final class ImageNodeFactory {

    private ImageNodeFactory() {
    }

    public static CadElementTreeNode createNode(CadElementTreeNode root, ReferencedImageIdentifier image) {
        CadElementTreeNode copy = CadElementTreeCopier.copyTree(root);
        prune(copy, finding -> image.equals(referencedImage(finding)));
        return copy;
    }

    static ReferencedImageIdentifier referencedImage(ImageFinding finding) {
        return finding.getCadGeometry() == null ? null : finding.getCadGeometry().getReferencedImage();
    }

    /**
     * Removes from the tree every finding (with what lies below it) that the filter refuses.
     * Recommendations and composite features stay, with the findings that are kept.
     */
    static void prune(CadElementTreeNode tree, Predicate<ImageFinding> keep) {
        new CadElementTreeWalker() {
            @Override
            protected boolean shouldDescendFinding(ImageFinding finding) {
                if (!keep.test(finding)) {
                    currentNode.removeFromParent();
                    return false;
                }
                return true;
            }
        }.walk(tree);
    }
}
