/*
 * Builds the PDF in memory with SimplePdf and writes the file only after every order has been
 * added. export puts the optional title first, then one block per order from addOrder, then the
 * key images, which SimplePdf places on their own pages after all text. A missing order throws
 * before the file is opened, so a failed export leaves an existing file unchanged. The part flags
 * from AbstractReportExporter decide which optional sections appear.
 */
package ReportViewerLibrary.Export;

import ReportViewerLibrary.Gui.OrderStatusProvider;

import ReportViewerXml.Order;
import ReportViewerXml.OrderHeader;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * Renders a report as PDF here: the order header, status, report text, and on request the
 * impressions, clinical history and key images.
 */
public class LocalReportExporter extends AbstractReportExporter {

    private final String reportId;
    private final Map<String, Order> orders;
    private final Map<String, OrderHeader> orderHeaders;
    private final ReportImageProvider imageProvider;
    private final OrderStatusProvider statusProvider;
    private final String accessionKey;
    private final Map<String, String> reportOptions;
    private final ExportConfiguration exportConfiguration;

    /**
     * @param orders the reports, by accession key
     * @param orderHeaders the order summaries, by accession key
     * @param accessionKey the key of the order whose report is exported
     * @param reportOptions extra lines printed under the header (label to value), may be empty
     */
    public LocalReportExporter(String reportId, Map<String, Order> orders, Map<String, OrderHeader> orderHeaders,
            ReportImageProvider imageProvider, OrderStatusProvider statusProvider, String accessionKey,
            Map<String, String> reportOptions, ExportConfiguration exportConfiguration) {
        this.reportId = reportId;
        this.orders = orders;
        this.orderHeaders = orderHeaders;
        this.imageProvider = imageProvider;
        this.statusProvider = statusProvider;
        this.accessionKey = accessionKey;
        this.reportOptions = reportOptions;
        this.exportConfiguration = exportConfiguration;
    }

    @Override
    public void export(File pdfFile) throws IOException {
        SimplePdf pdf = new SimplePdf();
        // The title and its blank line appear once, above all orders.
        if (exportConfiguration != null && exportConfiguration.getTitle() != null) {
            pdf.addLine(exportConfiguration.getTitle());
            pdf.addLine("");
        }
        if (printAll) {
            // With printAll set, every report in orders is added in the map's iteration order, and
            // accessionKey is ignored.
            for (String key : orders.keySet()) {
                addOrder(pdf, key);
            }
        } else {
            addOrder(pdf, accessionKey);
        }
        // Key images are added once per export, not once per order.
        if (includeKeyImages && imageProvider != null) {
            for (BufferedImage image : imageProvider.getKeyImages()) {
                pdf.addImage(image);
            }
        }
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(pdfFile))) {
            pdf.write(out);
        }
    }

    /**
     * An order's lines run in this sequence: header and status, report options, history, report
     * text, impressions, then the signature line. Blank lines separate these blocks and end the
     * order, so orders printed in sequence stay apart.
     */
    private void addOrder(SimplePdf pdf, String key) throws IOException {
        Order order = orders.get(key);
        if (order == null) {
            throw new IOException("No report " + reportId + " for order " + key);
        }
        OrderHeader header = orderHeaders.get(key);
        // Without a header, the patient, accession, procedure and status lines are all left out,
        // and statusProvider is consulted only here.
        if (header != null) {
            pdf.addLine("Patient: " + text(header.getPatientName()) + "   ID: " + text(header.getPatientId()));
            pdf.addLine("Accession: " + text(header.getAccessionNumber()) + "   Date: " + text(header.getStudyDate()));
            pdf.addLine("Procedure: " + text(header.getProcedureDescription()));
            pdf.addLine("Status: " + statusProvider.getStatusText(header.getStatusCode()));
        }
        // With printAll set, the same options are printed under every order.
        if (reportOptions != null) {
            for (Map.Entry<String, String> option : reportOptions.entrySet()) {
                pdf.addLine(option.getKey() + ": " + option.getValue());
            }
        }
        pdf.addLine("");
        if (includeHistory && order.getHistory() != null) {
            pdf.addLine("History: " + order.getHistory());
            pdf.addLine("");
        }
        // Report lines pass through SimplePdf.addLine, which wraps any line longer than 95
        // characters.
        for (String line : order.getReportLines()) {
            pdf.addLine(line);
        }
        if (includeImpressions && order.getImpressions() != null) {
            pdf.addLine("");
            pdf.addLine("Impressions: " + order.getImpressions());
        }
        pdf.addLine("");
        pdf.addLine("Reported by " + text(order.getRadiologist()) + " on " + text(order.getReportDate()));
        pdf.addLine("");
    }

    /**
     * Turns null header and report fields into empty text instead of the word "null" in the
     * concatenation.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }
}
