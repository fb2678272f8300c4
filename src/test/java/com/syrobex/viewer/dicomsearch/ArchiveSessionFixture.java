package com.syrobex.viewer.dicomsearch;

import Viewer.Gui.Mainframe.ApplicationRequestData;
import Viewer.Gui.Mainframe.CViewer;
import Viewer.Session.ControlFileLoader;
import Viewer.Session.SessionManager;
import Viewer.Session.WorklistBehavior;
import Viewer.Util.ViewerContext;
import Viewer.Session.ViewerSession;

import MelvaVo.IvJwtProvider;

import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.DataSourceManager;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import standin.archive.ArchiveServer;
import testsupport.archive.ShippedArchive;

/**
 * Test support: the stand-in archive server on a free loopback port, serving a copy of
 * {@code stubs/archive-data} (plus any DICOM dumps a test adds), and a viewer session logged in to
 * it the way start-up does it (session manager login, control file, JWT, user preferences, the
 * session's data source).
 */
public final class ArchiveSessionFixture implements AutoCloseable {
    private final Path data;
    private ArchiveServer server;
    private URL baseUrl;
    private SessionManager manager;

    /** Copies the shipped archive data into the folder; dumps may be added before {@link #start}. */
    public ArchiveSessionFixture(Path data) throws IOException {
        this.data = data;
        ShippedArchive.copyAll(data);
    }

    /** Adds a DICOM object, given as dcmtk dump lines, to the archive. */
    public void addDump(String name, String... lines) throws IOException {
        Files.writeString(data.resolve("dicom").resolve(name + ".dump"), String.join("\n", lines) + "\n");
    }

    public ArchiveSessionFixture start() throws IOException {
        server = ShippedArchive.start(data);
        baseUrl = new URL("http://127.0.0.1:" + server.getPort() + "/");
        return this;
    }

    public URL getBaseUrl() {
        return baseUrl;
    }

    public Path getData() {
        return data;
    }

    /** A session of the user, logged in as start-up logs in, with its control file and JWT. */
    public ViewerSession login(String user, String password) throws Exception {
        ApplicationRequestData request = new ApplicationRequestData(new String[0]);
        request.setServerAddress(baseUrl);
        request.setUserName(user);
        request.setPassword(password);
        manager = SessionManager.create(request);
        ViewerSession session = new ViewerSession(baseUrl, true);
        manager.login(session, false);
        ControlFileLoader.loadControlFile(session, ControlFileLoader.fetchControlFileAsync(session));
        if (!session.awaitJwtProvider(IvJwtProvider.createAsync(session), () -> { })) {
            throw new IllegalStateException("No JWT for " + user);
        }
        session.loadUserPreferences(manager.getRoamingProfile(session));
        manager.getDataSource(session);
        return session;
    }

    /** Starts the logged-in session as start-up does: its features for the user's privileges. */
    public void startSession(ViewerSession session) {
        session.initialise(WorklistBehavior.extract(manager), manager.getServerConfiguration(), session.getUserPreferences(),
                null, false, manager.getPrivileges(session.getXmlUser()), new HashMap<>());
    }

    /** Registers the local DICOM store as a data source, as start-up does once licensed. */
    public static void registerLocalDataSource() throws ReflectiveOperationException {
        Method register = CViewer.class.getDeclaredMethod("registerLocalDataSource");
        register.setAccessible(true);
        register.invoke(null);
    }

    /** Forgets the local data sources registered, so the next test registers its own. */
    public static void unregisterLocalDataSources() {
        DataSourceManager manager = ViewerContext.getInstance().getDataSourceManager();
        for (DataSource source : manager.getDataSources(DataSourceManager.LOCAL_SOURCE_TYPE)) {
            manager.unregisterSource(source);
        }
    }

    @Override
    public void close() {
        if (server != null) {
            server.stop();
        }
    }
}
