/*
 * Static helpers for roster display: presence classification with labels and icons, grouping,
 * phone and name selection, sort names, filters and address lists. The presence checks build on
 * isOnline, which requires the TYPE property to be available; isAvailableForChat, isAway and
 * isBusy then test the mode. getPresenceInfo takes the first of those that matches, in that order,
 * and falls back to offline. Labels, icons and sort order all come from the PresenceInfo it
 * returns. isOffline instead reads the wrapped packet's own availability. Display names fall back
 * from the full name to the joined name parts and then to the display form of the bare address.
 */
package com.syrobex.viewer.im.roster;

import StringUtilities.StringCheck;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Multimap;
import com.google.common.collect.Ordering;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.viewer.im.LocalizedStrings;
import com.syrobex.viewer.im.model.RosterContact;
import com.syrobex.viewer.im.model.RosterEntryMetadata;
import com.syrobex.viewer.im.model.RosterEntryProperty;
import com.syrobex.viewer.im.model.RosterPresence;
import com.syrobex.viewer.im.xmpp.JidFactory;
import com.syrobex.viewer.im.xmpp.SingleUserDynamicRosterItem;

import java.util.Collection;

import javax.swing.Icon;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Presence.Mode;
import org.jivesoftware.smack.packet.Presence.Type;
import org.jivesoftware.smack.packet.RosterPacket.ItemStatus;
import org.jivesoftware.smack.packet.RosterPacket.ItemType;

public final class RosterUtilities {

    /**
     * Localized labels are resolved once, when the class loads.
     */
    private static final String allUsersLabel = LocalizedStrings.getString("RosterUtilities.AllUsers.Label");
    private static final String defaultGroupLabel = LocalizedStrings.getString("RosterUtilities.DefaultGroup.Label");
    /**
     * A raw server group name compared literally in getGroupName; it is not localized.
     */
    private static final String automaticPeersGroup = "Automatically added peers";

    static final String offlineLabel = LocalizedStrings.getString("RosterUtilities.Offline.Label");
    static final String busyLabel = LocalizedStrings.getString("RosterUtilities.Busy.Label");
    static final String awayLabel = LocalizedStrings.getString("RosterUtilities.Away.Label");
    static final String availableLabel = LocalizedStrings.getString("RosterUtilities.Available.Label");

    static final String offlineIconName = "chatStatusOffline24.png";
    static final String busyIconName = "chatStatusBusy24.png";
    static final String awayIconName = "chatStatusAway24.png";
    static final String availableIconName = "chatStatusAvailable24.png";

    public static final String onlineImageName = "instant_messaging_status_online_40X16.png";
    public static final String busyImageName = "instant_messaging_status_busy_40X16.png";
    public static final String awayImageName = "instant_messaging_status_away_40X16.png";
    public static final String offlineImageName = "instant_messaging_status_offline_40X16.png";

    private RosterUtilities() {
    }

    public static void copyProperties(final Collection<? extends ModelProperty> props,
                                      final MapDataModel source,
                                      final MapDataModel target) {
        // Sets each listed property on target to the value read from source, null included.
        // Properties that are not listed stay unchanged on target.
        for (final ModelProperty p : props) {
            target.setProperty(p, source.getProperty(p));
        }
    }

    public static RosterEntryMetadata toRosterEntryMetadata(final SingleUserDynamicRosterItem dynamicRosteritem) {
        // The metadata is keyed by the item's address converted to a jid.
        final RosterEntryMetadata re = new RosterEntryMetadata(JidFactory.toJid(dynamicRosteritem.getAddress()));
        for (final RosterEntryProperty entryProp : RosterEntryProperty.getAll()) {
            final SingleUserDynamicRosterItem.Property dryProp = RosterPropertyMapping.toItemProperty(entryProp);
            // Entry properties with no counterpart on the roster item are skipped and keep the
            // metadata's initial value.
            if (dryProp == null) {
                continue;
            }
            re.setProperty(entryProp, dynamicRosteritem.getProperty(dryProp));
        }
        return re;
    }

