/*
 * Adapts one row of a remote user search result into a roster contact. The constructor copies the
 * first value of each of ten named result fields into final fields through getRowValue, and the
 * getters return those values. Data that a result row does not carry (address, phone numbers,
 * session data, ask and subscription types, job function) comes back as null. The computed
 * presence is the fixed OFFLINE value. getGroup and getPrimaryRole both return the primary role
 * value.
 */
package com.syrobex.viewer.im.roster;

import com.google.common.collect.Lists;
import com.syrobex.viewer.im.model.ChatJid;
import com.syrobex.viewer.im.model.RosterContact;
import com.syrobex.viewer.im.model.RosterPresence;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smackx.ReportedData;

/**
 * Roster entry built from a single row of a remote roster search result.
 */
class ReportedRowContact implements RosterContact {

    private final String bareAddress;
    private final String firstName;
    private final String lastName;
    private final String middleName;
    private final String title;
    private final String department;
    private final String email;
    private final String primaryRole;
    private final String specialties;
    private final String fullName;

    public ReportedRowContact(final ReportedData.Row searchRow) {
        // Each field keeps a single value. A field missing from the row, or present with no
        // values, leaves the field null.
        bareAddress = getRowValue(searchRow, "bare-address");
        firstName = getRowValue(searchRow, "first-name");
        lastName = getRowValue(searchRow, "last-name");
        middleName = getRowValue(searchRow, "middle-name");
        title = getRowValue(searchRow, "title");
        department = getRowValue(searchRow, "department");
        email = getRowValue(searchRow, "email");
        primaryRole = getRowValue(searchRow, "primary-role-name");
        specialties = getRowValue(searchRow, "specialties");
        fullName = getRowValue(searchRow, "full-name");
    }

    @Override
    public String getBareAddress() {
        return bareAddress;
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    @Override
    public String getFullName() {
        return fullName;
    }

    @Override
    public String getMiddleName() {
        return middleName;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String getDepartment() {
        return department;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getGroup() {
        // The group is the primary role, so groupByGroup in RosterUtilities files search results
        // by role. A blank or null role falls to the default group label there.
        return primaryRole;
    }

    @Override
    public String getPrimaryRole() {
        return primaryRole;
    }

    @Override
    public String getAddress() {
        return null;
    }

    @Override
    public List<String> getSpecialties() {
        // A row without a specialties field gives an empty list instead of null.
        if (specialties == null) {
            return Arrays.<String>asList();
        }
        // Splits on single spaces, so "cardio  neuro" with two spaces gives ["cardio", "",
        // "neuro"]. The returned list is fixed-size, so add or remove on it throws.
        return Arrays.asList(specialties.split(" "));
    }

    @Override
    public List<ChatJid> getChattableJids() {
        // Builds a new one-element list from the bare address on each call.
        return Lists.newArrayList(new ChatJid(bareAddress));
    }

    @Override
    public String getPhoneNumber1() {
        return null;
    }

    @Override
    public String getPhoneNumber2() {
        return null;
    }

    @Override
    public String getSessionLocation() {
        return null;
    }

    @Override
    public String getSessionPhoneNumber() {
        return null;
    }

    @Override
    public RosterPresence getComputedRosterPresence() {
        return RosterPresence.OFFLINE;
    }

    @Override
    public RosterPresence getRosterPresence(final ChatJid chatJid) {
        return null;
    }

    @Override
    public RosterPacket.ItemStatus getAskType() {
        return null;
    }

    @Override
    public RosterPacket.ItemType getSubscriptionType() {
        return null;
    }

    @Override
    public String getJobFunction() {
        return null;
    }

    /**
     * Returns only the first value reported for the field and ignores any further values. A null
     * iterator or an empty one both give null.
     */
    private String getRowValue(final ReportedData.Row searchRow, final String fieldName) {
        final Iterator<String> valuesIter = searchRow.getValues(fieldName);
        if (valuesIter == null) {
            return null;
        }
        if (!valuesIter.hasNext()) {
            return null;
        }
        return valuesIter.next();
    }
}
