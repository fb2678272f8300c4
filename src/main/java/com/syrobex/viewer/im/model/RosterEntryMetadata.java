package com.syrobex.viewer.im.model;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;

/**
 * The details of one contact (names, role, phones, location, specialties), from the roster and
 * the server's dynamic roster. Also keeps, per contact, the count of chat messages not yet read.
 */
public class RosterEntryMetadata {
    public static final RosterEntryProperty FULL_NAME = RosterEntryProperty.FULL_NAME;
    public static final RosterEntryProperty FIRST_NAME = RosterEntryProperty.FIRST_NAME;
    public static final RosterEntryProperty MIDDLE_NAME = RosterEntryProperty.MIDDLE_NAME;
    public static final RosterEntryProperty LAST_NAME = RosterEntryProperty.LAST_NAME;
    public static final RosterEntryProperty PRIMARY_ROLE_NAME = RosterEntryProperty.PRIMARY_ROLE_NAME;
    public static final RosterEntryProperty JOB_FUNCTION = RosterEntryProperty.JOB_FUNCTION;
    public static final RosterEntryProperty SESSION_PHONE_NUMBER = RosterEntryProperty.SESSION_PHONE_NUMBER;
    public static final RosterEntryProperty SESSION_PHYSICAL_LOCATION = RosterEntryProperty.SESSION_PHYSICAL_LOCATION;
    public static final RosterEntryProperty EMAIL = RosterEntryProperty.EMAIL;
    public static final RosterEntryProperty PHONE1 = RosterEntryProperty.PHONE1;
    public static final RosterEntryProperty PHONE2 = RosterEntryProperty.PHONE2;
    public static final RosterEntryProperty ADDRESS = RosterEntryProperty.ADDRESS;
    public static final RosterEntryProperty DEPARTMENT = RosterEntryProperty.DEPARTMENT;
    public static final RosterEntryProperty SPECIALTIES = RosterEntryProperty.SPECIALTIES;

    private static final Map<String, IntegerProperty> UNREAD_MESSAGES = new ConcurrentHashMap<>();

    private final String bareAddress;
    private final Map<RosterEntryProperty, Object> values = new EnumMap<>(RosterEntryProperty.class);

    public RosterEntryMetadata(String bareAddress) {
        this.bareAddress = bareAddress;
    }

    public RosterEntryMetadata(RosterEntryMetadata source) {
        this.bareAddress = source.bareAddress;
        this.values.putAll(source.values);
    }

    public String getBareAddress() {
        return bareAddress;
    }

    public Object getProperty(RosterEntryProperty property) {
        return values.get(property);
    }

    /** Sets a detail; null removes it. */
    public void setProperty(RosterEntryProperty property, Object value) {
        if (value == null) {
            values.remove(property);
        } else {
            values.put(property, value);
        }
    }

    /** Takes every detail the other metadata holds; details it lacks are kept. */
    public void updateMetadata(RosterEntryMetadata other) {
        values.putAll(other.values);
    }

    /**
     * The count of unread chat messages from the contact with this bare address, shared by every
     * copy of the contact's entries.
     */
    public static IntegerProperty unreadMessages(String bareAddress) {
        return UNREAD_MESSAGES.computeIfAbsent(bareAddress.toLowerCase(), a -> new SimpleIntegerProperty(0));
    }

    @Override
    public String toString() {
        return bareAddress + values;
    }
}
