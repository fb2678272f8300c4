/*
 * Holds the editing state for one attribute of a roaming template. The constructor looks up the
 * category preferences of the template's category to learn which attribute key is edited. It
 * builds a read-only, collator-sorted list of allowed values from the map entry for that key,
 * reads the current value from the attributes object, and records whether the template's
 * identifier is absent from those attributes. Subclasses supply editability, the title and how a
 * chosen value is applied. getValidationMessage combines editability, the current value and the
 * allowed list.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import GuiUtilities.Dialog.ValueValidator;

import Viewer.Preferences.CategoryPreferences;

import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/*
 * This class records few details of the profile and had also add the allowed values (a list) in alphabetical order
 */
public abstract class AbstractTemplateAttributesEditor {
    private final RoamingTemplate template;
    private final RoamingTemplateAttributes attributes; 
    private final CategoryPreferences category;
    private final String attributeKey;
    /**
     * Holds either the empty list or an unmodifiable sorted copy; callers cannot change it.
     */
    private final List allowedValues;
    private final ValueValidator validator;
    private String attributeValue;
    private String templateName;
    private boolean notInProfile;

    public  AbstractTemplateAttributesEditor(RoamingTemplate roamingTemplate, Map map, RoamingTemplateAttributes roamingTemplateAttributes) {
        template = roamingTemplate;
        attributes = roamingTemplateAttributes;
        // Starts as the identifier's name, but subclasses may replace it through setTemplateName;
        // getTemplateName still reads the identifier.
        templateName = template.getRoamingTemplateIdentifier().getTemplateName();
        category = CategoryPreferences.forCategory(template.getRoamingTemplateIdentifier().getCategory());
        attributeKey = category.getAttributeKey();
        // A key that is absent and a key mapped to null both give an empty list, so every value
        // then fails validation.
        if (map.get(attributeKey) == null)
        	allowedValues = Collections.EMPTY_LIST;
        else
            allowedValues = Collections.unmodifiableList(sortedValues(map));
        validator = new TemplateNameValidator(template.getRoamingTemplateIdentifier(), roamingTemplateAttributes);
        attributeValue = roamingTemplateAttributes.getAttribute(template.getRoamingTemplateIdentifier(), attributeKey);
        // True when the attributes hold no entry for this template's identifier; it controls
        // getVisibleTemplateName.
        notInProfile = !attributes.getTemplateIdentifiers().contains(template.getRoamingTemplateIdentifier());
    }

    private List sortedValues(Map map) {
        // The map entry must be a List or the cast throws; copying into a new ArrayList leaves the
        // caller's list in its own order.
        ArrayList values = new ArrayList((List)map.get(attributeKey));
        Collator collator = Collator.getInstance();
        // Case and accents are ignored: apple, Banana, cherry keep that order, while plain String
        // order puts Banana first.
        collator.setStrength(Collator.PRIMARY);
        // The sort is stable, so values that compare equal at primary strength, such as "apple"
        // and "Apple", keep their input order.
        Collections.sort(values, collator);
        return values;
    }

    public String getCategoryName() {
    	return template.getRoamingTemplateIdentifier().getCategory().getName();
    }

    public String getTemplateName() {
    	return template.getRoamingTemplateIdentifier().getTemplateName();
    }

    public boolean isNotInProfile() {
        return notInProfile;
    }

    public List getTemplateNames() {
        TemplateNameTransformer templateNameTransformer = new TemplateNameTransformer(this);
        // Maps every template identifier in the attributes to its template name.
        return CollectionUtilities.collect(attributes.getTemplateIdentifiers(), templateNameTransformer);
    }
    public String getAttributeDisplayName() {
        return category.getDisplayName(attributeKey);
    }

    public abstract boolean isEditable();

    public abstract String getTitle();

    public List getAllowedValues() {
        return allowedValues;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public boolean hasAttributeValue() {
        return attributeValue != null;
    }

    /**
     * A false flag clears the value whatever s holds, so hasAttributeValue then returns false.
     */
    public void setAttributeValue(boolean flag, String s) {
        if (flag)
            attributeValue = s;
        else
            attributeValue = null;
    }

    public abstract void applyValue(String s);

    public ValueValidator getValidator() {
        return validator;
    }

    public String getValidationMessage() {
        // Non-editable editors with no value skip the check and report nothing.
        if (isEditable() || getAttributeValue() != null) {            
            // Null passes only if the allowed list itself contains null; so an editable editor
            // with no value normally gets the message.
            if (getAllowedValues().contains(getAttributeValue()))
                return null;
            else
                return TemplateLocalization.localize("AbstractTemplateAttributesEditor.EnterValidAttributeValue.Status.Message" );
        } else {
            return null;
        }
    }    

    protected void setTemplateName(String s) {
        templateName = s;
    }    

    protected RoamingTemplateAttributes getAttributes() {
        return attributes;
    }

    protected String getAttributeKey() {
        return attributeKey;
    }

    protected RoamingTemplate getTemplate() {
        return template;
    }

    public String getVisibleTemplateName() {
        // The name is shown only for templates that are not in the profile; otherwise null.
        return isNotInProfile() ? templateName : null;
    }
}
