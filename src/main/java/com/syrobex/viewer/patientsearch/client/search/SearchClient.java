/*
 * Builds one GET request per run from the search session's server, user and session id plus the
 * query and match parameters, then parses the plain-text answer into blocks of key=value pairs.
 * start turns the blocks into SeriesInfo objects and records the outcome in state, failureReason
 * and failure, which AbstractSearchRequest reads. searchTeachingCases reuses the same request with
 * another action and returns TeachingCase objects directly. HTTP status codes become
 * SearchClientException failure types; other I/O and runtime errors become State.ERROR.
 */
package com.syrobex.viewer.patientsearch.client.search;

import DataModels.SearchFramework.Match;

import MelvaVo.SearchSession;

import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.ivservice.protocol.queryservice.SeriesInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs one series query against the archive server of a search session:
 * {@code GET <server>/XmlDataServlet/XmlDataServlet.Execute?action=searchSeries&username=..&SID=..}
 * plus the query's parameters. The answer holds one block of {@code key=value} lines per series,
 * blocks separated by an empty line (keys: seriesUid, studyUid, patientName, patientId, patientSex,
 * accession, studyDescription, modality, seriesNumber, seriesDescription, studyDate, seriesDate,
 * birthDate as yyyyMMdd, seriesTime as HHmmss, imageCount, alternatePatientIds comma separated). 403 means restricted
 * access, 404 an archive without the search, 413 too many results.
 */
public class SearchClient {

    /** Where the client is in its run. */
    public enum State { NOT_STARTED, DONE, FAILED, ERROR, TOO_MANY_RESULTS, CANCELLED, UNSUPPORTED }

    private final SearchSession session;
    /**
     * query and match are both optional and may be set together; request sends the parameters of
     * whichever are set.
     */
    private RelatedSeriesQuery query;
    private Match match;
    /**
     * volatile so a thread that reads the outcome sees what the thread running start wrote.
     */
    private volatile State state = State.NOT_STARTED;
    private volatile String failureReason;
    private volatile SearchClientException failure;
    /**
     * Only start changes it; getResults hands out copies.
     */
    private final List<SeriesInfo> results = new ArrayList<>();

    public SearchClient(SearchSession session) {
        this.session = session;
    }

    public void setQuery(RelatedSeriesQuery query) {
        this.query = query;
    }

    /** Searches with a match of the search window instead of series UIDs (parameter match). */
    public void setMatch(Match match) {
        this.match = match;
    }

    /** Runs the query; the outcome is read from getState, getResults and getFailureReason. */
    public void start() {
        try {
            // Cleared before executing, so after any failure getResults is empty.
            results.clear();
            results.addAll(execute());
            state = State.DONE;
        } catch (SearchClientException e) {
            failure = e;
            failureReason = e.getMessage();
            // RESTRICTED_ACCESS and FAILED both end up as State.FAILED; the message in
            // failureReason tells them apart.
            switch (e.getFailureType()) {
                case TOO_MANY_RESULTS:
                    state = State.TOO_MANY_RESULTS;
                    break;
                case UNSUPPORTED:
                    state = State.UNSUPPORTED;
                    break;
                default:
                    state = State.FAILED;
            }
        } catch (IOException | RuntimeException e) {
            // String.valueOf turns a missing message into the text "null"; failure is not set for
            // these errors.
            failureReason = String.valueOf(e.getMessage());
            state = State.ERROR;
        }
    }

    public State getState() {
        return state;
    }

    public String getFailureReason() {
        return failureReason;
    }

    public SearchClientException getFailure() {
        return failure;
    }

    public List<SeriesInfo> getResults() {
        return new ArrayList<>(results);
    }

    private List<SeriesInfo> execute() throws IOException, SearchClientException {
        List<SeriesInfo> series = new ArrayList<>();
        for (Map<String, String> block : request("searchSeries")) {
            // Blocks without a seriesUid key are skipped rather than failing the run.
            if (block.containsKey("seriesUid")) {
                series.add(toSeriesInfo(block));
            }
        }
        return series;
    }

