/*
 * Stand-in for the image-archive server: not the real server, a small test double for the
 * viewer's own client code.
 */
package standin.archive;

import com.archimed.dicom.DicomException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Predicate;

/**
 * {@code /XmlDataServlet/XmlDataServlet.Execute}: the actions the viewer sends (among them series
 * and teaching-file searches), chosen by the
 * {@code action} query parameter. Actions that name a session ({@code SID}) answer 403 when the
 * session is not one the server handed out to that user; an unknown action answers 404.
 */
final class XmlDataServlet implements HttpHandler {

    /** The actions that need the user's session. */
    private static final List<String> SESSION_ACTIONS = Arrays.asList("killSession", "getRoamingProfile",
            "saveRoamingProfile", "requestDicomSiteLicense", "uploadLogFiles", "searchSeries", "retrieveSeries",
            "retrieveOfflineStudy", "recordMetric", "storeDicom", "searchTeachingFiles", "exportReport");

    /** The search attributes of the viewer's teaching-case matches, by the case values they read. */
    private static final Map<String, String> CASE_KEYS = Map.of("Case ID", "caseId", "Description", "description",
            "Keywords", "keywords", "Patient ID", "patientId");

    private final ArchiveData data;
    private final DicomArchive archive;

    XmlDataServlet(ArchiveData data, DicomArchive archive) {
        this.data = data;
        this.archive = archive;
    }

    /** One request: query parameters, form fields of a form POST, and the raw body. */
    private static final class Request {
        final Map<String, String> query;
        final Map<String, String> form;
        final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            query = decode(exchange.getRequestURI().getRawQuery());
            body = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            form = type != null && type.startsWith("application/x-www-form-urlencoded")
                    ? decode(new String(body, StandardCharsets.UTF_8)) : new LinkedHashMap<>();
        }

