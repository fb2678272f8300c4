/*
 * Rejects a value when another template in the attributes already holds it under the category's
 * attribute key, returning a localized message naming that template, the key and the value; null
 * means the value is accepted.
 */
package MelvaVo;

import GuiUtilities.Dialog.ValueValidator;

import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import java.text.MessageFormat;

class TemplateNameValidator implements ValueValidator {

    private final RoamingTemplateIdentifier identifier;
    private final RoamingTemplateAttributes attributes;

    public TemplateNameValidator(RoamingTemplateIdentifier id, RoamingTemplateAttributes atts) {
        super();
        this.identifier = id;
        this.attributes = atts;
    }

    @Override
    public String validateValue(String value) {
        String message = null;

        // A null value is accepted without any check.
        if (value != null) {
            final String name = value;
            final String key = Viewer.Preferences.CategoryPreferences.forCategory(identifier.getCategory()).getAttributeKey();
            for (RoamingTemplateIdentifier id : attributes.getTemplateIdentifiers()) {
                // Skips the template being edited, so keeping its own current value never counts
                // as a clash.
                if (id.equals(identifier)) {
                    continue;
                }
                Object otherValue = attributes.getAttribute(id, key);
                // The first match wins: a value equal to another template's attribute ends the
                // loop, and that template's name goes into the message.
                if (name.equals(otherValue)) {
                    message = MessageFormat.format(
                        TemplateLocalization.localize("TemplateMainAttributeValueValidator.TemplateAlreadyExists.ValidateValue.Message"),
                        id.getTemplateName(),
                        key,
                        name);
                    break;
                }
            }
        }
        return message;
    }
}
