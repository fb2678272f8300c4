/*
 * Roster entry kept as a property map: bare address, subscription type, group and ask type are
 * listed as immutable properties, metadata and the presence registry as mutable ones. Name and
 * contact getters read keys from the RosterEntryMetadata object, and presence getters ask the
 * RosterPresenceRegistry. setProperty never stores a null registry and only accepts metadata with
 * this entry's bare address, so the bare address must be set before any metadata. The copy
 * constructor builds new metadata and registry objects from the source's instead of storing the
 * source's own.
 */
package com.syrobex.viewer.im.model;

import DataStructures.CollectionUtilities;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.viewer.im.roster.RosterUtilities;
import com.syrobex.viewer.im.xmpp.JidFactory;

import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.packet.RosterPacket.ItemStatus;
import org.jivesoftware.smack.packet.RosterPacket.ItemType;

public class RosterEntryImpl extends MapDataModel implements RosterEntryModel, RosterContact {
	static final RosterProperty<String> BARE_ADDRESS = new RosterProperty<>(String.class, "BareAddress", "BareAddress");
	static final RosterProperty<RosterEntryMetadata> METADATA = new RosterProperty<>(RosterEntryMetadata.class, "Metadata", "Metadata");
	static final RosterProperty<ItemType> SUBSCRIPTION_TYPE = new RosterProperty<>(ItemType.class, "SubscriptionType", "SubscriptionType");
	static final RosterProperty<String> GROUP = new RosterProperty<>(String.class, "Group", "Group");
	static final RosterProperty<RosterPresenceRegistry> ROSTER_PRESENCE_REGISTRY =
		new RosterProperty<>(RosterPresenceRegistry.class, "RosterPresenceRegistry", "RosterPresenceRegistry");
	static final RosterProperty<ItemStatus> ASK_TYPE = new RosterProperty<>(ItemStatus.class, "AskType", "AskType");

	/**
	 * The copy constructor copies these values straight across from the source.
	 */
	private static List<? extends ModelProperty> IMMUTABLE_PROPERTIES =
		CollectionUtilities.finalList(new RosterProperty[]{BARE_ADDRESS, RosterEntryImpl.SUBSCRIPTION_TYPE, GROUP, ASK_TYPE});
	/**
	 * These two hold objects, which the copy constructor builds anew rather than sharing with the
	 * source.
	 */
	private static List<? extends ModelProperty> MUTABLE_PROPERTIES =
		CollectionUtilities.finalList(new RosterProperty[]{METADATA, ROSTER_PRESENCE_REGISTRY});

	public RosterEntryImpl(String bareAddress) {
		if (!JidFactory.isBareAddress(bareAddress))
			throw new IllegalArgumentException("Expected bare address. Got: " + bareAddress);

		// Must come before METADATA: the metadata check in setProperty calls
		// getBareAddress().equals, which would throw NullPointerException while the address is
		// still unset.
		setProperty(BARE_ADDRESS, bareAddress);
		setProperty(ROSTER_PRESENCE_REGISTRY, new RosterPresenceRegistry(bareAddress));
		setProperty(METADATA, new RosterEntryMetadata(bareAddress));
	}

	public RosterEntryImpl(RosterEntryImpl source) {
		if (source == null)
			throw new IllegalArgumentException("Cannot copy null RosterEntry.");

		// Runs before METADATA is set, so the bare address is already in place for the metadata
		// check in setProperty.
		RosterUtilities.copyProperties(getImmutableProperties(), source, this);
		setProperty(METADATA, new RosterEntryMetadata(source.getProperty(METADATA)));
		setProperty(ROSTER_PRESENCE_REGISTRY, new RosterPresenceRegistry(source.getProperty(ROSTER_PRESENCE_REGISTRY)));
		ItemStatus askType = source.getProperty(ASK_TYPE);
		if (askType != null)
			setProperty(ASK_TYPE, askType);
	}

	@Override
	public List<? extends ModelProperty> getImmutableProperties() {
		return IMMUTABLE_PROPERTIES;
	}

