/*
 * Pairs a profile identifier with an optional template identifier and an in-use flag. It also
 * serves as a list cell renderer by handing the cell's value to a ProfileItemRenderer; items built
 * with the two-argument constructor share DEFAULT_RENDERER. Equality and hashing use only the two
 * identifiers, so the in-use flag and the renderer never affect list lookups such as remove or
 * setSelectedValue.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.ProfileIdentifier;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

class ProfileListItem implements ListCellRenderer {

	public static final ProfileItemRenderer DEFAULT_RENDERER = new ProfileItemRenderer();

	private final ProfileIdentifier profileIdentifier;
	private final RoamingTemplateIdentifier templateIdentifier;
	private final ProfileItemRenderer renderer;
	private boolean inUse = false;

	public ProfileListItem(
			ProfileIdentifier profileIdentifier, RoamingTemplateIdentifier templateIdentifier) {
		this(profileIdentifier, templateIdentifier, DEFAULT_RENDERER);
	}

	public ProfileListItem(
			ProfileIdentifier profileIdentifier, RoamingTemplateIdentifier templateIdentifier, ProfileItemRenderer renderer) {
		this.profileIdentifier = profileIdentifier;
		this.templateIdentifier = templateIdentifier;
		this.renderer = renderer;
	}

	public boolean isInUse() {
		return inUse;
	}

	public void setInUse(boolean inUse) {
		this.inUse = inUse;
	}

	public ProfileIdentifier getProfileIdentifier() {
		return profileIdentifier;
	}

	public RoamingTemplateIdentifier getTemplateIdentifier() {
		return templateIdentifier;
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// Renders the value passed in, not this item, so any item can render any other. The value
		// must be a ProfileListItem or the cast throws.
		return renderer.renderItem(list, (ProfileListItem) value, isSelected, cellHasFocus);
	}

	/**
	 * A null template gives false. Otherwise the names must match exactly, case included, so
	 * "Default" on template "default" is not backed.
	 */
	public boolean isBackedByTemplate() {
		RoamingTemplateIdentifier templateIdentifier = getTemplateIdentifier();
		if (templateIdentifier == null) {
			return false;
		}

		return getProfileIdentifier().getProfileName().equals(templateIdentifier.getTemplateName());
	}

	@Override
	public int hashCode() {
		// With both identifiers null the result is 31 * (31 * 1 + 0) + 0 = 961.
		int prime = 31;
		int result = 1;
		result = prime * result + ((profileIdentifier == null) ? 0 : profileIdentifier.hashCode());
		result = prime * result + ((templateIdentifier == null) ? 0 : templateIdentifier.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing runtime classes means an instance of a subclass never equals a plain
		// ProfileListItem.
		if (getClass() != obj.getClass())
			return false;
		ProfileListItem other = (ProfileListItem) obj;
		if (profileIdentifier == null) {
			if (other.profileIdentifier != null)
				return false;
		} else if (!profileIdentifier.equals(other.profileIdentifier))
			return false;
		if (templateIdentifier == null) {
			if (other.templateIdentifier != null)
				return false;
		} else if (!templateIdentifier.equals(other.templateIdentifier))
			return false;
		return true;
	}
}
