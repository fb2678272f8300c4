/*
 * Builds one GET URL from the base URL, the user, the current session id, the study and the four
 * part flags (as true or false), then copies the response body into the target file. Nothing is
 * rendered here, and the file is written only when the server answers 200.
 */
package ReportViewerLibrary.Export;

import com.syrobex.datamodels.user.SessionIdProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Has the server render a study's report as PDF: a GET to the XML data servlet with action
 * {@code exportReport}, the user, session, study and the parts asked for.
 */
public class RemoteReportExporter extends AbstractReportExporter {

    private static final String SERVLET_PATH = "/XmlDataServlet/XmlDataServlet.Execute";

    private final URL baseUrl;
    private final String username;
    private final SessionIdProvider sessionIdProvider;
    private final String studyUid;

    public RemoteReportExporter(URL baseUrl, String username, SessionIdProvider sessionIdProvider, String studyUid) {
        this.baseUrl = baseUrl;
        this.username = username;
        this.sessionIdProvider = sessionIdProvider;
        this.studyUid = studyUid;
    }

    /**
     * @throws IOException when the server cannot be reached or does not answer with a PDF
     */
    @Override
    public void export(File pdfFile) throws IOException {
        String base = baseUrl.toString().replaceAll("/+$", "");
        // The session id is asked of the provider at each export, not at construction.
        URL url = new URL(base + SERVLET_PATH + "?action=exportReport"
                + "&username=" + encode(username)
                + "&SID=" + encode(sessionIdProvider.getSessionId())
                + "&studyUid=" + encode(studyUid)
                + "&includeHistory=" + includeHistory
                + "&includeImpressions=" + includeImpressions
                + "&includeKeyImages=" + includeKeyImages
                + "&printAll=" + printAll);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(30000);
        // A read stalled for more than 120 seconds fails with an IOException, from getResponseCode
        // or from the copy.
        connection.setReadTimeout(120000);
        int status = connection.getResponseCode();
        // On any other status the target file is not touched.
        if (status != HttpURLConnection.HTTP_OK) {
            throw new IOException("Report export of study " + studyUid + " failed: HTTP " + status);
        }
        try (InputStream in = connection.getInputStream()) {
            // REPLACE_EXISTING overwrites a file already at the path instead of failing.
            Files.copy(in, pdfFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            connection.disconnect();
        }
    }

    private static String encode(String value) {
        // A null value is sent as an empty parameter, for example "&SID=".
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }
}
