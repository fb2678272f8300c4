/*
 * Starts the archive server with the shipped settings in a temporary folder and logs ann in to get
 * a session id. It then writes one capture into an export folder and runs the uploader on a
 * request that asks for the series description "FUSED PET CT". The stored copy is read back from
 * the archive's folder to check that this description replaced the "SCREEN" written in the file.
 * The server is stopped in a finally block.
 */
package com.syrobex.viewer.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import MelvaVo.PacsAuthenticationRequest;
import MelvaVo.XmlDataPacsUserAuthenticator;
import UserXml.XmlUser;

import Viewer.Session.ViewerSession;

import com.archimed.dicom.DicomObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.archive.ArchiveServer;
import testsupport.archive.ShippedArchive;

/**
 * The secondary captures of a launch are stored on the session's archive (the stand-in).
 */
class SecondaryCaptureUploaderTest {

    @TempDir
    Path temp;

    @Test
    void capturesAreSentWithTheRequestedSeriesDescription() throws Exception {
        Path data = temp.resolve("archive");
        // The settings are copied into the data folder before the server is started from it.
        ShippedArchive.copySettings(data);
        ArchiveServer server = ShippedArchive.start(data);
        try {
            URL baseUrl = new URL("http://127.0.0.1:" + server.getPort() + "/");
            XmlUser user = new XmlDataPacsUserAuthenticator()
                    .authenticate(new PacsAuthenticationRequest(baseUrl, "ann", "secret", null, null, "test-client"));
            ViewerSession session = new ViewerSession(baseUrl, false);
            session.setUsername("ann");
            session.setSessionId(user.getSessionId().getValue());

            Path export = Files.createDirectories(temp.resolve("export"));
            // The request points at the export folder, which is where capture.dcm is written
            // below.
            IntegrationRequest request = new IntegrationRequest(null, export.toString(), "Capture program", session,
                    Optional.of("FUSED PET CT"), Optional.empty(), null);
            DicomObject capture = new DicomObject();
            capture.set_ge(0x0008, 0x0016, "1.2.840.10008.5.1.4.1.1.7");
            // This value names the stored file that the test reads back at the end.
            capture.set_ge(0x0008, 0x0018, "2.25.5001");
            // It is written as SCREEN so that the final check can tell the requested description
            // apart from the file's own.
            capture.set_ge(0x0008, 0x103E, "SCREEN");
            capture.set_ge(0x0020, 0x000D, "2.25.5002");
            capture.set_ge(0x0020, 0x000E, "2.25.5003");
            Path file = export.resolve("capture.dcm");
            try (OutputStream out = Files.newOutputStream(file)) {
                capture.write(out, true, 8194, false);
            }
            // The file is dated 1000 ms after the request's launch time, which places it after the
            // launch.
            file.toFile().setLastModified(request.getLaunchTime() + 1000);

            new SecondaryCaptureUploader(temp.toFile(), temp.toFile()).sendCaptures(request);

            DicomObject stored = new DicomObject();
            // The archive stores each object under dicom/stored, in a file named by the value set
            // at 0x0008,0x0018.
            try (InputStream in = Files.newInputStream(data.resolve("dicom/stored/2.25.5001.dcm"))) {
                stored.read(in, false);
            }
            // trim() drops any padding that the stored value may carry.
            assertEquals("FUSED PET CT", String.valueOf(stored.get_ge(0x0008, 0x103E)).trim());
        } finally {
            server.stop();
        }
    }
}
