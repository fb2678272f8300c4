/*
 * Builds a user record from a User DOM element, then serves as a bean that can be changed through
 * setters. parse reads each field through the child, children, text and date helpers, which look
 * only at direct children of the element given to them. Elements that are missing leave strings
 * and dates null and keep the empty nested objects created when the fields are initialised. Expiry
 * dates are copied on the way in and out, but session, preferences, privileges, groups and sites
 * are shared by reference.
 */
package UserXml;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The user record the server returns at login: identity, contact details, session, accepted
 * terms, expiry dates, search preferences, privileges, groups and sites.
 *
 * <p>{@link #parse(Element)} reads the record from its XML form:
 * <pre>
 * &lt;User&gt;
 *   &lt;Username/&gt; &lt;FirstName/&gt; &lt;LastName/&gt; &lt;Email/&gt; &lt;Telephone1/&gt; &lt;Telephone2/&gt;
 *   &lt;RadiologistId/&gt; &lt;AcceptedTerms/&gt;
 *   &lt;AccountExpiryDate&gt;yyyy-MM-dd&lt;/AccountExpiryDate&gt; &lt;PasswordExpiryDate/&gt;
 *   &lt;SessionId Timeout="30" UnifiedSessionManagement="false"&gt;sid&lt;/SessionId&gt;
 *   &lt;Preferences&gt;&lt;Query1/&gt;&lt;Query2/&gt;&lt;/Preferences&gt;
 *   &lt;Privileges&gt;&lt;Privilege&gt;VIEW_REPORT&lt;/Privilege&gt;...&lt;/Privileges&gt;
 *   &lt;Groups&gt;&lt;Group&gt;admin&lt;/Group&gt;...&lt;/Groups&gt;
 *   &lt;Sites IsAllAccessibleSites="false"&gt;&lt;SiteCode&gt;A&lt;/SiteCode&gt;...&lt;/Sites&gt;
 * &lt;/User&gt;
 * </pre>
 */
public class XmlUser {

    /**
     * This is the only pattern date accepts, for example 2030-01-31.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    private String username;
    private String firstName;
    private String lastName;
    private String email;
    private String telephone1;
    private String telephone2;
    private String radiologistId;
    private String acceptedTerms;
    private Calendar accountExpiryDate;
    private Calendar passwordExpiryDate;
    /**
     * Starting with empty objects means the nested getters return non-null values after parse or
     * either constructor, until a setter stores null.
     */
    private XmlSessionId sessionId = new XmlSessionId();
    private XmlPreferences preferences = new XmlPreferences();
    private XmlPrivileges privileges = new XmlPrivileges();
    private XmlGroups groups = new XmlGroups();
    private XmlSites sites = new XmlSites();

    public XmlUser() {
    }

    public XmlUser(String username) {
        this.username = username;
    }

    /**
     * Reads a user record.
     *
     * @param user the {@code User} element
     * @return the user it describes
     * @throws ParseException when an expiry date is not in yyyy-MM-dd form
     */
    public static XmlUser parse(Element user) throws ParseException {
        // Each text field is the trimmed content of the first direct child with that name, or null
        // when there is no such child.
        XmlUser result = new XmlUser(text(user, "Username"));
        result.firstName = text(user, "FirstName");
        result.lastName = text(user, "LastName");
        result.email = text(user, "Email");
        result.telephone1 = text(user, "Telephone1");
        result.telephone2 = text(user, "Telephone2");
        result.radiologistId = text(user, "RadiologistId");
        result.acceptedTerms = text(user, "AcceptedTerms");
        // An empty or missing date gives null. Text that cannot be parsed throws ParseException,
        // which abandons the whole record.
        result.accountExpiryDate = date(text(user, "AccountExpiryDate"));
        result.passwordExpiryDate = date(text(user, "PasswordExpiryDate"));

        Element session = child(user, "SessionId");
        if (session != null) {
            // getAttribute returns "" for a missing attribute, which becomes a timeout of 0. Other
            // non-numeric text throws an unchecked NumberFormatException out of parse.
            String timeout = session.getAttribute("Timeout");
            result.sessionId = new XmlSessionId(session.getTextContent().trim(),
                    timeout.isEmpty() ? 0 : Integer.parseInt(timeout.trim()),
                    Boolean.parseBoolean(session.getAttribute("UnifiedSessionManagement")));
        }
        Element preferences = child(user, "Preferences");
        if (preferences != null) {
            result.preferences = new XmlPreferences(text(preferences, "Query1"), text(preferences, "Query2"));
        }
        Element privileges = child(user, "Privileges");
        if (privileges != null) {
            for (Element privilege : children(privileges, "Privilege")) {
                // The text is passed untrimmed, unlike groups and sites. addPrivilege skips names
                // that PrivilegeSet does not know and names that are already in the list.
                result.privileges.addPrivilege(privilege.getTextContent());
            }
        }
        Element groups = child(user, "Groups");
        if (groups != null) {
            for (Element group : children(groups, "Group")) {
                // Groups are trimmed and appended to the live list, so duplicate names are kept.
                result.groups.getGroupList().add(group.getTextContent().trim());
            }
        }
        Element sites = child(user, "Sites");
        if (sites != null) {
            result.sites.setAllAccessibleSites(Boolean.parseBoolean(sites.getAttribute("IsAllAccessibleSites")));
            for (Element site : children(sites, "SiteCode")) {
                // Site codes are appended to the list already held, which is empty on a freshly
                // built record.
                result.sites.getSiteList().add(site.getTextContent().trim());
            }
        }
        return result;
    }

    private static Element child(Element parent, String name) {
        // Only direct children are checked, and the first match wins. getNodeName includes any
        // namespace prefix, so a prefixed element does not match.
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && name.equals(node.getNodeName())) {
                return (Element) node;
            }
        }
        return null;
    }

    /**
     * Collects every direct child with the name, in document order. Deeper elements with the same
     * name are skipped.
     */
    private static java.util.List<Element> children(Element parent, String name) {
        java.util.List<Element> result = new java.util.ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element && name.equals(nodes.item(i).getNodeName())) {
                result.add((Element) nodes.item(i));
            }
        }
        return result;
    }

    private static String text(Element parent, String name) {
        Element element = child(parent, name);
        // An element present but empty gives "", while a missing element gives null.
        return element == null ? null : element.getTextContent().trim();
    }

    private static Calendar date(String text) throws ParseException {
        if (text == null || text.isEmpty()) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        // SimpleDateFormat is lenient by default, so 2030-13-01 rolls over to 2031-01-01 instead
        // of failing. Trailing text after a valid date is also ignored.
        calendar.setTime(new SimpleDateFormat(DATE_FORMAT).parse(text));
        return calendar;
    }

    private static Calendar copy(Calendar calendar) {
        // The clone keeps the caller and the record from sharing one mutable Calendar. Null passes
        // through as null.
        return calendar == null ? null : (Calendar) calendar.clone();
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelephone1() {
        return telephone1;
    }

    public void setTelephone1(String telephone1) {
        this.telephone1 = telephone1;
    }

    public String getTelephone2() {
        return telephone2;
    }

    public void setTelephone2(String telephone2) {
        this.telephone2 = telephone2;
    }

    public String getRadiologistId() {
        return radiologistId;
    }

    public void setRadiologistId(String radiologistId) {
        this.radiologistId = radiologistId;
    }

    /**
     * @return the terms and conditions the user has agreed to, or null when none
     */
    public String getAcceptedTerms() {
        return acceptedTerms;
    }

    public void setAcceptedTerms(String acceptedTerms) {
        this.acceptedTerms = acceptedTerms;
    }

    public Calendar getAccountExpiryDate() {
        // Changing the returned calendar does not change the stored date.
        return copy(accountExpiryDate);
    }

    /**
     * Keeps a copy, so the caller may reuse its calendar.
     */
    public void setAccountExpiryDate(Calendar accountExpiryDate) {
        this.accountExpiryDate = copy(accountExpiryDate);
    }

    public Calendar getPasswordExpiryDate() {
        return copy(passwordExpiryDate);
    }

    /**
     * Keeps a copy, so the caller may reuse its calendar.
     */
    public void setPasswordExpiryDate(Calendar passwordExpiryDate) {
        this.passwordExpiryDate = copy(passwordExpiryDate);
    }

    public XmlSessionId getSessionId() {
        return sessionId;
    }

    public void setSessionId(XmlSessionId sessionId) {
        // The reference is stored as it is, so later changes through the caller's object show up
        // here. Passing null makes getSessionId return null.
        this.sessionId = sessionId;
    }

    public XmlPreferences getPreferences() {
        return preferences;
    }

    public void setPreferences(XmlPreferences preferences) {
        this.preferences = preferences;
    }

    public XmlPrivileges getPrivileges() {
        return privileges;
    }

    public void setPrivileges(XmlPrivileges privileges) {
        this.privileges = privileges;
    }

    public XmlGroups getGroups() {
        return groups;
    }

    public void setGroups(XmlGroups groups) {
        this.groups = groups;
    }

    public XmlSites getSites() {
        return sites;
    }

    public void setSites(XmlSites sites) {
        this.sites = sites;
    }
}
