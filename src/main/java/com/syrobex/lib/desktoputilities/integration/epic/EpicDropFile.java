/*
 * Holds one study event tied to a file-drop folder. The constructor bundles the archive id,
 * patient id and accession number into an EpicStudyId. perform() takes the patient id and
 * accession number back out of that id and hands them to the stored StudyAction. The folder and
 * the event name are used only by toString().
 */
package com.syrobex.lib.desktoputilities.integration.epic;

import com.syrobex.datamodels.commonidentifiers.AccessionNumber;
import com.syrobex.datamodels.commonidentifiers.PatientId;
import com.syrobex.lib.desktoputilities.util.FileDrops.EventType;
import com.syrobex.lib.desktoputilities.util.FileDrops.StudyAction;

import java.io.File;

/**
 * A study event exchanged through a file-drop folder, with the action that answers it (for a
 * study closed here: writing the close file for Epic).
 */
public class EpicDropFile implements EpicStudyEvent {
    private final EpicStudyId studyId;
    private final File fileDropDirectory;
    private final String eventName;
    private final EventType eventType;
    private final AppOwnerType appOwner;
    /**
     * Run by perform(); the peer-review processor passes its dictate action for open or dictate
     * requests and its default action otherwise.
     */
    private final StudyAction action;

    public EpicDropFile(String pacsId, File fileDropDirectory, PatientId patientId, AccessionNumber accessionNumber,
                        String eventName, EventType eventType, AppOwnerType appOwner, StudyAction action) {
        // Built once, so getStudyId() and perform() see the same archive, patient and accession
        // values.
        this.studyId = new EpicStudyId(pacsId, patientId, accessionNumber);
        this.fileDropDirectory = fileDropDirectory;
        this.eventName = eventName;
        this.eventType = eventType;
        this.appOwner = appOwner;
        this.action = action;
    }

    @Override
    public EpicStudyId getStudyId() {
        return studyId;
    }

    @Override
    public EventType getEventType() {
        return eventType;
    }

    @Override
    public AppOwnerType getAppOwner() {
        return appOwner;
    }

    @Override
    public void perform() {
        // Only the patient id and accession number reach the action; the archive id stays in the
        // study id.
        action.perform(studyId.getPatientId(), studyId.getAccessionNumber());
    }

    @Override
    public String toString() {
        return eventName + " " + eventType + " " + studyId + " (" + appOwner + ") in " + fileDropDirectory;
    }
}
