package ReportViewerLibrary.Export;

/**
 * How reports are exported: by which exporter ("RemoteExporter" has the server render the PDF,
 * anything else renders it here) and with which page title.
 */
public class ExportConfiguration {

    private final String exporterId;
    private final String title;

    public ExportConfiguration(String exporterId, String title) {
        this.exporterId = exporterId;
        this.title = title;
    }

    public String getExporterId() {
        return exporterId;
    }

    /**
     * @return the title printed at the top of exported reports, or null
     */
    public String getTitle() {
        return title;
    }
}
