/*
 * Renders a selected report to PDF, wraps that PDF in a DICOM file in the output directory, and
 * returns a series header read back from that file. The export configuration's exporter id chooses
 * the exporter. A remote exporter uses the session's URL, user and session-id provider. Otherwise
 * a local exporter gets one-entry order maps, an image provider and an order status provider. The
 * export runs on the Swing event thread and blocks until it is done. The PDF then goes to
 * DicomReportWriter, with the given header as the source of patient and study data.
 */
package MelvaVo;

import GuiUtilities.Event.EventQueueUtilities;

import ReportViewerLibrary.Export.ExportConfiguration;
import ReportViewerLibrary.Export.LocalReportExporter;
import ReportViewerLibrary.Export.RemoteReportExporter;
import ReportViewerLibrary.Export.ReportExporter;
import ReportViewerLibrary.Export.ReportImageProvider;
import ReportViewerLibrary.Gui.OrderStatusProvider;
import ReportViewerLibrary.Gui.ReportViewer;

import ReportViewerXml.Order;
import ReportViewerXml.OrderHeader;

import Viewer.Session.ViewerSession;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.dicomtools.FileDicomObjectSupplier;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.viewer.export.dicomdir.ReportExportItem;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class EncapsulatedReportExporter {
    
    private static final String REPORT_PREFIX = "report_encapsulated_dcm_prefix_";

    /**
     * The steps must run in this order: choose and configure the exporter, export the PDF,
     * encapsulate it, read the header back; any exception from a step propagates and no header is
     * returned.
     */
    public static DicomSeriesHeader exportEncapsulatedReport(File outDir, ViewerSession session, SeriesHeader header, ReportExportItem selectedReport, DicomDirExportContext context) throws Exception {
        // Create report
        ReportExporter exporter = createReportExporter(session, selectedReport);
        // Copies the history, impressions and key-image flags from the export context, and always
        // turns print-all off.
        configureExporter(exporter, context);
        
        File tempPdf = exportToTempFile(selectedReport.getStudyUid(), outDir, exporter);
        File endaFile = encapsulateReport(header, selectedReport, outDir, tempPdf);

        return loadDicomSeriesHeader(endaFile);
    }

    private static ReportExporter createReportExporter(ViewerSession session, ReportExportItem order) {
        ExportConfiguration exportConfiguration = session.getWindowBroker().getExportConfiguration();
        boolean remoteExporter = isRemoteExporter(exportConfiguration);
        if (remoteExporter) {
            return createRemoteExporter(session, order);
        } else {
            return createLocalExporter(session, order);
        }
    }

    private static void configureExporter(ReportExporter exporter, DicomDirExportContext context) {
        exporter.setIncludeHistory(context.isIncludeHistory());
        exporter.setIncludeImpressions(context.isIncludeImpressions());
        exporter.setIncludeKeyImages(context.isIncludeKeyImages());
        exporter.setPrintAll(false);
    }

    private static File exportToTempFile(String reportUid, File outDir, ReportExporter exporter) throws Exception {
        // Only a unique name is reserved, built from the study UID, so the exporter itself creates
        // the PDF at this path.
        File tempFile = ReportFileUtils.createTempPdf(reportUid, outDir);
        // invokeAndWait runs the export on the event dispatch thread and blocks the calling thread
        // until it finishes; the lambda returns null to fit a value-returning form.
        EventQueueUtilities.invokeAndWait(() -> { 
            exporter.export(tempFile);
            return null;
        });
        return tempFile;
    }

    private static File encapsulateReport(SeriesHeader header, ReportExportItem reportOrder, File outDir, File reportFile) throws IOException {
        // Example: study UID 1.2.3 gives report_encapsulated_dcm_prefix_1.2.3.dcm in outDir, so
        // exporting the same study again into the same directory overwrites the earlier file.
        File endaFile = new File(outDir.getAbsolutePath(), REPORT_PREFIX + reportOrder.getStudyUid() + ".dcm");
        DicomReportWriter.writeReportDicom(header, reportFile, endaFile);
        return endaFile;
    }

    private static boolean isRemoteExporter(ExportConfiguration exportConfiguration) {
        // The match is exact and case-sensitive; any other id, including null, selects the local
        // exporter.
        return "RemoteExporter".equals(exportConfiguration.getExporterId());
    }
    
    private static ReportExporter createRemoteExporter(ViewerSession session, ReportExportItem reportRequest) {
        return new RemoteReportExporter(session.getBaseUrl(), 
                session.getUsername(),
                session.getSessionIdProvider(),
                reportRequest.getStudyUid());
    }

    private static ReportExporter createLocalExporter(ViewerSession session, ReportExportItem reportRequest) {
        // Both maps hold a single entry under the item's accession key, which is the same key
        // passed to LocalReportExporter below.
        Map<String, Order> orders = buildOrderMap(reportRequest);
        Map<String, OrderHeader> orderHeaders = buildOrderHeaderMap(reportRequest);
        
        ReportImageProvider imageProvider = ReportFileUtils.createReportImageProvider(session, reportRequest);
        OrderStatusProvider reportOrderStatusProvider = createOrderStatusProvider(session);
        ExportConfiguration exportConfiguration = session.getWindowBroker().getExportConfiguration();
        
        return new LocalReportExporter(reportRequest.getReportId(), 
                orders, 
                orderHeaders, 
                imageProvider, 
                reportOrderStatusProvider, 
                reportRequest.getAccessionKey(), 
                reportRequest.getReportOptions(), 
                exportConfiguration);
    }


    private static Map<String, Order> buildOrderMap(ReportExportItem reportRequest) {
        Map<String, Order> orders = Maps.newHashMap();
        orders.put(reportRequest.getAccessionKey(), reportRequest.getOrder());
        return orders;
    }

    private static Map<String, OrderHeader> buildOrderHeaderMap(ReportExportItem reportRequest) {
        Map<String, OrderHeader> orders = Maps.newHashMap();
        orders.put(reportRequest.getAccessionKey(), reportRequest.getOrderHeader());
        return orders;
    }
    
    private static OrderStatusProvider createOrderStatusProvider(ViewerSession session) {
        Map<String,String> statusCodes = OrderStatusCodes.fromSession(session);
        return new ReportViewer.OrderStatusProviderImpl(statusCodes);
    }
    
    private static DicomSeriesHeader loadDicomSeriesHeader(File endaFile) {
        // The supplier reads the DICOM file written just before, and sends its debug and error
        // messages through the listener to DebugUtilities.
        ReportSupplierListener listener = new ReportSupplierListener();
        FileDicomObjectSupplier supplier = new FileDicomObjectSupplier(listener, endaFile);        
        return new DicomSeriesHeader(Lists.newArrayList(supplier));
    }
}