    public static PresenceInfo getPresenceInfo(final RosterPresence rosterPresence) {
        // For an online presence the mode decides: a null mode, available or chat gives AVAILABLE,
        // away or xa gives AWAY, and dnd gives BUSY. A null presence, or one whose type is not
        // available, reaches OFFLINE.
        if (isAvailableForChat(rosterPresence)) {
            return PresenceInfo.AVAILABLE;
        }
        if (isAway(rosterPresence)) {
            return PresenceInfo.AWAY;
        }
        if (isBusy(rosterPresence)) {
            return PresenceInfo.BUSY;
        }
        return PresenceInfo.OFFLINE;
    }

    public static String getStatusMessage(final RosterPresence rosterPresence) {
        if (rosterPresence == null) {
            return null;
        }
        // A presence may wrap no packet, and both null cases give a null status.
        if (rosterPresence.getPresence() == null) {
            return null;
        }
        return rosterPresence.getPresence().getStatus();
    }

    public static String joinWithSeparator(final String presenceLabel, final String statusMessage) {
        // A blank or null status gives just the label; "Away" with "Lunch" gives "Away : Lunch".
        if (StringCheck.isStringBlank(statusMessage)) {
            return presenceLabel;
        }
        return presenceLabel + " : " + statusMessage;
    }

    public static String getPresenceLabel(final RosterPresence rosterPresence) {
        return getPresenceInfo(rosterPresence).getLabel();
    }

    public static Icon getPresenceIcon(final RosterPresence rosterPresence) {
        return getPresenceInfo(rosterPresence).getIcon();
    }

    public static Icon getPresenceIconOfSize(final RosterPresence rosterPresence, final int size) {
        return getPresenceInfo(rosterPresence).getIcon(size);
    }

    public static boolean isOnline(final RosterPresence rosterPresence) {
        if (rosterPresence == null) {
            return false;
        }
        // A missing type counts as not online. The == comparison holds because Type is an enum.
        if (rosterPresence.getProperty(RosterPresence.TYPE) == null) {
            return false;
        }
        return rosterPresence.getProperty(RosterPresence.TYPE) == Type.available;
    }

    public static boolean isAvailableForChat(final RosterPresence rosterPresence) {
        if (rosterPresence == null) {
            return false;
        }
        if (!isOnline(rosterPresence)) {
            return false;
        }
        final Presence.Mode mode = rosterPresence.getProperty(RosterPresence.MODE);
        // An online presence with no mode counts as available, in line with XMPP treating an
        // absent show element as available.
        if (mode == null) {
            return true;
        }
        return mode == Mode.available || mode == Mode.chat;
    }

    public static boolean isBusy(final RosterPresence rosterPresence) {
        if (rosterPresence == null) {
            return false;
        }
        if (!isOnline(rosterPresence)) {
            return false;
        }
        final Presence.Mode mode = rosterPresence.getProperty(RosterPresence.MODE);
        if (mode == null) {
            return false;
        }
        // Only dnd counts as busy.
        return mode == Mode.dnd;
    }

    public static boolean isAway(final RosterPresence rosterPresence) {
        if (rosterPresence == null) {
            return false;
        }
        if (!isOnline(rosterPresence)) {
            return false;
        }
        final Presence.Mode mode = rosterPresence.getProperty(RosterPresence.MODE);
        if (mode == null) {
            return false;
        }
        // Extended away (xa) is grouped with away.
        return mode == Mode.away || mode == Mode.xa;
    }

    public static boolean isPresenceAvailable(final Presence presence) {
        if (presence == null) {
            return false;
        }
        // A packet without a type counts as unavailable before isAvailable is even asked.
        if (presence.getType() == null) {
            return false;
        }
        return presence.isAvailable();
    }

    public static boolean isOffline(final RosterPresence rosterPresence) {
        if (rosterPresence == null) {
            return true;
        }
        // Reads the wrapped packet, not the TYPE property that isOnline reads. A null roster
        // presence or a null packet counts as offline.
        final Presence presence = rosterPresence.getPresence();
        return !isPresenceAvailable(presence);
    }

