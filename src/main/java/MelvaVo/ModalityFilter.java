/*
 * Decides from a series' modality string alone whether it can be displayed: a series is hidden
 * when its modality is KO or when ModalityRules excludes it, and shown otherwise.
 */
package MelvaVo;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.function.Predicate;

public class ModalityFilter {

    private static final ImmutableSet<String> keyObjectModalities = ImmutableSet.of("KO");
    /**
     * Either test matching is enough to hide the series.
     */
    private static final Predicate<String> excludedModalityFilter = modalityPredicate().or(keyObjectPredicate());

    public static boolean isDisplayable(SeriesHeader header) {
        String modality = header.getSeriesModality();
        return !excludedModalityFilter.test(modality);
    }

    private static Predicate<String> keyObjectPredicate() {
        return ModalityRules::isExcluded;
    }

    private static Predicate<String> modalityPredicate() {
        return keyObjectModalities::contains;
    }

}
