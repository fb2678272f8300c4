package MelvaVo;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.viewer.mammocad.model.ImageFinding;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the CAD findings of a tree (usually the tree of one image) by finding type. A cluster
 * counts once; the calcifications inside it are not counted again.
 */
public final class CadFindingCounter {

    private CadFindingCounter() {
    }

    public static Map<CodeSequence, Integer> countFindings(CadElementTreeNode node) {
        final Map<CodeSequence, Integer> counts = new HashMap<>();
        new CadElementTreeWalker() {
            @Override
            protected boolean shouldDescendFinding(ImageFinding finding) {
                counts.merge(finding.getCode(), 1, Integer::sum);
                return false;
            }
        }.walk(node);
        return counts;
    }
}