    /**
     * Runs the match as a teaching-file search ({@code action=searchTeachingFiles}), whose answer
     * holds one block per case (keys: caseId, description, keywords, patientId, studyDate,
     * createdBy, createdOn, lastModifiedBy, lastModifiedOn, dates as yyyyMMdd, seriesUids comma
     * separated).
     */
    public List<TeachingCase> searchTeachingCases() throws IOException, SearchClientException {
        List<TeachingCase> cases = new ArrayList<>();
        for (Map<String, String> block : request("searchTeachingFiles")) {
            // An empty or absent seriesUids gives an empty list; split would otherwise yield one
            // empty UID.
            String uids = block.getOrDefault("seriesUids", "");
            TeachingCase teachingCase = new TeachingCase(block.get("caseId"),
                    uids.isEmpty() ? new ArrayList<>() : Arrays.asList(uids.split(",")));
            teachingCase.setProperty(TeachingCase.Property.Description, block.get("description"));
            teachingCase.setProperty(TeachingCase.Property.Keywords, block.get("keywords"));
            teachingCase.setProperty(TeachingCase.Property.PatientId, block.get("patientId"));
            teachingCase.setProperty(TeachingCase.Property.StudyDate, toDate(block.get("studyDate")));
            teachingCase.setProperty(TeachingCase.Property.CreatedBy, block.get("createdBy"));
            teachingCase.setProperty(TeachingCase.Property.CreatedOn, toDate(block.get("createdOn")));
            teachingCase.setProperty(TeachingCase.Property.LastModifiedBy, block.get("lastModifiedBy"));
            teachingCase.setProperty(TeachingCase.Property.LastModifiedOn, toDate(block.get("lastModifiedOn")));
            // A block without caseId is built but not returned.
            if (teachingCase.getCaseId() != null) {
                cases.add(teachingCase);
            }
        }
        return cases;
    }

