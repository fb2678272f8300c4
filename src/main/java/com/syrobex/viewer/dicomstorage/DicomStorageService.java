/*
 * Runs a storage listener built on DicomLink. startServer hands each accepted socket to serve on a
 * daemon thread. serve accepts the association, then loops on readMessage until release or abort,
 * storing C-STORE data sets, answering C-ECHO and refusing other commands. store writes each
 * instance to a .incoming folder first, reads its study and series UIDs from that file, then moves
 * it into the series folder. serverSocket is the only shared state, set while startServer runs.
 */
package com.syrobex.viewer.dicomstorage;

import com.archimed.dicom.DicomObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The local DICOM listener (storage SCP): accepts associations on the configured port for any
 * storage SOP class and verification, keeps each received instance as a Part 10 file in the
 * store ({@code <study UID>/<series UID>/<SOP instance UID>.dcm}) and tells the series
 * repository.
 */
public final class DicomStorageService {
    private static final DicomStorageService INSTANCE = new DicomStorageService();

    /**
     * volatile because startServer sets it on the listening thread while stopServer and
     * getLocalPort read it from other threads; it is null whenever startServer is not running.
     */
    private volatile ServerSocket serverSocket;

    private DicomStorageService() {
    }

    public static DicomStorageService getInstance() {
        return INSTANCE;
    }

    /** Whether the listener can run here. */
    public static boolean isAvailable() {
        return DicomScpStatus.isAvailable();
    }

    /** Listens until {@link #stopServer()}; each association is served on a thread of its own. */
    public void startServer() throws IOException {
        int port = StorageConfiguration.getInstance().getPort();
        try (ServerSocket server = new ServerSocket(port)) {
            serverSocket = server;
            DicomStorageLog.log("DICOM listener " + StorageConfiguration.getInstance().getAeTitle() + " on port " + server.getLocalPort());
            while (!server.isClosed()) {
                Socket socket;
                try {
                    socket = server.accept();
                } catch (IOException e) {
                    // stopServer closes the socket, which makes accept throw. The isClosed check
                    // turns that into a normal return, while any other accept failure propagates
                    // and ends the listener.
                    if (server.isClosed()) {
                        return;
                    }
                    throw e;
                }
                Thread thread = new Thread(() -> serve(socket), "DicomScpAssociation");
                // Daemon threads do not keep the JVM alive; stopServer closes only the listening
                // socket, so associations already open keep running.
                thread.setDaemon(true);
                thread.start();
            }
        } finally {
            // Cleared on every exit so getLocalPort reports -1 and stopServer does nothing once
            // the listener has ended.
            serverSocket = null;
        }
    }

    public void stopServer() throws IOException {
        ServerSocket server = serverSocket;
        if (server != null) {
            server.close();
        }
    }

