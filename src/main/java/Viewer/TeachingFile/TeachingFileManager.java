/*
 * Serves the teaching file search panes and opens case viewers for a session. It supplies the
 * property lists for the case and series columns, a name-to-type map across both, and the site's
 * query options from the control file, and it holds the found objects per object type. As a
 * FrameContainer it hands out the last case viewer while the session still lists it, or else
 * builds a new one. A new viewer is a ViewingFrame with its own TeachingFileSessionContext and
 * TeachingFileViewerController, wired through a wrapping frame factory and added to the session.
 */
package Viewer.TeachingFile;

import DataModels.SearchFramework.SearchModelProperty;

import MelvaVo.TeachingCaseLoadRequest;
import MelvaVo.TeachingCaseSelectedEvent;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.MainframeRegistry;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.ViewingFrameFactory;
import Viewer.Handler.CloseHandler;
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
 * Opened cases load into case viewers, windows of their own.
 */
public class TeachingFileManager implements FrameContainer {

    private final ViewerSession session;
    /**
     * The frame made by the latest getNewFrame; it may since have closed, which getCurrentFrame
     * checks before reuse.
     */
    private ViewingFrame caseViewer;
    /**
     * One list per object type, replaced whole by setObjects and read through synchronized methods
     * on this manager.
     */
    private final Map<TeachingFileObjectType, List<?>> objects = new EnumMap<>(TeachingFileObjectType.class);
    /**
     * Columns of the case list; detailProperties below are the columns of a case's series.
     */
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
        // The property's name fills both the name and the last argument.
        return new SearchModelProperty(property.getType(), property.getName(), property.getLabel(), property.getName());
    }

    public ViewerSession getSession() {
        return session;
    }

    public SearchModelProperty[] getMasterProperties() {
        // Returns a new array, so callers reordering or replacing entries leave the manager's
        // array intact; the property objects themselves are shared.
        return masterProperties.clone();
    }

    public SearchModelProperty[] getDetailProperties() {
        return detailProperties.clone();
    }

    /** The type of each searchable property, by name. */
    public Map<String, Class<?>> getTypeMap() {
        // Insertion order puts master names before detail names. A detail name equal to a master
        // name would overwrite that type but keep its earlier position.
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
        // The entry is split on commas; a missing control file or a null result both give an empty
        // list.
        List<String> options = session.getControlFile().GetValueArray("TeachingFiles", "QueryOptions", ",");
        return options == null ? Collections.<String>emptyList() : options;
    }

    public synchronized List<?> getObjects(TeachingFileObjectType type) {
        List<?> list = objects.get(type);
        return list == null ? Collections.emptyList() : list;
    }

    public synchronized void setObjects(TeachingFileObjectType type, List<?> list) {
        // Stores a copy, so later changes to the caller's list do not show here. getObjects
        // returns the stored list itself, and a null list is stored as an empty one.
        objects.put(type, list == null ? Collections.emptyList() : new ArrayList<>(list));
    }

    /** The case viewer opened last, while it is open; else a new one. */
    @Override
    public synchronized ViewingFrame getCurrentFrame() {
        // If the last viewer is no longer among the session's mainframes, a new viewer is opened
        // and replaces it as caseViewer.
        return caseViewer != null && session.getMainframes().contains(caseViewer) ? caseViewer : getNewFrame();
    }

    @Override
    public ViewingFrame getPrimaryFrame() {
        // May open a new case viewer, as getCurrentFrame does.
        return getCurrentFrame();
    }

    /**
     * Opens a case viewer: a viewing window whose {@link TeachingFileViewerController} makes its close
     * handler and hears of each case loaded into it, as the window's case.
     */
    @Override
    public synchronized ViewingFrame getNewFrame() {
        // Each viewer gets its own context and controller, so cases shown in one viewer do not
        // reach another.
        final TeachingFileSessionContext sessionContext = new TeachingFileSessionContext(session);
        final TeachingFileViewerController controller = new TeachingFileViewerController(sessionContext,
                session.getRelevantPriorManagerProvider(), session.getImageAvailabilityStatusManagerProvider());
        final ViewingFrameFactory windows = ViewingFrameFactory.forSession(session);
        // The wrapper delegates to the session's factory except for close handlers, which the
        // controller creates, and release, which frees the controller before the session's
        // factory.
        final ViewingFrame frame = new ViewingFrame(session, new ViewingFrameFactory() {
            @Override
            public MainframeRegistry getFrameRegistry() {
                return windows.getFrameRegistry();
            }

            @Override
            public boolean isRestorePending(ViewingFrame frame) {
                return windows.isRestorePending(frame);
            }

            @Override
            public CloseHandler createCloseHandler(ViewingFrame frame) {
                return controller.createCloseHandler(frame);
            }

            @Override
            public boolean isLocked() {
                return windows.isLocked();
            }

            @Override
            public void release() {
                controller.release();
                windows.release();
            }
        }, FrameExtender.FrameType.VIEWER);
        // The controller and the context are tied to the frame before it gets listeners, is added
        // to the session or is shown.
        controller.attachFrame(frame);
        sessionContext.setActiveFrame(frame);
        // A case loaded into the window (the load's event names it) is the case the controller shows.
        frame.addListener(TeachingCaseLoadRequest.class, event -> frame.fireEvent(
                new TeachingCaseSelectedEvent(frame, ((TeachingCaseLoadRequest) event).getTeachingCase(), false)));
        session.addViewingFrame(frame);
        frame.setVisible(true);
        setActiveFrame(frame);
        // Set last, after the frame is registered, shown and made active.
        caseViewer = frame;
        return frame;
    }

    @Override
    public void setActiveFrame(ViewingFrame frame) {
        // Only the session's active mainframe changes; caseViewer is untouched.
        session.getMainframeModel().setActiveFrame(frame);
    }
}
