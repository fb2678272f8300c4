package Viewer.Gui.Mainframe;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * A request for a viewer session, as given on the command line of a start (or of a second start
 * handed to the running viewer): the PACS server, the user and password or session id, the
 * integration port of a third-party program and the display options.
 */
public class ApplicationRequestData {

    /** The session id a caller passes to reuse whatever session is open, with its own id. */
    public static final String DUMMY_SESSION_ID = "DUMMY";

    private final String[] arguments;
    private URL serverAddress;
    private String userName;
    private String password;
    private String sessionId;
    private boolean singleSignOn;
    private boolean uiFreezeWatchdogEnabled = true;
    private boolean quiet;
    private boolean directDrawEnabled;
    private String requestPath;
    private final Map<String, String> launchOptions = new LinkedHashMap<>();
    private final List<Integer> splitMonitorIndices = new ArrayList<>();
    private Integer integrationPort;
    private Integer integrationPortOverride;
    private URL integrationParameters;
    private String integrationOptions;
    private String thirdPartyProtocol;

    public ApplicationRequestData(String[] arguments) {
        this.arguments = arguments == null ? new String[0] : arguments.clone();
    }

    /** The command-line arguments the request was parsed from. */
    public String[] getArguments() {
        return arguments.clone();
    }

    /** The operating-system user that made the request. */
    public String getUser() {
        return System.getProperty("user.name");
    }

    public URL getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(URL serverAddress) {
        this.serverAddress = serverAddress;
    }

    /** The PACS host name, or null when no server was given (any server matches). */
    public String getServerName() {
        return serverAddress == null ? null : serverAddress.getHost();
    }

    /**
     * The PACS that configured the session when the server started it with a session of its own
     * (a session id other than {@link #DUMMY_SESSION_ID}); such a server session outlives the
     * viewer's. Null otherwise.
     */
    public URL getPacsConfiguration() {
        return sessionId != null && !isDummySessionId() ? serverAddress : null;
    }

    /** The PACS user name, or null when none was given (any user matches). */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /** Whether the caller passed the dummy session id. */
    public boolean isDummySessionId() {
        return DUMMY_SESSION_ID.equalsIgnoreCase(sessionId);
    }

    public boolean isSingleSignOn() {
        return singleSignOn;
    }

    public void setSingleSignOn(boolean singleSignOn) {
        this.singleSignOn = singleSignOn;
    }

    public boolean isUiFreezeWatchdogEnabled() {
        return uiFreezeWatchdogEnabled;
    }

    public void setUiFreezeWatchdogEnabled(boolean enabled) {
        this.uiFreezeWatchdogEnabled = enabled;
    }

    /** Whether the display uses DirectDraw. */
    public boolean isDirectDrawEnabled() {
        return directDrawEnabled;
    }

    public void setDirectDrawEnabled(boolean directDrawEnabled) {
        this.directDrawEnabled = directDrawEnabled;
    }

    /** Whether the running viewer should stay in the background when handed this request. */
    public boolean isQuiet() {
        return quiet;
    }

    public void setQuiet(boolean quiet) {
        this.quiet = quiet;
    }

    /** The path of an order request (e.g. from a screening system), or null. */
    public String getRequestPath() {
        return requestPath;
    }

    public void setRequestPath(String requestPath) {
        this.requestPath = requestPath;
    }

    /** The name=value launch options given for the session. */
    public Map<String, String> getLaunchOptions() {
        return Collections.unmodifiableMap(launchOptions);
    }

    public void putLaunchOption(String name, String value) {
        launchOptions.put(name, value);
    }

    /** The indices of the monitors that are split in two halves. */
    public List<Integer> getSplitMonitorIndices() {
        return Collections.unmodifiableList(splitMonitorIndices);
    }

    public void addSplitMonitorIndex(int index) {
        splitMonitorIndices.add(index);
    }

    /** The port the third-party program listens on. */
    public Optional<Integer> getIntegrationPort() {
        return Optional.ofNullable(integrationPort);
    }

    public void setIntegrationPort(Integer integrationPort) {
        this.integrationPort = integrationPort;
    }

    /** The local port the viewer listens on for the third-party program. */
    public Optional<Integer> getIntegrationPortOverride() {
        return Optional.ofNullable(integrationPortOverride);
    }

    public void setIntegrationPortOverride(Integer integrationPortOverride) {
        this.integrationPortOverride = integrationPortOverride;
    }

    /** The icon URL the third-party program shows for the viewer. */
    public URL getIntegrationParameters() {
        return integrationParameters;
    }

    public void setIntegrationParameters(URL integrationParameters) {
        this.integrationParameters = integrationParameters;
    }

    /** The partner name of the third-party program. */
    public String getIntegrationOptions() {
        return integrationOptions;
    }

    public void setIntegrationOptions(String integrationOptions) {
        this.integrationOptions = integrationOptions;
    }

    /** The viewer name the third-party program knows the viewer by; null without integration. */
    public String getThirdPartyProtocol() {
        return thirdPartyProtocol;
    }

    public void setThirdPartyProtocol(String thirdPartyProtocol) {
        this.thirdPartyProtocol = thirdPartyProtocol;
    }
}
