/*
 * Checks a proposed profile name against the name list the model returned at construction,
 * delegating the rule to NameValidator.validateProfileName.
 */
package MelvaVo;

import GuiUtilities.Dialog.ValueValidator;

import java.util.List;

class ProfileNameValidator implements ValueValidator {
    private final List profileNames;
    public ProfileNameValidator(ProfileListModel profileListModel) {
        profileNames = profileListModel.getProfileNames();
    }
    
    @Override
    public String validateValue(String value) {
        return NameValidator.validateProfileName(value, profileNames);
    }    
    
}