	@Override
	public List<? extends ModelProperty> getMutableProperties() {
		return MUTABLE_PROPERTIES;
	}

	@Override
	public String getBareAddress() {
		return getProperty(BARE_ADDRESS);
	}

	public void setFullName(String fullName) {
		// The name is written into the metadata object in place; METADATA itself is not replaced,
		// so the address check in setProperty does not run.
		getProperty(METADATA).setProperty(RosterEntryMetadata.FULL_NAME, fullName);
	}

	public void setSubscriptionType(ItemType subscriptionType) {
		setProperty(SUBSCRIPTION_TYPE, subscriptionType);
	}

	public void setAskType(ItemStatus askType) {
		setProperty(ASK_TYPE, askType);
	}

	@Override
	public String getGroup() {
		return getProperty(GROUP);
	}

	@Override
	public String getPrimaryRole() {
		return (String) getMetaDataProperty(RosterEntryMetadata.PRIMARY_ROLE_NAME);
	}

	@Override
	public String getJobFunction() {
		return (String) getMetaDataProperty(RosterEntryMetadata.JOB_FUNCTION);
	}

	public void setGroup(String group) {
		setProperty(GROUP, group);
	}

	@Override
	public void setProperty(ModelProperty property, Object value) throws IllegalArgumentException {
		// The registry must never be null because every presence getter calls it directly;
		// clearPresence swaps in an empty registry instead.
		if (property == ROSTER_PRESENCE_REGISTRY && value == null)
			throw new IllegalArgumentException("Cannot set RosterPresenceRegistry to null");

		// Metadata for another address is rejected; a null value throws NullPointerException on
		// getBareAddress, so METADATA can never be stored as null.
		if (property == METADATA) {
			RosterEntryMetadata metadata = (RosterEntryMetadata)value;
			if (!getBareAddress().equals(metadata.getBareAddress()))
				throw new IllegalArgumentException("Cannot set Metadata object with a different bare address. Expected: " + getBareAddress() + ". Got: " + metadata.getBareAddress());
		}
		super.setProperty(property, value);
	}

	@Override
	public Collection<RosterProperty> getProperties() {
		return RosterProperty.getAll();
	}

	@Override
	public String getFullName() {
		// Each detail getter reads one metadata key and returns null when that key holds no value.
		final Object fullNameObj = this.getMetaDataProperty(RosterEntryMetadata.FULL_NAME);
		return fullNameObj == null ? null : (String) fullNameObj;
	}

	@Override
	public String getSessionPhoneNumber() {
		final Object sessionPhoneNumberObj = this.getMetaDataProperty(RosterEntryMetadata.SESSION_PHONE_NUMBER);
		return sessionPhoneNumberObj == null ? null : (String) sessionPhoneNumberObj;
	}

	@Override
	public String getSessionLocation() {
		final Object sessionLocationObj = this.getMetaDataProperty(RosterEntryMetadata.SESSION_PHYSICAL_LOCATION);
		return sessionLocationObj == null ? null : (String) sessionLocationObj;
	}

	@Override
	public String getEmail() {
		final Object emailObj = this.getMetaDataProperty(RosterEntryMetadata.EMAIL);
		return emailObj == null ? null : (String) emailObj;
	}

	@Override
	public String getPhoneNumber1() {
		final Object phone1Obj = this.getMetaDataProperty(RosterEntryMetadata.PHONE1);
		return phone1Obj == null ? null : (String) phone1Obj;
	}

	@Override
	public String getPhoneNumber2() {
		final Object phone2Obj = this.getMetaDataProperty(RosterEntryMetadata.PHONE2);
		return phone2Obj == null ? null : (String) phone2Obj;
	}

	@Override
	public String getAddress() {
		final Object addressObj = this.getMetaDataProperty(RosterEntryMetadata.ADDRESS);
		return addressObj == null ? null : (String) addressObj;
	}

