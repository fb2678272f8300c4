package MelvaVo;

import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;

/**
 * Makes the CAD tree of one SOP instance: a copy of the report's tree holding only the findings
 * drawn on any frame of that instance.
 */
public final class UidNodeFactory {

    private UidNodeFactory() {
    }

    public static CadElementTreeNode createNode(CadElementTreeNode root, String sopInstanceUid) {
        CadElementTreeNode copy = CadElementTreeCopier.copyTree(root);
        ImageNodeFactory.prune(copy, finding -> {
            ReferencedImageIdentifier image = ImageNodeFactory.referencedImage(finding);
            return image != null && sopInstanceUid.equals(image.getSopInstanceUid());
        });
        return copy;
    }
}
