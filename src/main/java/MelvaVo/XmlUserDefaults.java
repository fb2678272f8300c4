package MelvaVo;

import UserXml.XmlUser;

/** The user a session has before anyone logs in: no name, no privileges, no sites. */
public final class XmlUserDefaults {
    private XmlUserDefaults() {
    }

    public static XmlUser createDefaultUser() {
        return new XmlUser();
    }
}
