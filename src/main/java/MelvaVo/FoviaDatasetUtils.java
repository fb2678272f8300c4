package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.View3D.Fovia.FoviaResliceDataset;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.PrivateElement;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Finds the volume (source and reslice) datasets shown in a viewing window, and tells reslice and
 * reformatted presentation objects apart.
 */
public final class FoviaDatasetUtils {

    private FoviaDatasetUtils() {
    }

    /**
     * Returns the first dataset of the filter's type, shown in the window (directly, or as the
     * source of a shown reslice), that the filter matches; null when there is none.
     */
    public static <T> T findDataset(ViewingFrame frame, DatasetFilter<T> filter) {
        Class<?> type = datasetType(filter);
        for (ImageDataset dataset : shownDatasets(frame)) {
            if (type.isInstance(dataset)) {
                @SuppressWarnings("unchecked")
                T candidate = (T) dataset;
                if (filter.matches(candidate)) {
                    return candidate;
                }
            }
        }
        return null;
    }

    /**
     * A reslice object names the series its volume was built from (the advanced visualization
     * original dataset series UID); other objects only refer to the series they show.
     */
    public static boolean isReslice(DicomObject dicom) throws DicomException {
        return PrivateElement.getPrivateString(dicom, PrivateElement.IMS_IV_ADVANCED_VISUALIZATION_ORIGINAL_DATASET_SERIES_UID) != null;
    }

    /**
     * A reformatted object carries links to the reslice objects made from it.
     */
    public static boolean isReformatted(DicomObject dicom) throws DicomException {
        return !new ReformatLinks(dicom).getReformats().isEmpty();
    }

    private static Set<ImageDataset> shownDatasets(ViewingFrame frame) {
        Set<ImageDataset> datasets = new LinkedHashSet<>();
        if (frame == null || frame.getViewingArea() == null) {
            return datasets;
        }
        for (SeriesView view : frame.getViewingArea().getPanes()) {
            ImageDataset dataset = view.getDataset();
            if (dataset == null) {
                continue;
            }
            datasets.add(dataset);
            if (dataset instanceof FoviaResliceDataset && ((FoviaResliceDataset) dataset).getSourceDataset() != null) {
                datasets.add(((FoviaResliceDataset) dataset).getSourceDataset());
            }
        }
        return datasets;
    }

    /** The dataset class the filter was declared for; Object when it cannot be told. */
    private static Class<?> datasetType(DatasetFilter<?> filter) {
        for (Type type : filter.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == DatasetFilter.class) {
                Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (argument instanceof Class) {
                    return (Class<?>) argument;
                }
            }
        }
        return Object.class;
    }
}
