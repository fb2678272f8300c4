package MelvaVo;

import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.viewer.export.dicomdir.DicomDirItem;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Decides which options the DICOMDIR export dialog offers: a location selector, an image selector
 * (with the number of series and items it lists) and the round-robin choice.
 */
final class DicomDirOptionsFactory {

    private DicomDirOptionsFactory() {
    }

    /**
     * @return the options by name, or empty when the dialog offers none
     */
    static Optional<Map<String, Object>> create(boolean hasLocationSelector, boolean hasImageSelector,
            List<SeriesHeader> seriesHeaders, List<DicomDirItem> exportItems, boolean includeRoundRobinOption) {
        if (!hasLocationSelector && !hasImageSelector && !includeRoundRobinOption) {
            return Optional.empty();
        }
        Map<String, Object> options = new LinkedHashMap<>();
        options.put("locationSelector", hasLocationSelector);
        options.put("imageSelector", hasImageSelector);
        if (hasImageSelector) {
            options.put("seriesCount", seriesHeaders == null ? 0 : seriesHeaders.size());
            options.put("itemCount", exportItems == null ? 0 : exportItems.size());
        }
        options.put("roundRobin", includeRoundRobinOption);
        return Optional.of(options);
    }
}