	@Override
	public String getDepartment() {
		final Object departmentObj = this.getMetaDataProperty(RosterEntryMetadata.DEPARTMENT);
		return departmentObj == null ? null : (String) departmentObj;
	}

	@Override
	public List<String> getSpecialties() {
		List<String> specialties;
		final Object specialtiesObj = this.getMetaDataProperty(RosterEntryMetadata.SPECIALTIES);
		// With no stored value the caller gets a new empty list; otherwise an immutable copy, so
		// the stored list cannot be changed through the result.
		if (specialtiesObj == null) {
			specialties = Lists.newArrayList();
		} else {
			specialties = ImmutableList.copyOf((List)specialtiesObj);
		}
		return specialties;
	}

	@Override
	public ItemType getSubscriptionType() {
		return getProperty(SUBSCRIPTION_TYPE);
	}

	@Override
	public ItemStatus getAskType() {
		final Object askTypeObj = this.getProperty(ASK_TYPE);
		return askTypeObj == null ? null : (ItemStatus) askTypeObj;
	}

	@Override
	public RosterPresence getComputedRosterPresence() {
		// Presence for the contact as a whole comes from the registry, which holds the presence of
		// each jid.
		return this.getRosterPresenceRegistry().getComputedPresence();
	}

	@Override
	public RosterPresence getRosterPresence(ChatJid jid) {
		return this.getRosterPresenceRegistry().getPresence(jid);
	}

	@Override
	public List<ChatJid> getChattableJids() {
		return this.getRosterPresenceRegistry().getChattableJids();
	}

	@Override
	public String getFirstName() {
		final Object firstNameObj = this.getMetaDataProperty(RosterEntryMetadata.FIRST_NAME);
		return firstNameObj == null ? null : (String) firstNameObj;
	}

	@Override
	public String getLastName() {
		final Object lastNameObj = this.getMetaDataProperty(RosterEntryMetadata.LAST_NAME);
		return lastNameObj == null ? null : (String) lastNameObj;
	}

	@Override
	public String getMiddleName() {
		final Object middleNameObj = this.getMetaDataProperty(RosterEntryMetadata.MIDDLE_NAME);
		return middleNameObj == null ? null : (String) middleNameObj;
	}

	public void updateJidPresence(ChatJid jid, RosterPresence presence) {
		// Changes the registry in place, so listeners of ROSTER_PRESENCE_REGISTRY see no new
		// value, unlike clearPresence.
		getProperty(ROSTER_PRESENCE_REGISTRY).setPresence(jid, presence);
	}

	public void updateMetadata(RosterEntryMetadata metadata) {
		// Merges into the existing metadata object rather than replacing it, which keeps the
		// same-address rule without a check.
		getProperty(METADATA).updateMetadata(metadata);
	}

	public void clearPresence() {
		// Presence is cleared by putting in a new, empty registry for the same address, never by
		// setting null, which setProperty rejects.
		this.setProperty(ROSTER_PRESENCE_REGISTRY, new RosterPresenceRegistry(getBareAddress()));
	}

	public String toDebugString() {
		String string = "";
		// Appends "name = value | " for each RosterProperty, so the result ends with a trailing
		// separator.
		for (RosterProperty<?> prop : RosterProperty.getAll()) {
			Object value = getProperty(prop);
			string += prop.getName() + " = " + value;
			string += " | ";
		}
		return string;
	}

	private RosterPresenceRegistry getRosterPresenceRegistry() {
		return this.getProperty(ROSTER_PRESENCE_REGISTRY);
	}

	private Object getMetaDataProperty(RosterEntryProperty key) {
		// Both constructors set METADATA and setProperty cannot store a null one, so this call
		// always has a metadata object to read.
		return getProperty(METADATA).getProperty(key);
	}

	private boolean isImmutableProperty(ModelProperty prop) {
		for (ModelProperty immutableProperty : getImmutableProperties()) {
			// Matches by identity, so only the same constant instance counts as immutable.
			if (immutableProperty == prop)
				return true;
		}
		return false;
	}
}
