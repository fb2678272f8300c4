/*
 * Contract for an export job over DICOM series, typed by its result T and by R, the value its
 * Callable yields. Implementations load, save, delete and export series or studies while reporting
 * to a ProgressMeter, expose prepare and finish steps and a timeout, and signal problems as
 * ExportException.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;

import java.util.Set;
import java.util.concurrent.Callable;

public interface ExportTask<T, R> {

    void loadSeries(DicomSeriesHeader series, ProgressMeter progressMeter) throws ExportException;

    void saveSeries(DicomSeriesHeader series, ProgressMeter progressMeter) throws ExportException;

    void deleteSeries(DicomSeriesHeader series, ProgressMeter progressMeter) throws ExportException;

    void exportSeries(Set<String> ids, DicomSeriesHeader series, Viewer.StudyInfo.LoadedSeries loadedSeries, ProgressMeter progressMeter) throws ExportException;

    void exportStudy(Viewer.StudyInfo.LoadedSeries series, DicomSeriesHeader headers, ProgressMeter progressMeter, boolean fast) throws ExportException;

    T getResult() throws ExportException;

    /**
     * Returns the job as a Callable whose result is of type R.
     */
    Callable<R> createTask();

    void setTimeout(long timeout) throws ExportException;

    boolean isCancelled();

    void prepare() throws ExportException;

    void finish() throws ExportException;
}
