/*
 * Walks a node tree depth-first in child order, letting subclasses prune subtrees through three
 * per-type hooks and react once when the walk ends. Each visited node is stored in currentNode
 * before its hook runs, so a hook can read or edit the node it is judging. The root passed to walk
 * is never tested itself; only its descendants are.
 */
package MelvaVo;

import com.syrobex.viewer.mammocad.model.CadCompositeFeature;
import com.syrobex.viewer.mammocad.model.CadImpressionRecommendation;
import com.syrobex.viewer.mammocad.model.CadSingleImageFinding;
import com.syrobex.viewer.mammocad.model.CompositeFeature;
import com.syrobex.viewer.mammocad.model.ImageFinding;
import com.syrobex.viewer.mammocad.model.Recommendation;

import java.util.ArrayList;

public abstract class CadElementTreeWalker {
	protected CadElementTreeNode currentNode;

	public void walk(CadElementTreeNode tree) {
		// iterate over a copy so that subclasses may modify the tree while walking
		for (CadElementTreeNode child : new ArrayList<CadElementTreeNode>(tree.getChildren())) {
			walkNode(child);
		}

		// Runs after every top-level subtree has been visited and receives the root, so subclasses
		// can inspect the finished result.
		onWalkComplete(tree);
	}

	private void walkNode(CadElementTreeNode node) {
		currentNode = node;

		if (shouldDescend(node)) {
			for (CadElementTreeNode child : new ArrayList<CadElementTreeNode>(node.getChildren())) {
				walkNode(child);
			}
		}
	}

	private boolean shouldDescend(CadElementTreeNode node) {
		Object value = node.getValue();

		if (value instanceof CadSingleImageFinding) {
			return shouldDescendFinding((CadSingleImageFinding) value);
		} else if (value instanceof CadCompositeFeature) {
			return shouldDescendCompositeFeature((CadCompositeFeature) value);
		} else if (value instanceof CadImpressionRecommendation) {
			return shouldDescendRecommendation((CadImpressionRecommendation) value);
		} else {
			// Any value other than the three model types, such as the builder's root label string,
			// ends the walk with this exception.
			throw new IllegalArgumentException("Unexpected CadElementTreeNode.");
		}
	}

	protected boolean shouldDescendRecommendation(Recommendation recommendation) {
		return true;
	}

	protected boolean shouldDescendCompositeFeature(CompositeFeature compositeFeature) {
		return true;
	}

	protected boolean shouldDescendFinding(ImageFinding finding) {
		return true;
	}

	protected void onWalkComplete(CadElementTreeNode tree) {
	}
}
