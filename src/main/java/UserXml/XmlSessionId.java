package UserXml;

/**
 * The server session of a logged-in user: its id, its idle timeout in minutes and whether the
 * server manages sessions of all its applications as one.
 */
public class XmlSessionId {

    private String value;
    private int timeout;
    private boolean unifiedSessionManagement;

    public XmlSessionId() {
    }

    public XmlSessionId(String value, int timeout, boolean unifiedSessionManagement) {
        this.value = value;
        this.timeout = timeout;
        this.unifiedSessionManagement = unifiedSessionManagement;
    }

    public String getValue() {
        return value;
    }

    /**
     * @return the idle timeout of the session, in minutes
     */
    public int getTimeout() {
        return timeout;
    }

    public boolean isUnifiedSessionManagement() {
        return unifiedSessionManagement;
    }
}
