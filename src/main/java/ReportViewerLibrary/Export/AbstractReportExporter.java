/*
 * Holds the four part flags that the ReportExporter setters write and that subclasses read when
 * export runs. The setters must therefore be called before export to take effect.
 */
package ReportViewerLibrary.Export;

/**
 * Keeps the parts of a report asked for, for the exporters that write them.
 */
public abstract class AbstractReportExporter implements ReportExporter {
    /**
     * Each flag stays false until its setter is called.
     */
    protected boolean includeHistory;
    protected boolean includeImpressions;
    protected boolean includeKeyImages;
    protected boolean printAll;

    @Override
    public void setIncludeHistory(boolean includeHistory) {
        this.includeHistory = includeHistory;
    }

    @Override
    public void setIncludeImpressions(boolean includeImpressions) {
        this.includeImpressions = includeImpressions;
    }

    @Override
    public void setIncludeKeyImages(boolean includeKeyImages) {
        this.includeKeyImages = includeKeyImages;
    }

    @Override
    public void setPrintAll(boolean printAll) {
        this.printAll = printAll;
    }
}
