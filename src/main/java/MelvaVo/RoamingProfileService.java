/*
 * Declares the profile operations the list panel relies on: listing, deleting, cloning, resetting
 * and activating profiles, and finding a category's default profile. Every operation except
 * getDefaultProfile declares checked exceptions. Within ProfileListPanel, the four operations that
 * change profiles run inside background task callables, whose exceptions reach the task listener,
 * while getDefaultProfile is called directly each time the selection is refreshed.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.ProfileIdentifier;
import com.syrobex.datamodels.userprofile.ProfileIdentifierCollection;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;
import com.syrobex.lib.serialization.exception.AuthorizationException;
import com.syrobex.lib.serialization.exception.CommunicationException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.roamingprofiles.ProfileConflictException;
import com.syrobex.roamingprofiles.ProfileDeletedException;
import com.syrobex.roamingprofiles.ProfileModificationException;
import com.syrobex.roamingprofiles.ProfileNotFoundException;

import java.util.prefs.BackingStoreException;

public interface RoamingProfileService {

	public ProfileIdentifierCollection getProfiles()
	throws CommunicationException, AuthorizationException, UnsupportedProtocolException;

	public void deleteProfile(ProfileIdentifier profileIdentifier)
	throws CommunicationException, AuthorizationException, UnsupportedProtocolException, ProfileNotFoundException,
	ProfileModificationException;

	/**
	 * Returns the new profile's identifier, which the panel adds to its model with no template.
	 * The template identifier passed in comes from the source item and may be null.
	 */
	public ProfileIdentifier cloneProfile(
			ProfileIdentifier profileIdentifier, RoamingTemplateIdentifier templateIdentifier, String newProfileName)
			throws CommunicationException, AuthorizationException, UnsupportedProtocolException,
			ProfileNotFoundException, ProfileConflictException, ProfileDeletedException, ProfileModificationException;

	public void resetProfile(ProfileIdentifier profileIdentifier)
	throws CommunicationException, AuthorizationException, UnsupportedProtocolException, ProfileDeletedException,
	ProfileNotFoundException;

	public ProfileIdentifier getDefaultProfile(Category category);
	/**
	 * The only operation that also declares java.util.prefs.BackingStoreException, from the
	 * preferences API.
	 */
	public void activateProfile(ProfileIdentifier profileIdentifier)
	throws CommunicationException, AuthorizationException, UnsupportedProtocolException, ProfileConflictException,
	ProfileDeletedException, ProfileModificationException, BackingStoreException;
}
