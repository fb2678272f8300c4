package Viewer.Layout;

import Viewer.StudyInfo.Study;

import com.archimed.dicom.DDict;
import com.archimed.dicom.DDictEntry;
import com.syrobex.lib.imaging.series.SeriesHeader;

/**
 * Reads which requested procedure a study was acquired for.
 */
public final class ProcedureIdResolver {
    private static final int REQUESTED_PROCEDURE_ID = requestedProcedureIdIndex();

    private ProcedureIdResolver() {
    }

    private static int requestedProcedureIdIndex() {
        int index = DDict.lookupDDict(0x0040, 0x1001);
        if ("Requested Procedure ID".equals(DDict.getDescription(index))) {
            return index;
        }
        DDict.addEntry(new DDictEntry(0x0040, 0x1001, 17, "Requested Procedure ID", "1"));
        return DDict.lookupDDict(0x0040, 0x1001);
    }

    /**
     * The study's Requested Procedure ID; when exporting, the Study ID stands in for a missing one.
     * Blank when neither is known.
     */
    public static String resolve(Study study, boolean exportMode) {
        // A search-result header carries no procedure ID: the first series with loaded images gives it.
        SeriesHeader header = study.getLoadedHeader();
        String id = header == null ? "" : header.getElementValueString(REQUESTED_PROCEDURE_ID, "");
        if ((id == null || id.trim().isEmpty()) && exportMode) {
            id = study.getStudyId();
        }
        return id == null ? "" : id.trim();
    }
}
