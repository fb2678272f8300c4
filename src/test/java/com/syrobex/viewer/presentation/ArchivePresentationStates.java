package com.syrobex.viewer.presentation;

import Viewer.Session.ViewerSession;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

/**
 * Test support for the presentation-state tests: puts the presentation state of order A1001
 * (test resource gsps-a1001.dump, made a DICOM file with dcmtk's dump2dcm) into the stand-in
 * archive through its storeDicom action, with the session's login.
 */
final class ArchivePresentationStates {
    /** Study, series and SOP instance UIDs of the presentation state and the image it references. */
    static final String STUDY_UID = "2.25.70571912114256665541492108750107835126";
    static final String PR_SERIES_UID = "2.25.262412716823153307470734061914035217963";
    static final String PR_INSTANCE_UID = "2.25.118835320741136611104219151338221944751";
    static final String IMAGE_SERIES_UID = "2.25.310254319720831477799821889859465764687";

    private ArchivePresentationStates() {
    }

    /** Stores the presentation state of A1001 in the archive; true when the archive took it. */
    static boolean storeA1001(ViewerSession session) throws Exception {
        return storeA1001(session, PR_SERIES_UID, PR_INSTANCE_UID);
    }

    /**
     * Stores the presentation state of A1001 in the archive as a series and instance of the given
     * UIDs, with each further pair of texts (old, new) replaced in it; true when the archive took it.
     */
    static boolean storeA1001(ViewerSession session, String seriesUid, String instanceUid, String... replacements)
            throws Exception {
        Path resource = Paths.get("src/test/resources/com/syrobex/viewer/presentation/gsps-a1001.dump");
        Path dump = Files.createTempFile("gsps-a1001", ".dump");
        Path file = Files.createTempFile("gsps-a1001", ".dcm");
        try {
            String text = Files.readString(resource).replace(PR_SERIES_UID, seriesUid).replace(PR_INSTANCE_UID, instanceUid);
            for (int i = 0; i + 1 < replacements.length; i += 2) {
                text = text.replace(replacements[i], replacements[i + 1]);
            }
            Files.writeString(dump, text);
            Process process = new ProcessBuilder("dump2dcm", dump.toString(), file.toString()).inheritIO().start();
            if (!process.waitFor(30, TimeUnit.SECONDS) || process.exitValue() != 0) {
                throw new IOException("dump2dcm failed on " + dump);
            }
            String base = session.getBaseUrl().toString().replaceAll("/$", "");
            URL url = new URL(base + "/XmlDataServlet/XmlDataServlet.Execute?action=storeDicom&username="
                    + URLEncoder.encode(session.getUsername(), StandardCharsets.UTF_8) + "&SID="
                    + URLEncoder.encode(session.getSessionId(), StandardCharsets.UTF_8));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/dicom");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(Files.readAllBytes(file));
            }
            return connection.getResponseCode() == 200;
        } finally {
            Files.deleteIfExists(dump);
            Files.deleteIfExists(file);
        }
    }
}
