package Viewer.TeachingFile;

import DataModels.SearchFramework.SearchModelProperty;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.FrameContainer;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.teachingfile.TeachingCase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The teaching files of a session: what the search panes search on and the objects they found.
 * Opened cases load into the session's frames.
 */
public class TeachingFileManager implements FrameContainer {

    private final ViewerSession session;
    private final Map<TeachingFileObjectType, List<?>> objects = new EnumMap<>(TeachingFileObjectType.class);
    private final SearchModelProperty[] masterProperties = {
        property(TeachingCase.Property.CaseId), property(TeachingCase.Property.Description),
        property(TeachingCase.Property.Keywords), property(TeachingCase.Property.PatientId),
        property(TeachingCase.Property.StudyDate), property(TeachingCase.Property.CreatedBy),
        property(TeachingCase.Property.CreatedOn), property(TeachingCase.Property.LastModifiedBy),
        property(TeachingCase.Property.LastModifiedOn) };
    private final SearchModelProperty[] detailProperties = {
        property(DicomAttribute.SeriesDescription), property(DicomAttribute.Modality),
        property(DicomAttribute.SeriesDate), property(DicomAttribute.SeriesInstanceUID) };

    public TeachingFileManager(ViewerSession session) {
        this.session = session;
    }

    private static SearchModelProperty property(ModelProperty<?> property) {
        return new SearchModelProperty(property.getType(), property.getName(), property.getLabel(), property.getName());
    }

    public ViewerSession getSession() {
        return session;
    }

    public SearchModelProperty[] getMasterProperties() {
        return masterProperties.clone();
    }

    public SearchModelProperty[] getDetailProperties() {
        return detailProperties.clone();
    }

    /** The type of each searchable property, by name. */
    public Map<String, Class<?>> getTypeMap() {
        Map<String, Class<?>> types = new LinkedHashMap<>();
        for (SearchModelProperty property : masterProperties) {
            types.put(property.getName(), property.getType());
        }
        for (SearchModelProperty property : detailProperties) {
            types.put(property.getName(), property.getType());
        }
        return types;
    }

    /** The query options the site offers, from the control file (TeachingFiles/QueryOptions). */
    public List<String> getQueryOptions() {
        if (session.getControlFile() == null) {
            return Collections.emptyList();
        }
        List<String> options = session.getControlFile().GetValueArray("TeachingFiles", "QueryOptions", ",");
        return options == null ? Collections.<String>emptyList() : options;
    }

    public synchronized List<?> getObjects(TeachingFileObjectType type) {
        List<?> list = objects.get(type);
        return list == null ? Collections.emptyList() : list;
    }

    public synchronized void setObjects(TeachingFileObjectType type, List<?> list) {
        objects.put(type, list == null ? Collections.emptyList() : new ArrayList<>(list));
    }

    @Override
    public ViewingFrame getCurrentFrame() {
        return session.getMainframeModel().getCurrentFrame();
    }

    @Override
    public ViewingFrame getPrimaryFrame() {
        return session.getMainframeModel().getPrimaryFrame();
    }

    @Override
    public ViewingFrame getNewFrame() {
        return session.getMainframeModel().getNewFrame();
    }

    @Override
    public void setActiveFrame(ViewingFrame frame) {
        session.getMainframeModel().setActiveFrame(frame);
    }
}
