/*
 * Describes a request to load a teaching case, holding the case, its presentations, the
 * destination and the image-bed flag for whoever handles the event. The filter it hands to
 * LoadEvent is built once, from the case's series UIDs at construction time, and accepts an object
 * when its series UID is one of them.
 */
package MelvaVo;

import DataModels.PatientModels.Series;

import Viewer.Event.LoadEvent;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.awt.Window;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.Predicate;

/**
 * The load of a teaching case into a frame. Its data filter lets through the series of the case:
 * series objects, data models or series instance UIDs.
 */
public class TeachingCaseLoadRequest extends LoadEvent {

    private final TeachingCase teachingCase;
    private final List<?> presentations;
    private final LoadRequestType destination;
    private final boolean imageBedLoader;

    public TeachingCaseLoadRequest(Window loadingWindow, TeachingCase teachingCase, List<?> presentations,
                                   LoadRequestType destination, boolean imageBedLoader) {
        // caseFilter is static and takes the case as an argument because no field can be used
        // before the super call returns.
        super(loadingWindow, caseFilter(teachingCase));
        this.teachingCase = teachingCase;
        this.presentations = presentations;
        this.destination = destination;
        this.imageBedLoader = imageBedLoader;
    }

    public TeachingCase getTeachingCase() {
        return teachingCase;
    }

    public List<?> getPresentations() {
        return presentations;
    }

    public LoadRequestType getDestination() {
        return destination;
    }

    public boolean isImageBedLoader() {
        return imageBedLoader;
    }

    private static Predicate caseFilter(TeachingCase teachingCase) {
        // The copy gives fast lookups, and later changes to the case's UID list do not reach the
        // filter.
        final Set<String> uids = new HashSet<>(teachingCase.getSeriesUids());
        return object -> {
            if (object instanceof Series) {
                return uids.contains(((Series) object).getSeriesInstanceUid());
            }
            if (object instanceof DataModel) {
                // contains compares with equals, so only a property value equal to one of the UID
                // strings passes.
                return uids.contains(((DataModel) object).getProperty(DicomAttribute.SeriesInstanceUID));
            }
            // Any other object is matched by its string form, so a plain UID string passes; null
            // becomes "null".
            return uids.contains(String.valueOf(object));
        };
    }
}