    /** The port listened on, or -1 when not listening. */
    public int getLocalPort() {
        ServerSocket server = serverSocket;
        return server == null ? -1 : server.getLocalPort();
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            DicomLink.Pdu request = DicomLink.readPdu(in);
            // The first PDU must be an association request (0x01); any other PDU closes the socket
            // without a reply.
            if (request.type != 0x01) {
                return;
            }
            String[] titles = DicomLink.aeTitles(request.body);
            List<DicomLink.Context> contexts = DicomLink.contexts(request.body);
            Map<Integer, String> syntaxById = new LinkedHashMap<>();
            for (DicomLink.Context context : contexts) {
                // Explicit little endian is preferred, then implicit, then the first syntax
                // proposed: [X, implicit] chooses implicit and [X, Y] chooses X. The abstract
                // syntax is never checked. A context with no transfer syntax gets result 4 and no
                // entry in syntaxById.
                String chosen = context.transferSyntaxes.contains(DicomLink.EXPLICIT_LITTLE_ENDIAN) ? DicomLink.EXPLICIT_LITTLE_ENDIAN
                        : context.transferSyntaxes.contains(DicomLink.IMPLICIT_LITTLE_ENDIAN) ? DicomLink.IMPLICIT_LITTLE_ENDIAN
                        : context.transferSyntaxes.isEmpty() ? null : context.transferSyntaxes.get(0);
                context.result = chosen == null ? 4 : 0;
                if (chosen != null) {
                    // The list is cut to the chosen syntax because associateAccept sends the first
                    // entry as the accepted one.
                    context.transferSyntaxes.clear();
                    context.transferSyntaxes.add(chosen);
                    syntaxById.put(context.id, chosen);
                }
            }
            // The called and calling titles go back exactly as they were received.
            DicomLink.writePdu(out, 0x02, DicomLink.associateAccept(titles[0], titles[1], contexts));
            for (DicomLink.Message message = DicomLink.readMessage(in, out); message != null; message = DicomLink.readMessage(in, out)) {
                int commandField = message.getInt(0x0100);
                int status = 0;
                if (commandField == DicomLink.C_STORE_RQ) {
                    try {
                        // A context that was not accepted has no entry, so the transfer syntax is
                        // null; the NullPointerException that writePart10 then throws is caught
                        // below.
                        store(message, syntaxById.get(message.contextId), titles[1]);
                    } catch (IOException | RuntimeException e) {
                        DicomStorageLog.log("Could not store instance from " + titles[1] + ": " + e);
                        // A failure with one instance answers that instance with status 0xA700,
                        // and the association goes on with the next message.
                        status = 0xA700;
                    }
                    respond(out, message, DicomLink.C_STORE_RSP, status);
                } else if (commandField == DicomLink.C_ECHO_RQ) {
                    respond(out, message, DicomLink.C_ECHO_RSP, 0);
                } else {
                    // Any other command is answered with its command field plus the response bit
                    // 0x8000 and status 0x0211.
                    respond(out, message, commandField | 0x8000, 0x0211);
                }
            }
        } catch (IOException e) {
            // Read and write failures end the association here; try-with-resources closes the
            // socket.
            DicomStorageLog.log("DICOM association ended: " + e);
        }
    }

    /**
     * The response copies the affected SOP class (0002), or an empty value, and the affected SOP
     * instance (1000) when present. It takes the request's message ID (0110), or 0, as the ID
     * being answered (0120), and declares no data set.
     */
    private static void respond(DataOutputStream out, DicomLink.Message request, int commandField, int status) throws IOException {
        Map<Integer, byte[]> command = new LinkedHashMap<>();
        command.put(0x0002, request.command.getOrDefault(0x0002, new byte[0]));
        command.put(0x0100, DicomLink.us(commandField));
        command.put(0x0120, request.command.getOrDefault(0x0110, DicomLink.us(0)));
        command.put(0x0800, DicomLink.us(DicomLink.NO_DATASET));
        command.put(0x0900, DicomLink.us(status));
        if (request.command.containsKey(0x1000)) {
            command.put(0x1000, request.command.get(0x1000));
        }
        DicomLink.sendPData(out, request.contextId, true, DicomLink.encodeCommand(command));
    }

    private static void store(DicomLink.Message message, String transferSyntax, String callingAe) throws IOException {
        String sopClass = message.getString(0x0002);
        // The SOP instance UID becomes a file name before the data is parsed, so it is checked at
        // once; a null UID passes the check and names the file "null.dcm".
        String sopInstance = checkPathPart(message.getString(0x1000));
        File storage = DicomStorageManager.getInstance().getStorageDirectory();
        File incoming = new File(storage, ".incoming");
        incoming.mkdirs();
        File received = new File(incoming, sopInstance + ".dcm");
        // A missing data set is written as an empty one. The file is read back from disk because
        // the study and series UIDs exist only inside the data set bytes.
        DicomLink.writePart10(received, sopClass, sopInstance, transferSyntax, message.dataset == null ? new byte[0] : message.dataset);
        String studyUid;
        String seriesUid;
        try (InputStream in = new FileInputStream(received)) {
            DicomObject header = new DicomObject();
            header.read(in, true);
            // The two values read here name the study folder and the series folder.
            studyUid = header.getS(425);
            seriesUid = header.getS(426);
        } catch (com.archimed.dicom.DicomException e) {
            throw new IOException("Unreadable instance " + sopInstance, e);
        }
        // An instance missing either UID fails and its file stays in .incoming, where a later copy
        // of the same instance replaces it.
        if (studyUid == null || seriesUid == null) {
            throw new IOException("Instance " + sopInstance + " has no study or series UID");
        }
        checkPathPart(studyUid);
        checkPathPart(seriesUid);
        File folder = DicomStorageManager.getInstance().getSeriesDirectory(studyUid, seriesUid);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        // REPLACE_EXISTING makes a resent instance replace the stored file instead of failing.
        Files.move(received.toPath(), new File(folder, sopInstance + ".dcm").toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The repository is told once for every stored instance, each time with the whole series
        // folder.
        StoredSeries series = new StoredSeries(folder);
        series.setSourceAeTitle(callingAe);
        SeriesRepository.getInstance().seriesStored(series);
    }

    /** Rejects a UID that cannot serve as a single file or folder name inside the store. */
    private static String checkPathPart(String value) throws IOException {
        // Only path separators and the names "." and ".." are rejected: "1.2/3" throws, "1.2.3"
        // comes back unchanged, and null passes through.
        if (value != null && (value.indexOf('/') >= 0 || value.indexOf('\\') >= 0 || value.equals(".") || value.equals(".."))) {
            throw new IOException("Invalid UID " + value);
        }
        return value;
    }
}