        /** A query parameter, else the form field of that name. */
        String get(String name) {
            return query.containsKey(name) ? query.get(name) : form.get(name);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            String action = request.query.containsKey("action") ? request.query.get("action") : request.form.get("action");
            Answer answer = answer(action == null ? "" : action, request);
            byte[] bytes = answer.body;
            exchange.getResponseHeaders().set("Content-Type", answer.type);
            exchange.sendResponseHeaders(answer.status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /** Status, content type and body of an answer. */
    private static final class Answer {
        final int status;
        final String type;
        final byte[] body;

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Answer text(int status, String text) {
            return new Answer(status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Answer xml(String text) {
            return new Answer(200, "text/xml; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private Answer answer(String action, Request request) throws IOException {
        switch (action) {
            case "getUser":
                return getUser(request);
            case "getControlFile":
                return Answer.text(200, data.controlFile());
            case "checkUpgrade":
                return checkUpgrade(request.get("version"));
            case "Notify":
                return record("notifications", request.form, "application", "severity", "message");
            case "Audit":
                return record("audit", request.form, "source", "username", "action");
            case "isLogUploadSupported":
                return Answer.text(200, "true");
            default:
                if (!SESSION_ACTIONS.contains(action)) {
                    return Answer.text(404, "Action not offered: " + action);
                }
                break;
        }
        ArchiveData.Session session = data.session(request.get("SID"), request.get("username"));
        if (session == null) {
            return Answer.text(403, "No such session for this user");
        }
        switch (action) {
            case "killSession":
                data.killSession(session.id);
                data.record("sessions", ArchiveData.fields("killed", session.id, "username", session.username,
                        "clientId", request.get("clientId")));
                return Answer.text(200, "Session ended");
            case "getRoamingProfile":
                return loadProfile(request.get("node"));
            case "saveRoamingProfile":
                return saveProfile(request.get("node"), request.body);
            case "requestDicomSiteLicense":
                data.record("licences", ArchiveData.fields("username", session.username, "granted", "false"));
                return Answer.xml("<license granted=\"false\" username=\"" + xml(session.username)
                        + "\" reason=\"This stand-in server grants no licence\"/>");
            case "uploadLogFiles":
                return uploadLogs(session, request);
            case "searchSeries":
                return searchSeries(request);
            case "searchTeachingFiles":
                return searchTeachingFiles(request.get("match"));
            case "retrieveSeries":
                byte[] zip = archive.zip(request.get("studyUid"), request.get("seriesUid"));
                return zip == null ? Answer.text(404, "No series " + request.get("seriesUid"))
                        : new Answer(200, "application/zip", zip);
            case "exportReport":
                byte[] pdf = archive.report(String.valueOf(request.get("studyUid")));
                return pdf == null ? Answer.text(404, "No report of study " + request.get("studyUid"))
                        : new Answer(200, "application/pdf", pdf);
            case "recordMetric":
                return record("metrics", request.query, "name");
            case "retrieveOfflineStudy":
                boolean known = archive.hasStudy(String.valueOf(request.get("studyUid")));
                data.record("retrievals", ArchiveData.fields("username", session.username,
                        "studyUid", request.get("studyUid"), "known", String.valueOf(known)));
                return known ? Answer.text(200, "Study is online") : Answer.text(404, "No such study");
            default:
                return storeDicom(session, request.body);
        }
    }

    /** Password or session login; see MelvaVo.XmlUserLoader for the answer's form. */
    private Answer getUser(Request request) {
        String username = request.get("username");
        String sid = request.get("SID");
        ArchiveData.Refusal refusal;
        ArchiveData.Session session = null;
        if (sid != null) {
            session = data.session(sid, username);
            refusal = session == null ? ArchiveData.Refusal.SID_ERROR : data.checkAccount(data.user(username));
        } else {
            refusal = data.check(username, request.get("password"));
        }
        if (refusal != null) {
            return Answer.xml("<UserResult code=\"" + refusal.name() + "\"/>");
        }
        if (session == null) {
            session = data.openSession(username, request.get("clientId"));
        }
        return Answer.xml("<UserResult code=\"SUCCESS\">" + userXml(data.user(username), session) + "</UserResult>");
    }

    private static String userXml(ArchiveData.UserRecord user, ArchiveData.Session session) {
        StringBuilder xml = new StringBuilder("<User>");
        element(xml, "Username", user.name);
        for (String key : Arrays.asList("FirstName", "LastName", "Email", "Telephone1", "Telephone2",
                "RadiologistId", "AcceptedTerms")) {
            element(xml, key, user.get(Character.toLowerCase(key.charAt(0)) + key.substring(1)));
        }
        element(xml, "AccountExpiryDate", user.get("accountExpiry"));
        element(xml, "PasswordExpiryDate", user.get("passwordExpiry"));
        xml.append("<SessionId Timeout=\"").append(user.sessionTimeout())
                .append("\" UnifiedSessionManagement=\"false\">").append(xml(session.id)).append("</SessionId>");
        xml.append("<Preferences>");
        element(xml, "Query1", user.get("query1"));
        element(xml, "Query2", user.get("query2"));
        xml.append("</Preferences><Privileges>");
        user.list("privileges").forEach(p -> element(xml, "Privilege", p));
        xml.append("</Privileges><Groups>");
        user.list("groups").forEach(g -> element(xml, "Group", g));
        List<String> sites = user.sites();
        xml.append("</Groups><Sites IsAllAccessibleSites=\"").append(sites == null).append("\">");
        if (sites != null) {
            sites.forEach(s -> element(xml, "SiteCode", s));
        }
        return xml.append("</Sites></User>").toString();
    }

    private static void element(StringBuilder xml, String name, String value) {
        if (value != null) {
            xml.append('<').append(name).append('>').append(xml(value)).append("</").append(name).append('>');
        }
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Offers the version of the version file when it is newer than the viewer's. */
    private Answer checkUpgrade(String clientVersion) throws IOException {
        Properties version = data.versionFile();
        String offered = version.getProperty("version", "").trim();
        StringBuilder answer = new StringBuilder();
        if (clientVersion != null && !offered.isEmpty() && ArchiveData.compareVersions(offered, clientVersion) > 0) {
            answer.append("version=").append(offered).append('\n')
                    .append("url=").append(version.getProperty("url", "").trim()).append('\n');
        } else {
            answer.append("version=\n");
        }
        return Answer.text(200, answer.toString());
    }

    private Answer record(String kind, Map<String, String> fields, String... required) throws IOException {
        for (String name : required) {
            if (fields.get(name) == null) {
                return Answer.text(400, "Missing field " + name);
            }
        }
        data.record(kind, fields);
        return Answer.text(200, "Recorded");
    }

    private Answer loadProfile(String node) throws IOException {
        if (node == null || node.isEmpty()) {
            return Answer.text(400, "No node");
        }
        byte[] stored = data.loadProfile(node);
        return stored == null ? Answer.text(404, "Node never stored") : new Answer(200, "text/plain; charset=UTF-8", stored);
    }

    private Answer saveProfile(String node, byte[] body) throws IOException {
        if (node == null || node.isEmpty()) {
            return Answer.text(400, "No node");
        }
        Properties check = new Properties();
        check.load(new java.io.InputStreamReader(new java.io.ByteArrayInputStream(body), StandardCharsets.UTF_8));
        data.storeProfile(node, body);
        return Answer.text(200, "Stored " + check.size() + " preferences");
    }

    private Answer uploadLogs(ArchiveData.Session session, Request request) throws IOException {
        if (request.body.length < 4 || request.body[0] != 'P' || request.body[1] != 'K') {
            return Answer.text(400, "Not a ZIP archive");
        }
        String name = session.username + "-" + System.currentTimeMillis() + ".zip";
        data.storeUpload("logs", name, request.body);
        data.record("logs", ArchiveData.fields("username", session.username, "file", name,
                "application", request.get("application"), "clientId", request.get("clientId"),
                "bytes", String.valueOf(request.body.length)));
        return Answer.text(200, "Stored " + name);
    }

    private Answer searchSeries(Request request) {
        List<DicomArchive.Series> found;
        if (request.get("seriesUids") != null) {
            found = archive.related(Arrays.asList(request.get("seriesUids").split(",")),
                    Boolean.parseBoolean(request.get("strict")));
        } else if (request.get("match") != null) {
            found = archive.matching(request.get("match"));
        } else {
            return Answer.text(400, "Neither seriesUids nor match");
        }
        return Answer.text(200, DicomArchive.answer(found));
    }

    /**
     * The teaching cases of the data folder's {@code teaching-files.txt} (blocks of key=value
     * lines, see its header) that meet the match, answered in the same blocks.
     */
    private Answer searchTeachingFiles(String match) throws IOException {
        Path file = data.folder().resolve("teaching-files.txt");
        StringBuilder text = new StringBuilder();
        if (!Files.isRegularFile(file)) {
            return Answer.text(200, "");
        }
        Predicate<Map<String, String>> accepts = DicomArchive.accepts(match == null ? "" : match, CASE_KEYS);
        for (String block : Files.readString(file, StandardCharsets.UTF_8).split("\\n\\s*\\n")) {
            Map<String, String> values = new LinkedHashMap<>();
            for (String line : block.split("\\n")) {
                int equals = line.indexOf('=');
                if (!line.startsWith("#") && equals > 0) {
                    values.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
                }
            }
            if (values.containsKey("caseId") && accepts.test(values)) {
                values.forEach((key, value) -> text.append(key).append('=').append(value).append('\n'));
                text.append('\n');
            }
        }
        return Answer.text(200, text.toString());
    }

    private Answer storeDicom(ArchiveData.Session session, byte[] body) throws IOException {
        try {
            String uid = archive.store(body);
            data.record("stored", ArchiveData.fields("username", session.username, "sopInstanceUid", uid));
            return Answer.text(200, "Stored " + uid);
        } catch (DicomException e) {
            return Answer.text(400, "Not a DICOM object: " + e.getMessage());
        }
    }

    private static Map<String, String> decode(String text) {
        Map<String, String> values = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return values;
        }
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            values.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }
}
