/*
 * Opens and closes viewer frames for a worklist item identified by a patient id and an accession.
 * Both actions are posted to the Swing event thread, so they return before the frame changes.
 * Closing finds the first open mainframe whose load manager's workflow item matches both values,
 * and does nothing if no frame matches.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.LoadLifetimeManager;
import Viewer.Gui.Mainframe.MainframeOpener;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.commonidentifiers.AccessionNumber;
import com.syrobex.datamodels.commonidentifiers.PatientId;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.workflow.WorklistLoadType;

import java.util.Optional;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;

/**
 * Opens and closes viewer frames for worklist items.
 */
public class WorklistNavigator
{
    public static void openWorklistItem(ViewerSession session, PatientId patientId, AccessionNumber accession, WorklistLoadType loadType)
    {
        // Deferred to the event thread, so the caller does not wait for the frame to open.
        SwingUtilities.invokeLater(() -> {
            MainframeOpener.open(patientId.getValue(), accession.getValue(),
                    session, "", loadType, Optional.empty());
        });
    }

    public static void closeWorklistItem(ViewerSession session, PatientId patientId, AccessionNumber accession)
    {
        SwingUtilities.invokeLater(() -> {
            // The lookup also runs on the event thread, so it sees frames opened by calls queued
            // before it.
            findOpenFrame(session, patientId, accession)
                    .ifPresent(ViewingFrame::close);
        });
    }

    public static Optional<ViewingFrame> findOpenFrame(ViewerSession session, PatientId patientId, AccessionNumber accession)
    {
        return session.getMainframes().stream()
                .filter(frameMatches(patientId, accession))
                .findFirst();
    }

    /**
     * Chains the test from frame to load lifetime manager to workflow item id, so all three
     * predicates apply the same match.
     */
    public static Predicate<? super ViewingFrame> frameMatches(PatientId patientId, AccessionNumber accession)
    {
        return frame -> queueMatches(patientId, accession).test(frame.getLoadLifetimeManager());
    }
    
    public static Predicate<? super LoadLifetimeManager> queueMatches(PatientId patientId, AccessionNumber accession)
    {
        return queue -> workflowItemMatches(patientId, accession).test(queue.getWorkflowItemId());
    }

    public static Predicate<? super UniversalWorkflowItemId> workflowItemMatches(PatientId patientId, AccessionNumber accession)
    {
        return workflowId -> {
            // Both values must be equal: for patient P1 and accession A1, an item with P1 and A2
            // does not match.
            return patientId.getValue().equals(workflowId.getPatientId()) &&
                   accession.getValue().equals(workflowId.getAccessionNumber());
        };
    }
}
