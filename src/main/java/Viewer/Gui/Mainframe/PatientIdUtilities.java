package Viewer.Gui.Mainframe;

import com.syrobex.worklist.integration.CandidatePatientIdManager;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Gives the patient ids whose orders are searched with those of the current patient.
 */
public final class PatientIdUtilities {

    private PatientIdUtilities() {
    }

    /** The candidate patient ids known to the manager; none without a manager. */
    public static Set<String> getCandidatePatientIds(CandidatePatientIdManager manager) {
        Set<String> ids = new LinkedHashSet<>();
        if (manager != null) {
            ids.addAll(manager.getCandidatePatientIds());
        }
        return ids;
    }
}
