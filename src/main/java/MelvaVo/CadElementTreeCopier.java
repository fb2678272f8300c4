/*
 * Recursively copies a node tree into new nodes in the same order, while sharing each original
 * value object.
 */
package MelvaVo;

public class CadElementTreeCopier {
	public static CadElementTreeNode copyTree(CadElementTreeNode sourceTree) {
		CadElementTreeNode result = new CadElementTreeNode(sourceTree.getValue());

		for (CadElementTreeNode child : sourceTree.getChildren()) {
			result.addChild(copyTree(child));
		}

		return result;
	}
}
