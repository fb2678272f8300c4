package com.syrobex.viewer.im.xmpp;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;

/**
 * The details the server keeps on one user (names, role, phones, location, specialties), asked for
 * and answered through the dynamic roster. A request carries the address alone.
 * <pre>
 * &lt;item jid="ann@example.org"&gt;&lt;full-name&gt;Ann Lee&lt;/full-name&gt;&lt;specialties&gt;neuro mammo&lt;/specialties&gt;&lt;/item&gt;
 * </pre>
 */
public class SingleUserDynamicRosterItem implements DynamicRosterItem {

    /**
     * The details, each by its element name. Specialties are a space-separated list.
     */
    public enum Property {
        FULL_NAME("full-name"),
        FIRST_NAME("first-name"),
        MIDDLE_NAME("middle-name"),
        LAST_NAME("last-name"),
        PRIMARY_ROLE_NAME("primary-role-name"),
        JOB_FUNCTION("job-function"),
        SESSION_PHONE_NUMBER("session-phone-number"),
        SESSION_PHYSICAL_LOCATION("session-physical-location"),
        EMAIL("email"),
        PHONE1("phone1"),
        PHONE2("phone2"),
        ADDRESS("address"),
        DEPARTMENT("department"),
        SPECIALTIES("specialties");

        private final String elementName;

        Property(String elementName) {
            this.elementName = elementName;
        }

        public String getElementName() {
            return elementName;
        }

        static Property forElement(String name) {
            for (Property property : values()) {
                if (property.elementName.equals(name)) {
                    return property;
                }
            }
            return null;
        }
    }

    private final String address;
    private final Map<Property, String> values = new EnumMap<>(Property.class);

    public SingleUserDynamicRosterItem(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    /**
     * The value of a detail: a String, or a List of String for the specialties; null when absent.
     */
    public Object getProperty(Property property) {
        String value = values.get(property);
        if (value == null || property != Property.SPECIALTIES) {
            return value;
        }
        List<String> list = Arrays.asList(value.trim().split("\\s+"));
        return value.trim().isEmpty() ? List.of() : list;
    }

    void setProperty(Property property, String value) {
        values.put(property, value);
    }

    @Override
    public String toXML() {
        StringBuilder buf = new StringBuilder("<item jid=\"").append(StringUtils.escapeForXML(address)).append('"');
        if (values.isEmpty()) {
            return buf.append("/>").toString();
        }
        buf.append('>');
        for (Map.Entry<Property, String> entry : values.entrySet()) {
            String element = entry.getKey().getElementName();
            buf.append('<').append(element).append('>').append(StringUtils.escapeForXML(entry.getValue()))
                    .append("</").append(element).append('>');
        }
        return buf.append("</item>").toString();
    }
}
