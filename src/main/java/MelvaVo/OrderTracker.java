package MelvaVo;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Event.ImageAvailabilityChangedEvent;
import Viewer.Gui.Mainframe.StudyStore;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.ImageAvailabilityStatus;
import Viewer.StudyInfo.LoadedSeries;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Follows the order shown in a viewing frame: the series opened for it and how many are still
 * opening, and, for studies whose images are archived off line, whether the user confirmed their
 * retrieval and how the retrieval requested from the server goes.
 */
public class OrderTracker {
    static final String SERVLET_PATH = "/XmlDataServlet/XmlDataServlet.Execute";
    static final String RETRIEVE_ACTION = "retrieveOfflineStudy";

    private final ViewingFrame frame;
    private final StudyStore studyStore;
    private final List<LoadedSeries> openedSeries = new ArrayList<>();
    private int openNumber;
    private final Set<String> confirmationRequested = new HashSet<>();
    private final Map<String, ImageAvailabilityStatus> retrievals = new HashMap<>();

    public OrderTracker(ViewingFrame frame, StudyStore studyStore) {
        this.frame = frame;
        this.studyStore = studyStore;
    }

    /** Notes a series opened for the order. */
    public synchronized void append(LoadedSeries series) {
        openedSeries.add(series);
        openNumber++;
    }

    /** Notes that a series will not open after all. */
    public synchronized void removeOpenNumber() {
        if (openNumber > 0) {
            openNumber--;
        }
    }

    public synchronized int getOpenNumber() {
        return openNumber;
    }

    public synchronized List<LoadedSeries> getOpenedSeries() {
        return new ArrayList<>(openedSeries);
    }

    /** Forgets the order: called when the frame is cleared. */
    public synchronized void reset() {
        openedSeries.clear();
        openNumber = 0;
        confirmationRequested.clear();
        retrievals.clear();
    }

    /** Where the study's images are: as the retrieval requested here goes, else as the store knows. */
    public synchronized ImageAvailabilityStatus getImageAvailabilityStatus(String studyUid) {
        ImageAvailabilityStatus retrieval = retrievals.get(studyUid);
        if (retrieval != null) {
            return retrieval;
        }
        ImageAvailabilityStatus status = studyStore.getAvailabilityStatus(studyUid);
        return status == null ? ImageAvailabilityStatus.ONLINE : status;
    }

    public boolean isOfflineStudy(String studyUid) {
        return getImageAvailabilityStatus(studyUid) != ImageAvailabilityStatus.ONLINE;
    }

    /** Whether the user still has to confirm the retrieval of the off-line study. */
    public synchronized boolean needsConfirmation(String studyUid) {
        return !confirmationRequested.contains(studyUid) && !retrievals.containsKey(studyUid);
    }

    public synchronized void markConfirmationRequested(String studyUid) {
        confirmationRequested.add(studyUid);
    }

    public synchronized boolean isRetrievalRequested(String studyUid) {
        return retrievals.get(studyUid) == ImageAvailabilityStatus.RETRIEVING;
    }

    /** Asks the server to bring the study's images back on line, in the background. */
    public void retrieve(String studyUid) {
        synchronized (this) {
            retrievals.put(studyUid, ImageAvailabilityStatus.RETRIEVING);
        }
        fireChanged(studyUid);
        ViewerSession session = frame.getSession();
        Thread request = new Thread(() -> {
            boolean accepted = requestRetrieval(session, studyUid);
            synchronized (this) {
                if (retrievals.get(studyUid) == ImageAvailabilityStatus.RETRIEVING) {
                    // The archive answers once the study is back on line.
                    retrievals.put(studyUid, accepted ? ImageAvailabilityStatus.ONLINE : ImageAvailabilityStatus.ERROR_RETRIEVING);
                }
            }
            fireChanged(studyUid);
        }, "Offline study retrieval " + studyUid);
        request.setDaemon(true);
        request.start();
    }

    /** Gives up the retrieval the user declined; the study shows off line again. */
    public void cancelRetrieval(String studyUid) {
        synchronized (this) {
            retrievals.remove(studyUid);
        }
        fireChanged(studyUid);
    }

    /** Tells the window's listeners (the study's status panel) that the study's status changed. */
    private void fireChanged(String studyUid) {
        EventQueueUtilities.invokeNowOrLater(() -> frame.getEventDispatcher().fireEvent(new ImageAvailabilityChangedEvent(frame, studyUid)));
    }

    private static boolean requestRetrieval(ViewerSession session, String studyUid) {
        if (session == null || session.getBaseUrl() == null) {
            return false;
        }
        try {
            String base = session.getBaseUrl().toString().replaceAll("/+$", "");
            URL url = new URL(base + SERVLET_PATH + "?action=" + RETRIEVE_ACTION
                    + "&studyUid=" + encode(studyUid) + "&username=" + encode(session.getUsername())
                    + "&SID=" + encode(session.getSessionId()));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            try (InputStream in = connection.getInputStream()) {
                in.readAllBytes();
                return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            System.err.println("Offline study retrieval request failed: " + e.getMessage());
            return false;
        }
    }

    private static String encode(String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }
}