    /**
     * The offline and available predicates are exact complements over the contact's computed
     * presence.
     */
    static final Predicate<RosterContact> offlineEntryPredicate = new Predicate<RosterContact>() {
        @Override
        public boolean apply(final RosterContact contact) {
            return isOffline(contact.getComputedRosterPresence());
        }
    };

    public static final Predicate<RosterContact> availableEntryPredicate = new Predicate<RosterContact>() {
        @Override
        public boolean apply(final RosterContact contact) {
            return !isOffline(contact.getComputedRosterPresence());
        }
    };

    static final Predicate<RosterContact> subscriptionPredicate = new Predicate<RosterContact>() {
        @Override
        public boolean apply(final RosterContact contact) {
            final ItemType status = contact.getSubscriptionType();
            final ItemStatus ask = contact.getAskType();
            // Keeps contacts the user is subscribed to (to or both), and contacts with none or
            // from whose request is still pending. Every other case is dropped, including a null
            // subscription type such as ReportedRowContact returns.
            if (status == ItemType.to || status == ItemType.both) {
                return true;
            } else if ((status == ItemType.none || status == ItemType.from)
                    && ask != null
                    && ask == ItemStatus.SUBSCRIPTION_PENDING) {
                return true;
            }
            return false;
        }

    };

    public static Multimap<String, RosterContact> groupByGroup(final Collection<RosterContact> from) {
        // A contact equal to one already in its group is stored once, and neither the groups nor
        // their members keep insertion order.
        final Multimap<String, RosterContact> entries = HashMultimap.create();
        for (final RosterContact fromC : from) {
            entries.put(getGroupName(fromC), fromC);
        }
        return entries;
    }

    /*
     * A blank group maps to the default group label and the automatically added peers group maps to
     * the all users label.
     */
    public static String getGroupName(final RosterContact rosterEntry) {
        String group = rosterEntry.getGroup();
        if (StringCheck.isStringBlank(group)) {
            group = defaultGroupLabel;
        } else if (StringCheck.stringsEqual(automaticPeersGroup, group)) {
            group = allUsersLabel;
        }
        return group;
    }

    /*
     * Uses the first non-blank of the two phone numbers; for a contact that is not offline, a non-blank
     * session phone number takes precedence.
     */
    public static String getContactPhone(final RosterContact contact) {
        if (contact == null) {
            return null;
        }
        // Takes phone 1 unless it is blank; for example, a blank phone 1 and "555" as phone 2 give
        // "555". When both are blank, phone 2 is returned as it is.
        String contactPhone = StringCheck.isStringBlank(contact.getPhoneNumber1()) ? contact.getPhoneNumber2() : contact.getPhoneNumber1();

        // Offline contacts never use the session number.
        if (isOffline(contact.getComputedRosterPresence())) {
            return contactPhone;
        }
        final String sessionPhone = contact.getSessionPhoneNumber();
        if (!StringCheck.isStringBlank(sessionPhone)) {
            contactPhone = sessionPhone;
        }
        return contactPhone;
    }

    public static String getDisplayName(final RosterContact contact) {
        if (contact == null) {
            return null;
        }
        // Fallback order: full name, then first/middle/last joined by joinNameParts, then the
        // display form of the bare address.
        String rosterName = contact.getFullName();
        if (StringCheck.isStringBlank(rosterName)) {
            rosterName = joinNameParts(contact.getFirstName(), contact.getMiddleName(), contact.getLastName());
        }
        // Checked again because joinNameParts returns "" when all name parts are blank.
        if (StringCheck.isStringBlank(rosterName)) {
            rosterName = JidFactory.toDisplayName(contact.getBareAddress());
        }
        return rosterName;
    }

