package MelvaVo;

import UserXml.XmlGroups;
import UserXml.XmlPreferences;
import UserXml.XmlPrivileges;
import UserXml.XmlSessionId;
import UserXml.XmlSites;
import UserXml.XmlUser;

import com.syrobex.datamodels.user.User;
import com.syrobex.ivservice.protocol.authentication.model.UserAuthenticationFailureType;
import com.syrobex.lib.logging.DebugManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Loads the user record at login from the image-archive server's XML data servlet, and converts
 * the login service's model into the XML user classes.
 *
 * <p><b>Request.</b> An HTTP POST to {@code <baseUrl><servletPath>} (the base URL is the one the
 * login request names; the servlet path is normally {@code /XmlDataServlet/XmlDataServlet.Execute}),
 * with an {@code application/x-www-form-urlencoded} UTF-8 body holding:
 * <ul>
 * <li>{@code action=getUser}</li>
 * <li>{@code username} - the user logging in</li>
 * <li>{@code SID} - the session id, when the login reuses a session (sent instead of the password)</li>
 * <li>{@code password} - the password, when no session id is given</li>
 * <li>{@code clientId} - the client's id, when known</li>
 * </ul>
 *
 * <p><b>Answer.</b> HTTP 200 with an XML document:
 * <pre>
 * &lt;UserResult code="SUCCESS"&gt;
 *   &lt;User&gt; ... the user record read by {@link XmlUser#parse(Element)} ... &lt;/User&gt;
 * &lt;/UserResult&gt;
 * </pre>
 * A refused login answers {@code <UserResult code="INVALID_USERNAME_PASSWORD"/>}, the code being one
 * of the names of {@link UserAuthenticationFailureType}; any other code counts as PASSWORD_ERROR.
 * Any status other than 200 or an unreachable server gives LOAD_ERROR, an unreadable document
 * XML_ERROR, and SUCCESS without a {@code User} element NO_USER.
 */
public class XmlUserLoader {

    static final String ACTION = "getUser";
    private static final String SUCCESS = "SUCCESS";
    private static final int TIMEOUT_MS = 30000;

    private AuthenticationResultCode resultCode = AuthenticationResultCode.NO_RESULT;

    /**
     * Asks the server for the user record.
     *
     * @return the user, or null when the login failed (see {@link #getResultCode()})
     */
    public XmlUser loadUser(URL baseUrl, String servletPath, String username, String sessionId,
                            String password, String clientId) {
        resultCode = AuthenticationResultCode.NO_RESULT;
        byte[] answer;
        try {
            String base = baseUrl.toString().replaceAll("/+$", "");
            answer = post(new URL(base + servletPath), formBody(username, sessionId, password, clientId));
        } catch (IOException e) {
            DebugManager.getDefault().printWarning("User record could not be loaded: " + e.getMessage());
            resultCode = AuthenticationResultCode.LOAD_ERROR;
            return null;
        }
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(answer)).getDocumentElement();
        } catch (Exception e) {
            DebugManager.getDefault().printWarning("User record is not readable: " + e.getMessage());
            resultCode = AuthenticationResultCode.XML_ERROR;
            return null;
        }
        String code = root.getAttribute("code").trim();
        if (!SUCCESS.equals(code)) {
            resultCode = toResultCode(code);
            return null;
        }
        Element user = null;
        for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && "User".equals(node.getNodeName())) {
                user = (Element) node;
                break;
            }
        }
        if (user == null) {
            resultCode = AuthenticationResultCode.NO_USER;
            return null;
        }
        try {
            XmlUser xmlUser = XmlUser.parse(user);
            resultCode = AuthenticationResultCode.SUCCESS;
            return xmlUser;
        } catch (Exception e) {
            resultCode = AuthenticationResultCode.XML_ERROR;
            return null;
        }
    }

    /**
     * @return the outcome of the last {@link #loadUser}; NO_RESULT before any
     */
    public AuthenticationResultCode getResultCode() {
        return resultCode;
    }

    private static AuthenticationResultCode toResultCode(String code) {
        for (UserAuthenticationFailureType type : UserAuthenticationFailureType.values()) {
            if (type.name().equals(code)) {
                return toResultCode(type, AuthenticationResultCode.PASSWORD_ERROR);
            }
        }
        return AuthenticationResultCode.PASSWORD_ERROR;
    }

    /**
     * Maps a login service failure to the result code of the same name.
     */
    public static AuthenticationResultCode toResultCode(UserAuthenticationFailureType type,
                                                        AuthenticationResultCode otherwise) {
        if (type == null) {
            return otherwise;
        }
        switch (type) {
            case INVALID_USERNAME_PASSWORD: return AuthenticationResultCode.INVALID_USERNAME_PASSWORD;
            case ACCOUNT_EXPIRED: return AuthenticationResultCode.ACCOUNT_EXPIRED;
            case PASSWORD_EXPIRED: return AuthenticationResultCode.PASSWORD_EXPIRED;
            case LOCKED_ACCOUNT: return AuthenticationResultCode.LOCKED_ACCOUNT;
            case MAX_FAILURES: return AuthenticationResultCode.MAX_FAILURES;
            case NEW_ACCOUNT: return AuthenticationResultCode.NEW_ACCOUNT;
            case LDAP_CREDENTIALS: return AuthenticationResultCode.LDAP_CREDENTIALS;
            case LDAP_ERROR: return AuthenticationResultCode.LDAP_ERROR;
            case SID_ERROR: return AuthenticationResultCode.SID_ERROR;
            case MAC_ERROR: return AuthenticationResultCode.MAC_ERROR;
            case INVALID_MFA_TOKEN: return AuthenticationResultCode.INVALID_MFA_TOKEN;
            default: return otherwise;
        }
    }

    public static XmlUser toXmlUser(User user) {
        XmlUser xmlUser = new XmlUser(user.getUsername());
        xmlUser.setFirstName(user.getFirstName());
        xmlUser.setLastName(user.getLastName());
        xmlUser.setEmail(user.getEmail());
        xmlUser.setTelephone1(user.getTelephone1());
        xmlUser.setTelephone2(user.getTelephone2());
        xmlUser.setRadiologistId(user.getRadiologistId());
        return xmlUser;
    }

    public static XmlSessionId toXmlSessionId(String sessionId, int timeout, boolean unifiedSessionManagement) {
        return new XmlSessionId(sessionId, timeout, unifiedSessionManagement);
    }

    public static XmlPreferences toXmlPreferences(User user) {
        return new XmlPreferences(user.getQuery1(), user.getQuery2());
    }

    /**
     * Privilege names no privilege set knows are left out.
     */
    public static XmlPrivileges toXmlPrivileges(List<String> privileges) {
        XmlPrivileges result = new XmlPrivileges();
        if (privileges != null) {
            for (String privilege : privileges) {
                result.addPrivilege(privilege);
            }
        }
        return result;
    }

    public static XmlGroups toXmlGroups(List<String> groups) {
        XmlGroups result = new XmlGroups();
        if (groups != null) {
            result.getGroupList().addAll(groups);
        }
        return result;
    }

    /**
     * A null site list means every site is accessible.
     */
    public static XmlSites toXmlSites(List<String> sites) {
        XmlSites result = new XmlSites();
        if (sites == null) {
            result.setAllAccessibleSites(true);
        } else {
            result.getSiteList().addAll(sites);
        }
        return result;
    }

    private static String formBody(String username, String sessionId, String password, String clientId) {
        StringBuilder body = new StringBuilder("action=").append(ACTION);
        append(body, "username", username);
        if (sessionId != null) {
            append(body, "SID", sessionId);
        } else {
            append(body, "password", password);
        }
        append(body, "clientId", clientId);
        return body.toString();
    }

    private static void append(StringBuilder body, String name, String value) {
        if (value != null) {
            body.append('&').append(name).append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] post(URL url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try {
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("Server answered " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                return in.readAllBytes();
            }
        } finally {
            connection.disconnect();
        }
    }
}
