/*
 * Presents a loaded series and its DICOM series header as a note series. The header's objects are
 * copied into a list, and the series is prepared, when the object is built. Release passes on to
 * the loaded series. Counts and lookups read the copied list, and the study header comes from the
 * loaded series. The log methods forward to ViewerLog at the matching level.
 */
package Viewer.KeyImage;

import Viewer.StudyInfo.LoadedSeries;
import Viewer.Util.ViewerLog;

import com.archimed.dicom.DicomObject;
import com.google.common.collect.Lists;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.List;

/**
 * An opened series of key image notes (PR objects) of a study, held open until it is released.
 */
final class OpenedNoteSeries implements KeyImageNoteSeries {

    private final LoadedSeries series;
    private final List<DicomObject> notes;

    OpenedNoteSeries(LoadedSeries series, DicomSeriesHeader header) {
        this.series = series;
        this.notes = Lists.newArrayList(header.getDicomObjects());
        series.prepare();
    }

    @Override
    public String getName() {
        return series.getSeriesName();
    }

    @Override
    public int getObjectCount(int fileSet) {
        // The file set argument is ignored, so every file set reports the same count.
        return notes.size();
    }

    @Override
    public DicomObject getDicomObject(int index) {
        // The index is not checked; one outside the copied list throws IndexOutOfBoundsException.
        return notes.get(index);
    }

    @Override
    public SeriesHeader getStudyHeader() {
        return series.getSeriesHeader();
    }

    @Override
    public void logInfo(String message) {
        ViewerLog.info(message);
    }

    @Override
    public void logDebug(String message) {
        ViewerLog.debug(message);
    }

    @Override
    public void logWarning(String message) {
        ViewerLog.warn(message);
    }

    @Override
    public void logError(String message, Throwable e) {
        ViewerLog.error(message, e);
    }

    @Override
    public void release() {
        series.release();
    }
}
