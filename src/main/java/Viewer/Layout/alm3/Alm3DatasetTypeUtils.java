package Viewer.Layout.alm3;

import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityConverter;

import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeMatch;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeUId;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewMatch;
import com.syrobex.viewer.layout.alm3.viewattributematches.AnyModalityViewAttributeMatches;

import java.util.Map;
import java.util.Optional;

/**
 * Reads the modality of library dataset types.
 */
public final class Alm3DatasetTypeUtils {

    private Alm3DatasetTypeUtils() {
    }

    /**
     * The logical modality of the view matches: that of the match of the modality attribute, whose
     * name is a DICOM modality. Empty when there is none or its name is no known modality.
     */
    public static Optional<LogicalModality> extractModality(Map<Alm3ViewMatch, Alm3ViewAttributeUId> viewMatches) {
        return viewMatches.entrySet().stream()
                .filter(entry -> AnyModalityViewAttributeMatches.ANY_ATTRIBUTE_MODALITY_ID.equals(entry.getValue()))
                .map(entry -> entry.getKey().getName())
                .filter(Optional::isPresent)
                .map(name -> ModalityConverter.toLogicalModality(name.get()))
                .filter(modality -> !LogicalModality.UNKNOWN.equals(modality))
                .findFirst();
    }

    /** The library value of the modality attribute for a logical modality. */
    public static Optional<Alm3ViewAttributeMatch> getViewAttributeMatch(LogicalModality modality) {
        return AnyModalityViewAttributeMatches.getModalityMatch(modality).map(Alm3ViewAttributeMatch.class::cast);
    }
}
