package com.syrobex.viewer.im.xmpp;

import StringUtilities.StringCheck;

import com.syrobex.viewer.im.roster.Credentials;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * Builds and takes apart XMPP addresses (user@service/resource).
 */
public final class JidFactory {

    private JidFactory() {
    }

    /**
     * Returns the bare address the credentials log in as: user@service.
     */
    public static String create(Credentials credentials) {
        return StringUtils.escapeNode(credentials.getUsername().trim()) + "@" + credentials.getServiceName();
    }

    /**
     * Returns the bare address of the local user, as {@link #create(Credentials)}.
     */
    public static String createJid(Credentials credentials) {
        return create(credentials);
    }

    /**
     * True for an address without a resource part, such as "ann@example.org".
     */
    public static boolean isBareAddress(String address) {
        return !StringCheck.isStringBlank(address) && address.indexOf('/') < 0;
    }

    /**
     * Drops the resource part: "ann@example.org/desk" gives "ann@example.org".
     */
    public static String toBareAddress(String address) {
        return StringUtils.parseBareAddress(address);
    }

    /**
     * Returns the bare address of a jid given by a server extension, trimmed.
     */
    public static String toJid(String address) {
        return StringUtils.parseBareAddress(address.trim());
    }

    /**
     * A name to show for an address when nothing better is known: its user part, unescaped.
     */
    public static String toDisplayName(String address) {
        if (address == null) {
            return null;
        }
        String name = StringUtils.parseName(address);
        return StringCheck.isStringBlank(name) ? address : StringUtils.unescapeNode(name);
    }

    /**
     * Returns the attributes of the tag the parser stands on, by name.
     */
    public static Map<String, String> parseAttributes(XmlPullParser parser) {
        Map<String, String> attributes = new HashMap<>();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        return attributes;
    }
}