    private static String joinNameParts(final String firstName, final String middleName, final String lastName) {
        final StringBuilder sb = new StringBuilder();
        // Parts are trimmed and blank ones skipped, so ("Ann", " ", "Lee ") gives "Ann Lee" with
        // single spaces.
        final String n1 = StringCheck.isStringBlank(firstName) ? "" : firstName.trim();
        final String n2 = StringCheck.isStringBlank(middleName) ? "" : middleName.trim();
        final String n3 = StringCheck.isStringBlank(lastName) ? "" : lastName.trim();
        if (n1.length() > 0) {
            sb.append(n1);
        }
        if (n2.length() > 0) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(n2);
        }
        if (n3.length() > 0) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(n3);
        }
        return sb.toString();
    }

    public static String getSortName(final RosterContact contact) {
        if (contact == null) {
            return null;
        }
        // Passing false keeps the whole middle name instead of its initial.
        String rosterName = formatSortName(
            contact.getFirstName(),
            contact.getMiddleName(),
            contact.getLastName(),
            contact.getFullName(),
            false);
        if (StringCheck.isStringBlank(rosterName)) {
            rosterName = JidFactory.toDisplayName(contact.getBareAddress());
        }
        return rosterName;
    }

    @VisibleForTesting
    static String formatSortName(final String firstName, final String middleName, final String lastName, final String fullName, final boolean fallBackToNonBarJidName) {
        final String n3 = StringCheck.isStringBlank(lastName) ? "" : lastName.trim();
        final String n1 = StringCheck.isStringBlank(firstName) ? "" : firstName.trim();
        final String n2 = StringCheck.isStringBlank(middleName) ? "" : middleName.trim();
        // Without a last name, a non-blank full name wins, trimmed. For example, (null, null,
        // null, " Dr Ann ") gives "Dr Ann".
        if (n3.length() == 0) { // no last name
            if (!StringCheck.isStringBlank(fullName)) {
                return fullName.trim();
            }
        }
        // For example, ("Ann", "Marie", "Lee") gives "Lee, Ann Marie", and "Lee, Ann M" when the
        // flag is true. A last name alone gives "Lee, " with the trailing separator, and no names
        // at all give "".
        final StringBuilder sb = new StringBuilder();
        if (n3.length() > 0) {
            sb.append(n3).append(", ");
        }
        if (n1.length() > 0) {
            sb.append(n1);
        }
        if (n2.length() > 0) {
            if (n1.length() > 0) {
                sb.append(" ");
            }
            sb.append(fallBackToNonBarJidName ? n2.charAt(0) : n2);
        }
        return sb.toString();
    }

    static Collection<RosterContact> filterContacts(final Collection<RosterContact> from, final Predicate<RosterContact> filter) {
        // Collections2.filter returns a live view of from, not a copy, so later changes to from
        // show through the result.
        return Collections2.filter(from, filter);
    }

    public static Predicate<RosterContact> matchesSearchText(final String searchText) {
        return new Predicate<RosterContact>() {
            @Override
            public boolean apply(final RosterContact entry) {
                final String result = getDisplayName(entry);
                if (StringCheck.isStringBlank(result)) {
                    return false;
                }
                // A case-insensitive substring match on the display name. Contacts with a blank
                // display name never match, and searchText must be non-null once any contact has a
                // name.
                return result.toLowerCase().contains(searchText.toLowerCase());
            }
        };

    }

    public static ImmutableList<String> getSortedUniqueAddresses(final Collection<RosterContact> rosterEntries) {
        final Function<RosterContact, String> addressFunction = new Function<RosterContact, String>() {
            @Override
            public String apply(final RosterContact input) {
                return input.getBareAddress();
            }
        };
        final Collection<String> addresses = Collections2.transform(rosterEntries, addressFunction);
        // Addresses are de-duplicated through a HashSet and then sorted in natural order. A null
        // bare address makes the natural ordering throw.
        return Ordering.natural().immutableSortedCopy(Sets.newHashSet(addresses));
    }

    public static int comparePresence(final RosterPresence o1, final RosterPresence o2) {
        final PresenceInfo p1 = getPresenceInfo(o1);
        final PresenceInfo p2 = getPresenceInfo(o2);
        final int order1 = p1.getOrder();
        final int order2 = p2.getOrder();
        // A three-way comparison of PresenceInfo order values; for example, orders 1 and 3 give
        // -1, and equal orders give 0.
        return order1 < order2 ? -1 : order1 == order2 ? 0 : 1;
    }
}
