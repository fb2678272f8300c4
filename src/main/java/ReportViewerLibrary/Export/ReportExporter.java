package ReportViewerLibrary.Export;

import java.io.File;

/**
 * Writes a report to a PDF file, with the parts asked for.
 */
public interface ReportExporter {

    void setIncludeHistory(boolean includeHistory);

    void setIncludeImpressions(boolean includeImpressions);

    void setIncludeKeyImages(boolean includeKeyImages);

    /**
     * @param printAll whether every report of the patient is written, not only this one
     */
    void setPrintAll(boolean printAll);

    /**
     * @throws Exception when the PDF cannot be made or written
     */
    void export(File pdfFile) throws Exception;
}
