/*
 * Orders profile list items by name ignoring case, so "alpha" sorts before "Beta"; both arguments
 * must be ProfileListItem.
 */
package MelvaVo;

import java.util.Comparator;

class ProfileNameComparator implements Comparator {

	public int compare(Object emp1, Object emp2) {
		ProfileListItem item1 = (ProfileListItem) emp1;
		ProfileListItem item2 = (ProfileListItem) emp2;
		return item1.getProfileIdentifier().getProfileName().compareToIgnoreCase(
				item2.getProfileIdentifier().getProfileName());
	}
}
