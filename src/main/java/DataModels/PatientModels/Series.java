/*
 * Stores a series as a property map keyed by the typed constants in the nested Property class. The
 * constructor sets only the two UIDs; the date, modality, number, image count and description are
 * left for callers to set through the inherited setProperty. getUidList turns a collection of
 * series into their series UIDs, in iteration order.
 */
package DataModels.PatientModels;

import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * A series as a search result row: its UIDs and the values shown for it.
 */
public class Series extends MapDataModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The properties of a series.
     */
    public static final class Property {

        /**
         * Each constant fixes the type of the value stored under it, so getProperty with
         * NumberOfImages yields an Integer and with SeriesDateTime a Date.
         */
        public static final ModelProperty<String> SeriesInstanceUid =
                new ModelProperty<>(String.class, "Series Instance UID");
        public static final ModelProperty<String> StudyInstanceUid =
                new ModelProperty<>(String.class, "Study Instance UID");
        public static final ModelProperty<Date> SeriesDateTime = new ModelProperty<>(Date.class, "Series Date Time");
        public static final ModelProperty<String> Modality = new ModelProperty<>(String.class, "Modality");
        public static final ModelProperty<String> SeriesNumber = new ModelProperty<>(String.class, "Series Number");
        public static final ModelProperty<Integer> NumberOfImages =
                new ModelProperty<>(Integer.class, "Number of Images");
        public static final ModelProperty<String> SeriesDescription =
                new ModelProperty<>(String.class, "Series Description");

        /**
         * The private constructor keeps Property a holder of constants only.
         */
        private Property() {
        }
    }

    public Series(String seriesInstanceUid, String studyInstanceUid) {
        setProperty(Property.SeriesInstanceUid, seriesInstanceUid);
        setProperty(Property.StudyInstanceUid, studyInstanceUid);
    }

    public String getSeriesInstanceUid() {
        return getProperty(Property.SeriesInstanceUid);
    }

    public String getStudyInstanceUid() {
        return getProperty(Property.StudyInstanceUid);
    }

    /**
     * @param series {@link Series} objects
     * @return their series instance UIDs, in order
     */
    public static List<String> getUidList(Collection<?> series) {
        List<String> uids = new ArrayList<>();
        for (Object each : series) {
            // Each element is cast, so any element that is not a Series makes the call throw
            // ClassCastException. An empty collection gives an empty list.
            uids.add(((Series) each).getSeriesInstanceUid());
        }
        return uids;
    }
}
