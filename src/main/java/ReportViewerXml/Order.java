/*
 * Holds one order's report fields, set once through the constructor and read through getters. The
 * no-argument constructor leaves every field null. The report text is also offered as a list of
 * lines.
 */
package ReportViewerXml;

import java.util.ArrayList;
import java.util.List;

/**
 * The report of an order: its text, impressions, the clinical history, who signed it and when.
 */
public class Order {

    private String reportText;
    private String impressions;
    private String history;
    private String radiologist;
    private String reportDate;

    public Order() {
    }

    public Order(String reportText, String impressions, String history, String radiologist, String reportDate) {
        this.reportText = reportText;
        this.impressions = impressions;
        this.history = history;
        this.radiologist = radiologist;
        this.reportDate = reportDate;
    }

    public String getReportText() {
        return reportText;
    }

    public String getImpressions() {
        return impressions;
    }

    public String getHistory() {
        return history;
    }

    public String getRadiologist() {
        return radiologist;
    }

    public String getReportDate() {
        return reportDate;
    }

    /**
     * @return the report text as lines
     */
    public List<String> getReportLines() {
        // A new list is built on each call, so callers may change it without touching the order. A
        // null text gives an empty list.
        List<String> lines = new ArrayList<>();
        if (reportText != null) {
            // Splits on LF or CRLF, and String.split drops trailing empty strings. So "a\r\nb\n\n"
            // gives [a, b], while an empty text gives one empty line.
            for (String line : reportText.split("\\r?\\n")) {
                lines.add(line);
            }
        }
        return lines;
    }
}
