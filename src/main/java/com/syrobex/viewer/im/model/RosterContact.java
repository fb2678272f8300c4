/*
 * Read-only view of a roster contact: names and contact details, subscription and ask state as
 * Smack's RosterPacket types, and presence both per jid and computed for the contact as a whole,
 * with its chattable jids.
 */
package com.syrobex.viewer.im.model;

import java.util.List;

import javafx.beans.property.IntegerProperty;

import org.jivesoftware.smack.packet.RosterPacket.ItemStatus;
import org.jivesoftware.smack.packet.RosterPacket.ItemType;

public interface RosterContact {

	String getBareAddress();

	String getFullName();

	String getFirstName();

	String getMiddleName();

	String getLastName();

	String getGroup();

	String getPrimaryRole();

	String getJobFunction();

	ItemType getSubscriptionType();

	String getSessionPhoneNumber();

	String getSessionLocation();

	List<String> getSpecialties();

	String getEmail();

	String getPhoneNumber1();

	String getPhoneNumber2();

	String getAddress();

	String getDepartment();

	/** Returns the jids of this RosterEntry that support chat. */
	List<ChatJid> getChattableJids();

	RosterPresence getComputedRosterPresence();

	RosterPresence getRosterPresence(ChatJid jid);

	ItemStatus getAskType();

	/** The count of chat messages from this contact not yet read. */
	default IntegerProperty unreadMessagesProperty() {
		// The count is looked up through RosterEntryMetadata by bare address alone, not read from
		// any field of the implementing object.
		return RosterEntryMetadata.unreadMessages(getBareAddress());
	}
}
