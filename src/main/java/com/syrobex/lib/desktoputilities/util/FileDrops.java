package com.syrobex.lib.desktoputilities.util;

import com.syrobex.datamodels.commonidentifiers.AccessionNumber;
import com.syrobex.datamodels.commonidentifiers.PatientId;

/**
 * Types shared by the file-drop integrations, where programs exchange small files in a folder.
 */
public final class FileDrops {

    private FileDrops() {
    }

    /**
     * What a dropped file announces about a study.
     */
    public enum EventType {
        OPEN,
        DICTATE,
        CLOSE
    }

    /**
     * What to do for a study named in a file drop.
     */
    @FunctionalInterface
    public interface StudyAction {
        void perform(PatientId patientId, AccessionNumber accessionNumber);
    }
}
