/*
 * Listener that passes each partial result, which must be a ProfileIdentifierCollection, to its
 * list panel after filtering it to that panel's category. Exceptions, completion and success are
 * ignored, so only partial results change the list.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.ProfileIdentifierCollection;

class ProfileCategoryCallback extends TemplateTaskListener {
    final ProfileListPanel panel;

    ProfileCategoryCallback(ProfileListPanel profileListPanel) {
        panel = profileListPanel;
    }

    @Override
    public void handlePartialResult(Object obj) {
        ProfileIdentifierCollection profileIdentifierCollection = (ProfileIdentifierCollection)obj;
        panel.loadProfiles(profileIdentifierCollection.filterByCategory(panel.category));
    }

    @Override
    public void handleException(Exception exception) {
    }

    @Override
    public void handleFinally() {
    }

    @Override
    public void handleSuccess(Object obj) {
    }
}
