/*
 * Stand-in for the data services of the separately supplied worklist component (its connection
 * to the worklist server). Not the real component: the orders it serves are those of the studies
 * the image-archive server holds, one order per accession number, found with the archive's own
 * series search.
 */
package com.syrobex.rwl.integration;

import ReportViewerLibrary.Export.RemoteReportExporter;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.orderlinkingservice.lib.OrderLinkingService2;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.worklist.integration.WorklistAuditSender;
import com.syrobex.worklist.integration.WorklistDataServiceContainer;
import com.syrobex.worklist.integration.WorklistDataServiceUser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The worklist services of one session: order queries against the archive server the session
 * logged in to, under the session's id.
 */
public class StandInWorklistServices implements WorklistDataServiceContainer, WorklistDataService,
        WorklistDataService.WorklistService, WorklistDataService.WorklistServices5 {

    /** One order of the worklist: its study as the archive describes it. */
    public static final class Order {
        final String accession;
        final String patientId;
        final String patientName;
        final String studyUid;
        final String studyDate;
        final String description;
        final String modality;
        /** Whether the order's study holds a report (a DOC series). */
        boolean reported;

        Order(Map<String, String> series) {
            accession = series.get("accession");
            patientId = series.get("patientId");
            patientName = series.get("patientName");
            studyUid = series.get("studyUid");
            studyDate = series.get("studyDate");
            description = series.get("studyDescription");
            modality = series.get("modality");
        }
    }

    private final WorklistDataServiceUser user;
    private final SessionInfoProvider sessionInfo;
    private final WorklistAuditSender auditSender;

    StandInWorklistServices(WorklistDataServiceUser user, SessionInfoProvider sessionInfo, WorklistAuditSender auditSender) {
        this.user = user;
        this.sessionInfo = sessionInfo;
        this.auditSender = auditSender;
    }

    WorklistDataServiceUser getUser() {
        return user;
    }

    WorklistAuditSender getAuditSender() {
        return auditSender;
    }

    /** The query services; the viewer's container and the worklist's service both ask for them. */
    @Override
    public StandInWorklistServices getWorklistServices5() {
        return this;
    }

    /** The study date of an order is the archive's study date. */
    @Override
    public Object getStudyDateFieldProvider() {
        return "studyDate";
    }

    /** The archive offers no order linking. */
    @Override
    public OrderLinkingService2 getOrderLinkingService2() {
        return null;
    }

    @Override
    public WorklistService getWorklistService() {
        return this;
    }

    /** The orders of the given patients (called by name by the viewer's study info provider). */
    public List<WorklistOrder> findOrders(Set<String> patientIds) throws ServiceException {
        return toWorklistOrders(query(anyOf("Patient ID", patientIds)));
    }

    @Override
    public List<WorklistOrder> getOrdersByAccessionNumbersWithoutReports(List<String> accessionNumbers)
            throws ServiceException {
        return toWorklistOrders(query(anyOf("Accession Number", accessionNumbers)));
    }

    /** The orders of the patient whose studies hold a report. */
    List<Order> reportedOrders(String patientId) throws ServiceException {
        List<Order> orders = query(anyOf("Patient ID", List.of(patientId)));
        orders.removeIf(order -> !order.reported);
        return orders;
    }

    /** Has the archive render the report of the study into the file. */
    void exportReport(String studyUid, File pdf) throws IOException {
        new RemoteReportExporter(new URL(sessionInfo.getBaseUrl()), sessionInfo.getUsername(), sessionInfo::getSessionId,
                studyUid).export(pdf);
    }

    /** Every order the archive holds, newest study first. */
    List<Order> listOrders() throws ServiceException {
        List<Order> orders = query("(Accession Number CONTAINS \"\")");
        orders.sort((a, b) -> String.valueOf(b.studyDate).compareTo(String.valueOf(a.studyDate)));
        return orders;
    }

    private static String anyOf(String attribute, Collection<String> values) {
        return values.stream().map(v -> "(" + attribute + " = \"" + v + "\")").collect(Collectors.joining(" OR "));
    }

    private List<WorklistOrder> toWorklistOrders(List<Order> orders) {
        String organization = user.getOrganizations().isEmpty() ? null : user.getOrganizations().iterator().next();
        List<WorklistOrder> result = new ArrayList<>();
        for (Order order : orders) {
            WorklistOrder worklistOrder = new WorklistOrder(order.patientId, order.accession, organization);
            WorklistRequestedProcedure procedure = new WorklistRequestedProcedure(order.accession + "-1");
            procedure.setProperty(WorklistRequestedProcedure.Modality, order.modality);
            procedure.setProperty(WorklistRequestedProcedure.NormalizedModality, order.modality);
            procedure.setProperty(WorklistRequestedProcedure.ProcedureDescription, order.description);
            worklistOrder.getRequestedProcedures().add(procedure);
            result.add(worklistOrder);
        }
        return result;
    }

    /** Runs the archive's series search and keeps one order per accession number. */
    private List<Order> query(String match) throws ServiceException {
        if (match.isEmpty()) {
            return new ArrayList<>();
        }
        try {
            String path = "/XmlDataServlet/XmlDataServlet.Execute?action=searchSeries"
                    + "&username=" + URLEncoder.encode(sessionInfo.getUsername(), "UTF-8")
                    + "&SID=" + URLEncoder.encode(String.valueOf(sessionInfo.getSessionId()), "UTF-8")
                    + "&match=" + URLEncoder.encode(match, "UTF-8");
            HttpURLConnection http = (HttpURLConnection) new URL(new URL(sessionInfo.getBaseUrl()), path).openConnection();
            try {
                if (http.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new ServiceException("The worklist query answered " + http.getResponseCode());
                }
                String answer;
                try (InputStream in = http.getInputStream()) {
                    answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                Map<String, Order> byAccession = new LinkedHashMap<>();
                Set<String> reported = new HashSet<>();
                for (String block : answer.split("\n\\s*\n")) {
                    Map<String, String> values = new LinkedHashMap<>();
                    for (String line : block.split("\n")) {
                        int equals = line.indexOf('=');
                        if (equals > 0) {
                            values.put(line.substring(0, equals), line.substring(equals + 1));
                        }
                    }
                    if ("DOC".equals(values.get("modality"))) {
                        reported.add(values.get("accession"));
                    }
                    // An order is listed from its images, not from the presentation states saved to it.
                    if (values.get("accession") != null && !"PR".equals(values.get("modality"))) {
                        byAccession.putIfAbsent(values.get("accession"), new Order(values));
                    }
                }
                byAccession.values().forEach(order -> order.reported = reported.contains(order.accession));
                return new ArrayList<>(byAccession.values());
            } finally {
                http.disconnect();
            }
        } catch (IOException e) {
            throw new ServiceException("The worklist query failed: " + e.getMessage(), e);
        }
    }
}
