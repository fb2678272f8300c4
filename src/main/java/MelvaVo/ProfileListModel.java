/*
 * Keeps the profile items behind the list, sorted by name without regard to case. At most one item
 * is meant to carry the in-use flag: selectProfile clears it on the current holder before setting
 * it on the new one, and getSelectedItem returns the first flagged item. Replacing, adding,
 * removing and clearing items fire a contents-changed event over the whole range, while
 * selectProfile only flips flags and fires none. Most methods lock the model itself, and every
 * item the model creates uses the shared default renderer.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.userprofile.ProfileIdentifier;
import com.syrobex.datamodels.userprofile.ProfileIdentifierCollection;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractListModel;

import org.apache.commons.collections.Transformer;

class ProfileListModel extends AbstractListModel {

	private List items = new ArrayList();

	/**
	 * Collections.sort is stable, so names that differ only in case keep their insertion order
	 * relative to each other.
	 */
	private static final Comparator NAME_ORDER = new ProfileNameComparator();

	public synchronized void setProfiles(ProfileIdentifierCollection profiles) {
		// clear fires one event for the emptied list before the new items are built, and a second
		// event follows for the full sorted list.
		clear();

		List newItems = new ArrayList();
		for (ProfileIdentifier profile : profiles.getProfileIdentifiers()) {
			// The backing template is looked up for each profile and may be null.
			newItems.add(createItem(profile, profiles.getBackingTemplateIdentifier(profile)));
		}

		this.items = newItems;

		sortItems();
		notifyChanged();
	}

	public synchronized void clear() {
		items.clear();
		notifyChanged();
	}

	public void addProfile(ProfileIdentifier profile, RoamingTemplateIdentifier templateIdentifier) {
		addItem(createItem(profile, templateIdentifier));
	}

	public synchronized void addItem(ProfileListItem item) {
		items.add(item);
		sortItems();
		notifyChanged();
	}

	public synchronized void selectProfile(ProfileIdentifier profileIdentifier) {
		ProfileListItem newSelectedItem = findItem(profileIdentifier);
		// An unknown identifier leaves the current in-use flag where it was.
		if (newSelectedItem == null) {
			return;
		}

		if (getSelectedItem() != null) {
			getSelectedItem().setInUse(false);
		}

		newSelectedItem.setInUse(true);
	}

	private ProfileListItem createItem(ProfileIdentifier profile, RoamingTemplateIdentifier templateIdentifier) {
		return new ProfileListItem(profile, templateIdentifier);
	}

	public synchronized void removeProfile(ProfileIdentifier profileIdentifier) {
		// If no item matches, findItem returns null, and removing null changes nothing but still
		// fires a change event.
		removeItem(findItem(profileIdentifier));
	}

	public synchronized void removeItem(ProfileListItem item) {
		// Matches by equals on the two identifiers, and removal keeps the remaining order, so no
		// re-sort is needed.
		items.remove(item);
		notifyChanged();
	}

	public synchronized ProfileListItem findItem(ProfileIdentifier profileIdentifier) {
		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			ProfileListItem item = (ProfileListItem) iterator.next();
			if (item.getProfileIdentifier().equals(profileIdentifier)) {
				return item;
			}
		}

		return null;
	}

	private synchronized void sortItems() {
		Collections.sort(items, NAME_ORDER);
	}

	public synchronized ProfileListItem getSelectedItem() {
		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			ProfileListItem item = (ProfileListItem) iterator.next();
			if (item.isInUse()) {
				return item;
			}
		}

		return null;
	}

	public synchronized Object getElementAt(int index) {
		// Out-of-range indices return null rather than throwing.
		if (index < 0 || index >= items.size()) {
			return null;
		}

		return items.get(index);
	}

	public synchronized int getSize() {
		return items.size();
	}

	public void notifyChanged() {
		// Reports indices 0 to size - 1 as changed; with 3 items that is 0 to 2.
		fireContentsChanged(this, 0, getSize() - 1);
	}

	public boolean containsProfileName(String name) {
		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			ProfileListItem item = (ProfileListItem) iterator.next();
			// Ignores case to match the sort order, so "Work" counts as present when "work"
			// exists.
			if (item.getProfileIdentifier().getProfileName().equalsIgnoreCase(name)) {
				return true;
			}
		}

		return false;
	}

	public List getProfileNames() {
		Transformer transformer = new Transformer() {

			public Object transform(Object input) {
				ProfileListItem item = (ProfileListItem) input;
				return item.getProfileIdentifier().getProfileName();
			}
		};
		// Maps each item, in list order, to its profile name.
		return CollectionUtilities.collect(items, transformer);
	}
}
