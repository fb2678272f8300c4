/*
 * Per-image view of a CAD report: the constructor renders the findings of one image node into
 * renderables grouped by layer, counts the findings per code and derives a detection status from
 * the finding codes and code sequences passed in. Getters expose renderables and layers for
 * display. getReportLines and getFindingCountLines build text through MammoCadStatusFormatter, and
 * the overall figure comes from the owning MammoCadReportResult's total counts. Every value is
 * computed once in the constructor.
 */
package com.syrobex.viewer.mammocad.processor;

import DataStructures.CollectionUtilities;
import DataStructures.Pair;

import MelvaVo.CadElementTreeNode;
import MelvaVo.CadFindingCounter;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.lib.rendering.renderableobject.RenderableObject;
import com.syrobex.lib.rendering.renderableobject.RenderableText;
import com.syrobex.viewer.mammocad.model.CadImageEntry;
import com.syrobex.viewer.mammocad.model.DeviceManufacturer;
import com.syrobex.viewer.mammocad.processor.MammoCadReportProcessor.ImageCadDetectionStatus;
import com.syrobex.viewer.mammocad.rendering.FindingsRenderer;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;

public class ImageCadResult {

    private final MammoCadReportResult owner;

    private final CadImageEntry imageModel;

    /**
     * Keyed by layer id; when no renderer exists the map is empty, so the image shows no marks
     * while counts and status still work.
     */
    private final Map<Integer, List<Pair<RenderableObject, RenderableText>>> renderablesByLayer;
    private final Map<CodeSequence, Integer> findingCounts;
    private final ImageCadDetectionStatus detectionStatus;
    private final Set<CodeSequence> codeSequences;
    private final DeviceManufacturer manufacturer;
    private final Double threshold;

    /**
     * This is just a cache of the keySet of renderablesByLayer.
     */
    private final Set<Integer> layerIds;

    ImageCadResult(MammoCadReportResult owner, CadImageEntry imageModel, CadElementTreeNode imageNode,
            FindingsRenderer findingsRenderer, Set<CodeSequence> findingCodes, Set<CodeSequence> codeSequences,
            DeviceManufacturer manufacturer, Double threshold) {
        this.owner = owner;
        this.imageModel = imageModel;
        // The renderer is null when MammoCadCodeIndex found no mark factory, for example an R2
        // report with an unrecognised license.
        renderablesByLayer = findingsRenderer == null ? Collections.emptyMap()
                : findingsRenderer.renderFindings(imageNode);
        layerIds = renderablesByLayer.keySet();
        findingCounts = CadFindingCounter.countFindings(imageNode);
        // The code sequences serve both as the ancillary set for the status and as the input to
        // the status lines.
        detectionStatus = detectStatus(findingCodes, codeSequences);
        this.codeSequences = codeSequences;
        this.manufacturer = manufacturer;
        this.threshold = threshold;
    }

    /**
     * Flattens every layer into one list, following the map's layer order.
     */
    public List<Pair<RenderableObject, RenderableText>> getRenderables() {
        return CollectionUtilities.finalList(renderablesByLayer.values().stream()
                .flatMap(Collection::stream)
                .collect(Collectors.toList()));
    }

    /**
     * Returns null for a layer id that has no renderables.
     */
    public List<Pair<RenderableObject, RenderableText>> getRenderablesForLayer(Integer layerId) {
        return renderablesByLayer.get(layerId);
    }

    public Set<Integer> getLayerIds() {
        return Collections.unmodifiableSet(layerIds);
    }

    public ImageCadDetectionStatus getDetectionStatus() {
        return detectionStatus;
    }

    /**
     * Sums counts only when detection at least partly succeeded: image counts {mass 2, calc 1}
     * against report totals summing to 7 pass 3 and 7; FAILED or NOT_ATTEMPTED pass 0 and 0.
     */
    public String[] getReportLines() {
        int findingsCount = 0;
        int totalFindingsCount = 0;
        if (detectionStatus == ImageCadDetectionStatus.SUCCEEDED
                || detectionStatus == ImageCadDetectionStatus.PARTIALLY_SUCCEEDED) {
            for (Integer count : findingCounts.values()) {
                findingsCount += count;
            }
            for (Integer count : owner.getTotalCounts().values()) {
                totalFindingsCount += count;
            }
        }
        return MammoCadStatusFormatter.formatStatusLines(
                detectionStatus,
                codeSequences,
                findingsCount,
                totalFindingsCount);
    }

    /**
     * Only Hologic reports get per-code count lines, and only when detection at least partly
     * succeeded; otherwise the result is an empty array, never null.
     */
    public String[] getFindingCountLines() {
        if (manufacturer != DeviceManufacturer.Hologic) {
            return ArrayUtils.EMPTY_STRING_ARRAY;
        }
        if (detectionStatus == ImageCadDetectionStatus.SUCCEEDED
                || detectionStatus == ImageCadDetectionStatus.PARTIALLY_SUCCEEDED) {
            return MammoCadStatusFormatter.formatFindingCounts(findingCounts);
        }
        return ArrayUtils.EMPTY_STRING_ARRAY;
    }

    public CadImageEntry getImageModel() {
        return imageModel;
    }

    public DeviceManufacturer getManufacturer() {
        return manufacturer;
    }

    public Double getThreshold() {
        return threshold;
    }

    /**
     * Finding codes only give SUCCEEDED, both kinds give PARTIALLY_SUCCEEDED, ancillary codes only
     * give FAILED and neither gives NOT_ATTEMPTED; both sets must be non-null.
     */
    private static ImageCadDetectionStatus detectStatus(Set<CodeSequence> findingCodes,
            Set<CodeSequence> ancillaryFindingCodes) {
        boolean hasFindingCodes = findingCodes.size() > 0;
        boolean hasAncillaryCodes = ancillaryFindingCodes.size() > 0;
        if (hasFindingCodes && !hasAncillaryCodes) {
            return ImageCadDetectionStatus.SUCCEEDED;
        } else if (hasFindingCodes && hasAncillaryCodes) {
            return ImageCadDetectionStatus.PARTIALLY_SUCCEEDED;
        } else if (!hasFindingCodes && hasAncillaryCodes) {
            return ImageCadDetectionStatus.FAILED;
        } else {
            return ImageCadDetectionStatus.NOT_ATTEMPTED;
        }
    }

    /**
     * Returns the per-code count map itself to callers in this package.
     */
    Map<CodeSequence, Integer> getCounts() {
        return findingCounts;
    }
}
