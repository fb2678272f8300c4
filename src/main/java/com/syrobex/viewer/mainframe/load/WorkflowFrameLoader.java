package com.syrobex.viewer.mainframe.load;

import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Gui.Mainframe.MainframeContainer;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

/**
 * Opens the frame for a work item: the current frame if it already shows it, otherwise the
 * frame the load request asks for.
 */
public final class WorkflowFrameLoader {

    private WorkflowFrameLoader() {
    }

    /** The work item (accession, patient, study) a data model belongs to. */
    public static UniversalWorkflowItemId getWorkflowItemId(DataModel model) {
        return new UniversalWorkflowItemId(
                (String) model.getProperty(DicomAttribute.AccessionNumber),
                (String) model.getProperty(DicomAttribute.PatientID),
                (String) model.getProperty(DicomAttribute.StudyInstanceUID));
    }

    /**
     * Returns the frame to load the work item into, or null if none can take it.
     */
    public static ViewingFrame openFrame(MainframeContainer container, LoadContext context, UniversalWorkflowItemId itemId) {
        ViewingFrame current = container.getCurrentFrame();
        if (current != null && LoaderUtilities.matchingFramePredicate(itemId).apply(current)) {
            container.setActiveFrame(current);
            return current;
        }
        return LoaderUtilities.openFrameForLoad(container, context, itemId);
    }
}
