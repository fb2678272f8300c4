package Viewer.Layout;

import Viewer.StudyInfo.LoadedSeries;

import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewInfo;
import com.syrobex.viewer.mammotomo.PresentationSelector;

import java.util.List;
import java.util.function.Predicate;

/**
 * Recognises breast tomosynthesis datasets and filters them as the tomosynthesis presentation
 * selector wants.
 */
public final class TomosynthesisUtils {
    /** Breast Tomosynthesis Image Storage and the enhanced/projection forms under it. */
    private static final String TOMOSYNTHESIS_SOP_CLASS_PREFIX = "1.2.840.10008.5.1.4.1.1.13.1";
    /** X-Ray 3D Angiographic Image Storage, which shares the prefix above but is not breast imaging. */
    private static final String X_RAY_3D_ANGIOGRAPHIC_SOP_CLASS_UID = "1.2.840.10008.5.1.4.1.1.13.1.1";
    /** X-Ray 3D Craniofacial Image Storage, which shares the prefix above but is not breast imaging. */
    private static final String X_RAY_3D_CRANIOFACIAL_SOP_CLASS_UID = "1.2.840.10008.5.1.4.1.1.13.1.2";

    private TomosynthesisUtils() {
    }

    public static boolean isTomosynthesis(MammographyViewInfo viewInfo) {
        return viewInfo.getMammographyView().getModifiers().contains(MammographyViewCode.BTO);
    }

    public static boolean isTomosynthesis(LoadedSeries series) {
        SeriesHeader header = series.getSeriesHeader();
        List<ImageId> imageIds = header == null ? null : header.getImageIds();
        if (imageIds == null || imageIds.isEmpty()) {
            return false;
        }
        String sopClass = header.getImageSopClassUid(imageIds.get(0));
        return sopClass != null && sopClass.startsWith(TOMOSYNTHESIS_SOP_CLASS_PREFIX)
                && !sopClass.equals(X_RAY_3D_ANGIOGRAPHIC_SOP_CLASS_UID)
                && !sopClass.equals(X_RAY_3D_CRANIOFACIAL_SOP_CLASS_UID);
    }

    public static PersistentImageId createPersistentImageId(String seriesInstanceUid, String sopInstanceUid) {
        return new PersistentImageId(seriesInstanceUid, sopInstanceUid);
    }

    /**
     * A series filter that keeps every non-tomosynthesis series and the tomosynthesis series the
     * selector presents.
     */
    public static Predicate<LoadedSeries> createPredicate(PresentationSelector selector, String requester) {
        return series -> {
            if (!isTomosynthesis(series)) {
                return true;
            }
            boolean visible = selector.isVisible(series);
            DebugUtilities.printTrace(requester + ": tomosynthesis series " + series.getSeriesNumber()
                    + (visible ? " kept" : " filtered out"));
            return visible;
        };
    }
}
