/*
 * Converts a CadReport into a tree of CadElementTreeNode objects. The root holds a plain label
 * string and has one child per impression recommendation. Under each recommendation come its
 * single-image findings, then its composite features. Composite features hold their own findings,
 * and calcification-cluster findings nest their individual calcifications through recursion, so
 * the nodes mirror how the model objects contain one another.
 */
package MelvaVo;

import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.viewer.mammocad.model.CadCompositeFeature;
import com.syrobex.viewer.mammocad.model.CadImpressionRecommendation;
import com.syrobex.viewer.mammocad.model.CadReport;
import com.syrobex.viewer.mammocad.model.CadSingleImageFinding;
import com.syrobex.viewer.mammocad.model.CalcificationClusterFinding;

public class CadElementTreeBuilder {
	public static CadElementTreeNode buildTree(CadReport cadReport) {
		// The root's value is a String rather than a model object, so CadElementTreeWalker starts
		// from the root's children instead of testing the root itself.
		CadElementTreeNode root = new CadElementTreeNode("RootNode");

		for (CadImpressionRecommendation recommendation : cadReport.getImpressionRecommendations()) {
			root.addChild(buildRecommendationNode(recommendation));
		}

		return root;
	}

	private static CadElementTreeNode buildRecommendationNode(
			CadImpressionRecommendation recommendation) {

		CadElementTreeNode node = new CadElementTreeNode(recommendation);

		for (CadSingleImageFinding finding : recommendation.getSingleImageFindings()) {
			node.addChild(buildFindingNode(finding));
		}

		for (CadCompositeFeature compositeFeature : recommendation.getCompositeFeatures()) {
			node.addChild(buildCompositeFeatureNode(compositeFeature));
		}

		return node;
	}

	private static CadElementTreeNode buildFindingNode(CadSingleImageFinding finding) {
		CadElementTreeNode node = new CadElementTreeNode(finding);

		// The type is compared by reference against the shared constant; only clusters are cast
		// and expanded, so every other finding becomes a leaf.
		if (finding.getFindingType() == CodeSequences.CalcificationCluster) {
			for (CadSingleImageFinding child : ((CalcificationClusterFinding) finding).getCalcifications()) {
				node.addChild(buildFindingNode(child));
			}
		}

		return node;
	}

	private static CadElementTreeNode buildCompositeFeatureNode(CadCompositeFeature compositeFeature) {
		CadElementTreeNode node = new CadElementTreeNode(compositeFeature);

		for (CadSingleImageFinding finding : compositeFeature.getSingleImageFindings()) {
			node.addChild(buildFindingNode(finding));
		}

		return node;
	}
}
