/*
 * Indexes one parsed CAD report for lookups by image. The constructor builds the report's element
 * tree and prunes it with the failed-detection and processed-image filters. It then creates one
 * tree node per image entry, keyed both by image identifier and by SOP instance UID, and groups
 * the finding and ancillary codes by referenced SOP instance. Last, it picks a findings renderer
 * from the manufacturer. Node lookups fall back to the root and code lookups to an empty set, so
 * none of them returns null.
 */
package com.syrobex.viewer.mammocad.processor;

import DataStructures.CollectionUtilities;

import MelvaVo.CadElementTreeBuilder;
import MelvaVo.CadElementTreeNode;
import MelvaVo.ImageNodeFactory;
import MelvaVo.ProcessedImageNodeFilter;
import MelvaVo.FailedDetectionNodeFilter;
import MelvaVo.UidNodeFactory;

import Viewer.Util.ViewerLog;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.datamodels.dicom.ReferencedSopInstance;
import com.syrobex.viewer.mammocad.model.CadFinding;
import com.syrobex.viewer.mammocad.model.CadFindingSet;
import com.syrobex.viewer.mammocad.model.CadImageEntry;
import com.syrobex.viewer.mammocad.model.CadReport;
import com.syrobex.viewer.mammocad.model.DeviceManufacturer;
import com.syrobex.viewer.mammocad.rendering.FindingsRenderer;
import com.syrobex.viewer.mammocad.rendering.DefaultFindingsRenderer;
import com.syrobex.viewer.mammocad.rendering.RightOnFindingsRenderer;
import com.syrobex.viewer.mammocad.rendering.R2LicenseDetector;
import com.syrobex.viewer.mammocad.rendering.HologicFindingsRenderer;
import com.syrobex.viewer.mammocad.rendering.PeerViewFindingsRenderer;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class MammoCadCodeIndex {

    /**
     * The pruned tree; nodeForImage and nodeForUid fall back to it when no per-image node exists.
     */
    private final CadElementTreeNode rootNode;

    private final Map<ReferencedImageIdentifier, CadElementTreeNode> nodesByImage;
    private final Map<String, CadElementTreeNode> nodesByUid;
    private final Map<ReferencedSopInstance, Set<CodeSequence>> findingCodesBySop;
    private final Map<ReferencedSopInstance, Set<CodeSequence>> ancillaryCodesBySop;
    private final FindingsRenderer markFactory;
    private final DeviceManufacturer manufacturer;
    private final Double score;

    MammoCadCodeIndex(CadReport report) {
        // The tree must be built and pruned first, because the image nodes, UID nodes and R2
        // license detection are all derived from it.
        CadElementTreeNode root = buildRootNode(report);
        rootNode = root;
        nodesByImage = buildImageNodes(report, root);
        nodesByUid = buildUidNodes(report, root);
        markFactory = createMarkFactory(report, root);
        CadFindingSet findingSet = report.getFindingSet();
        // Regular findings feed the finding-code index and ancillary findings feed a separate
        // index; ImageCadResult's status compares the two.
        findingCodesBySop = indexCodesBySop(findingSet.getFindings());
        ancillaryCodesBySop = indexCodesBySop(findingSet.getAncillaryFindings());
        manufacturer = report.getManufacturer();
        score = report.getScore();
    }

    /**
     * Groups each finding's code under every SOP instance it references: A(code X) on sop1 and
     * sop2 plus B(code X) on sop1 give sop1 {X} and sop2 {X}. The sets drop duplicates, and a
     * finding without referenced images adds nothing.
     */
    private static Map<ReferencedSopInstance, Set<CodeSequence>> indexCodesBySop(List<CadFinding> findings) {
        Map<ReferencedSopInstance, Set<CodeSequence>> aggregateMap = new HashMap<>();
        for (CadFinding finding : findings) {
            for (ReferencedImageIdentifier ri : finding.getReferencedImages()) {
                Set<CodeSequence> findingCodes =
                        aggregateMap.get(ri.getReferencedSopInstance());
                if (findingCodes == null) {
                    findingCodes = new HashSet<>();
                    aggregateMap.put(ri.getReferencedSopInstance(), findingCodes);
                }
                findingCodes.add(finding.getCode());
            }
        }
        return CollectionUtilities.finalMap(aggregateMap);
    }

    Set<CodeSequence> findingCodes(ReferencedSopInstance ri) {
        Set<CodeSequence> codes = findingCodesBySop.get(ri);
        return codes == null ? Collections.emptySet() : codes;
    }

    Set<CodeSequence> ancillaryCodes(ReferencedSopInstance ri) {
        Set<CodeSequence> codes = ancillaryCodesBySop.get(ri);
        return codes == null ? Collections.emptySet() : codes;
    }

    /**
     * An image the report does not list gets the whole root tree rather than null.
     */
    CadElementTreeNode nodeForImage(ReferencedImageIdentifier ri) {
        CadElementTreeNode result = nodesByImage.get(ri);
        return result == null ? rootNode : result;
    }

    /**
     * Same fallback to the root as nodeForImage, keyed by SOP instance UID.
     */
    CadElementTreeNode nodeForUid(String key) {
        CadElementTreeNode result = nodesByUid.get(key);
        return result == null ? rootNode : result;
    }

    FindingsRenderer getMarkFactory() {
        return markFactory;
    }

    DeviceManufacturer getManufacturer() {
        return manufacturer;
    }

    private static CadElementTreeNode buildRootNode(CadReport report) {
        CadElementTreeNode root = CadElementTreeBuilder.buildTree(report);
        // Both filters prune the root in place, the failed-detection one driven by ancillary
        // findings and the processed-image one by regular findings.
        FailedDetectionNodeFilter.pruneNodes(report.getFindingSet().getAncillaryFindings(), root);
        ProcessedImageNodeFilter.pruneNodes(report.getFindingSet().getFindings(), root);
        return root;
    }

    private static Map<ReferencedImageIdentifier, CadElementTreeNode> buildImageNodes(CadReport report,
            CadElementTreeNode root) {
        Map<ReferencedImageIdentifier, CadElementTreeNode> result = new HashMap<>();
        for (CadImageEntry imageEntry : report.getImageEntries()) {
            // Entries with equal image identifiers overwrite each other, so the last one wins.
            result.put(
                    imageEntry.getImageIdentifier(),
                    ImageNodeFactory.createNode(root, imageEntry.getImageIdentifier()));
        }
        return CollectionUtilities.finalMap(result);
    }

    private static Map<String, CadElementTreeNode> buildUidNodes(CadReport report,
            CadElementTreeNode root) {
        Map<String, CadElementTreeNode> result = new HashMap<>();
        for (CadImageEntry imageEntry : report.getImageEntries()) {
            // Entries sharing a SOP instance UID overwrite each other here, so the last one wins.
            result.put(
                    imageEntry.getImageIdentifier().getSopInstanceUid(),
                    UidNodeFactory.createNode(root, imageEntry.getImageIdentifier().getSopInstanceUid()));
        }
        return CollectionUtilities.finalMap(result);
    }

    /**
     * iCAD, Siemens and Philips share the default renderer, Hologic has its own, and R2 depends on
     * the license detected in the pruned tree. An R2 report with any other license yields null
     * without a warning; any other manufacturer is logged and yields null.
     */
    private static FindingsRenderer createMarkFactory(CadReport report, CadElementTreeNode root) {
        switch (report.getManufacturer()) {
            case iCAD:
                return new DefaultFindingsRenderer();
            case Hologic:
                return new HologicFindingsRenderer();
            case R2_Technology:
                switch (R2LicenseDetector.detectLicense(root)) {
                    case RIGHT_ON:
                        return new RightOnFindingsRenderer();
                    case PEER_VIEW:
                        return new PeerViewFindingsRenderer();
                    default:
                        return null;
                }
            case Siemens:
                return new DefaultFindingsRenderer();
            case Philips:
                return new DefaultFindingsRenderer();
            default:
                ViewerLog.logWarning("Cannot detect Cad Mark Factory of manufacturer " + report.getManufacturer().getIdString()
                        + " for report " + report.getReportId());
                return null;
        }
    }

    public Double getScore() {
        return score;
    }
}