    private List<Map<String, String>> request(String action) throws IOException, SearchClientException {
        ViewerSession viewerSession = session.getSession();
        URL base = viewerSession == null ? null : viewerSession.getBaseUrl();
        // Without a viewer session or base URL no request is made; the failure type FAILED makes
        // start report State.FAILED.
        if (base == null) {
            throw new SearchClientException("No archive server to search", SearchClientException.FailureType.FAILED);
        }
        StringBuilder url = new StringBuilder("/XmlDataServlet/XmlDataServlet.Execute?action=" + action);
        // A HashMap, so the parameters after action appear in the URL in no fixed order.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("username", viewerSession.getUsername());
        parameters.put("SID", viewerSession.getSessionId());
        if (query != null) {
            parameters.putAll(query.getParameters());
        }
        if (match != null) {
            parameters.put("match", match.toString());
        }
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            // Parameters with a null value, such as a missing username, are left out; values are
            // URL-encoded as UTF-8 form data, keys are not.
            if (parameter.getValue() != null) {
                url.append('&').append(parameter.getKey()).append('=')
                        .append(URLEncoder.encode(parameter.getValue(), StandardCharsets.UTF_8.name()));
            }
        }
        // The path begins with '/', so it replaces any path of the base URL and keeps only its
        // scheme, host and port.
        HttpURLConnection http = (HttpURLConnection) new URL(base, url.toString()).openConnection();
        String jwt = viewerSession.getJwt();
        // A bearer token is sent only when the session has a non-empty JWT.
        if (jwt != null && !jwt.isEmpty()) {
            http.setRequestProperty("Authorization", "Bearer " + jwt);
        }
        try {
            // getResponseCode sends the request; an I/O failure here propagates, and start turns
            // it into State.ERROR.
            int code = http.getResponseCode();
            if (code == HttpURLConnection.HTTP_FORBIDDEN) {
                throw new SearchClientException("Access to these results is restricted", SearchClientException.FailureType.RESTRICTED_ACCESS);
            }
            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new SearchClientException("The archive does not offer this search", SearchClientException.FailureType.UNSUPPORTED);
            }
            if (code == HttpURLConnection.HTTP_ENTITY_TOO_LARGE) {
                throw new SearchClientException("Too many results", SearchClientException.FailureType.TOO_MANY_RESULTS);
            }
            if (code != HttpURLConnection.HTTP_OK) {
                throw new SearchClientException("Server answered " + code, SearchClientException.FailureType.FAILED);
            }
            // Only a 200 answer reaches the parser; the body is read as UTF-8 and the reader is
            // closed before the connection is disconnected.
            try (BufferedReader in = new BufferedReader(new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8))) {
                return parse(in);
            }
        } finally {
            http.disconnect();
        }
    }

    static List<Map<String, String>> parse(BufferedReader in) throws IOException {
        List<Map<String, String>> blocks = new ArrayList<>();
        // Blocks are HashMaps, so a key repeated within one block keeps its last value.
        Map<String, String> block = new HashMap<>();
        for (String line = in.readLine(); ; line = in.readLine()) {
            // A blank line or the end of the stream closes the current block; empty blocks are not
            // added, so several blank lines in a row or a trailing blank line yield no empty maps,
            // and the last block needs no blank line after it.
            if (line == null || line.trim().isEmpty()) {
                if (!block.isEmpty()) {
                    blocks.add(block);
                }
                block = new HashMap<>();
                if (line == null) {
                    return blocks;
                }
                continue;
            }
            int equals = line.indexOf('=');
            // Only the first '=' splits, so "a=b=c" gives key "a" and value "b=c"; lines without
            // '=' or starting with it are ignored, and key and value are trimmed.
            if (equals > 0) {
                block.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
            }
        }
    }

    private static SeriesInfo toSeriesInfo(Map<String, String> values) {
        SeriesInfo.Builder builder = SeriesInfo.builder(values.get("seriesUid"), values.get("studyUid"))
                .patientName(values.get("patientName"))
                .patientSex(values.get("patientSex"))
                .patientId(values.get("patientId"))
                .accessionNumber(values.get("accession"))
                .studyDescription(values.get("studyDescription"))
                .modality(values.get("modality"))
                .seriesNumber(values.get("seriesNumber"))
                .seriesDescription(values.get("seriesDescription"))
                .patientDateOfBirth(toInstant(values.get("birthDate")))
                .studyDateTime(toInstant(values.get("studyDate")))
                .seriesDateTime(toInstant(values.get("seriesDate"), values.get("seriesTime")));
        String count = values.get("imageCount");
        // Only plain digits are taken; a count too large for an int makes Integer.valueOf throw
        // NumberFormatException, which start reports as State.ERROR.
        if (count != null && count.matches("\\d+")) {
            builder.seriesImageCount(Integer.valueOf(count));
        }
        String alternateIds = values.get("alternatePatientIds");
        if (alternateIds != null && !alternateIds.isEmpty()) {
            // The IDs are split on commas without trimming.
            builder.alternatePatientIds(com.google.common.collect.ImmutableList.copyOf(Arrays.asList(alternateIds.split(","))));
        }
        return builder.build();
    }

    private static Date toDate(String dicomDate) {
        Instant instant = toInstant(dicomDate);
        return instant == null ? null : Date.from(instant);
    }

    private static Instant toInstant(String dicomDate) {
        // Anything but exactly eight digits gives null instead of an error.
        if (dicomDate == null || !dicomDate.matches("\\d{8}")) {
            return null;
        }
        // The day starts at midnight UTC, not in the local zone; eight digits that form no real
        // date, such as month 13, make parse throw DateTimeParseException.
        return LocalDate.parse(dicomDate, DateTimeFormatter.BASIC_ISO_DATE).atStartOfDay().toInstant(ZoneOffset.UTC);
    }

    /** The date at the time of day (HHmmss, fractions ignored); the start of the day without a time. */
    private static Instant toInstant(String dicomDate, String dicomTime) {
        Instant day = toInstant(dicomDate);
        // The time is trimmed and must be six digits with an optional fraction; otherwise the date
        // alone is used, and without a valid date the result is null.
        if (day == null || dicomTime == null || !dicomTime.trim().matches("\\d{6}(\\.\\d*)?")) {
            return day;
        }
        // Only HHmmss counts: "143005.25" adds 14*3600 + 30*60 + 5 = 52205 seconds to midnight; an
        // hour above 23 makes the parse throw.
        return day.plusSeconds(LocalTime.parse(dicomTime.trim().substring(0, 6), DateTimeFormatter.ofPattern("HHmmss")).toSecondOfDay());
    }

    /**
     * A search the archive refused or could not run, with the kind of failure.
     */
    public static class SearchClientException extends Exception {
        private static final long serialVersionUID = 1L;

        /** Why a search failed. */
        public enum FailureType { RESTRICTED_ACCESS, TOO_MANY_RESULTS, UNSUPPORTED, FAILED }

        /**
         * Chosen by request from the HTTP status and read by start to pick the State.
         */
        private final FailureType failureType;

        public SearchClientException(String message, FailureType failureType) {
            super(message);
            this.failureType = failureType;
        }

        public FailureType getFailureType() {
            return failureType;
        }
    }
}
