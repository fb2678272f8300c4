package com.syrobex.viewer.mainframe.load;

import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Gui.Mainframe.MainframeContainer;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

/**
 * Opens the frame for a work item: a frame that already shows it, otherwise the frame the load
 * request asks for.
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
        // Only the open frames are asked: asking for the current frame would open one when none is open.
        if (container.applyPredicate(LoaderUtilities.matchingFramePredicate(itemId))) {
            return container.getActiveFrame();
        }
        return LoaderUtilities.openFrameForLoad(container, context, itemId);
    }
}
