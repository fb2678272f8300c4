package Viewer.Load;

/**
 * A series loader that also serves exports: series loaded through it can be written out (for
 * example to a DICOMDIR).
 */
public interface ExportSeriesLoader extends SeriesLoader {
}
