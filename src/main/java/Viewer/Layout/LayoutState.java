package Viewer.Layout;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.StudyInfo.Study;

import com.syrobex.worklist.integration.OrderId;

import java.util.List;
import java.util.Objects;

/**
 * What a frame's layout is made of now: its study and order, and the dataset inspectors of the
 * studies it may show.
 */
public class LayoutState {
    private final ViewingLayout mLayout;
    private final LayoutManager mLayoutManager;
    private final DatasetInspectorCacheManager mDataContext;

    public LayoutState(ViewingFrame frame, ViewingLayout layout, LayoutManager layoutManager) {
        mLayout = Objects.requireNonNull(layout);
        mLayoutManager = Objects.requireNonNull(layoutManager);
        mDataContext = new DatasetInspectorCacheManager(frame);
    }

    /** The studies related to the entry's study in the frame: the patient's other studies, newest first. */
    public static List<Study> findRelatedStudies(StudyTimelineEntry entry, ViewingFrame frame) {
        return StudyPriorUtilities.findPriors(entry, frame);
    }

    /** The study the layout was made for; null before any layout. */
    public Study getLayoutStudy() {
        return mLayoutManager.getLayoutStudy();
    }

    /** The order the layout shows; null before any layout. */
    public OrderId getOrderId() {
        return mLayoutManager.getOrder();
    }

    /** What the views show. */
    public ViewingLayout.ViewingGrid getViewingGrid() {
        return mLayout.getViewingGrid();
    }

    /** The studies of the layout's timeline. */
    public ViewingLayout.StudyModel getStudyContext() {
        return mLayout.getStudyModel();
    }

    /** The dataset inspectors of the layout's studies. */
    public DatasetInspectorCacheManager getDataContext() {
        return mDataContext;
    }
}
