package Viewer.KeyImage;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.imaging.series.SeriesHeader;

/**
 * A loaded series of key image notes (PR objects), as the key image series builder reads it.
 */
interface KeyImageNoteSeries {

    String getName();

    /** The number of objects of the file set. */
    int getObjectCount(int fileSet);

    DicomObject getDicomObject(int index);

    /** The header of the study the notes belong to. */
    SeriesHeader getStudyHeader();

    void logInfo(String message);

    void logDebug(String message);

    void logWarning(String message);

    void logError(String message, Throwable e);

    void release();
}
