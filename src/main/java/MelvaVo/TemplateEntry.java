/*
 * One table row: a template identifier plus its attribute map. The attribute key for the
 * identifier's category is looked up once, at construction, and used by the category methods.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import Viewer.Preferences.CategoryPreferences;

import java.util.Map;

class TemplateEntry {
    private final RoamingTemplateIdentifier identifier;
    private final Map<String, String> attributes;
    private final String categoryKey;

    public TemplateEntry(RoamingTemplateIdentifier identifier, Map<String, String> attributes) {
        this.identifier = identifier;
        this.attributes = attributes;
        this.categoryKey = CategoryPreferences.forCategory(this.identifier.getCategory()).getKey();
    }

    public String getName() {
        return identifier.getTemplateName();
    }

    public String getCategoryValue() {
        // Shows "---" when the category attribute is missing or mapped to null.
        if( !hasCategoryValue()) {
            return "---";
        }
        else {
            return attributes.get(categoryKey);
        }
    }

    /**
     * True only when the "default" attribute equals "true", ignoring case; a missing value or any
     * other value gives false.
     */
    public boolean isDefault() {       
        String value = attributes.get("default");
        if (value == null) {
            return false;
        }
        else if (!value.equalsIgnoreCase("true")) {
            return false;
        }
        else {
            return true;
        }
    }

    public boolean hasCategoryValue() {
       return attributes.get(categoryKey) != null; 
    }
    
    public boolean hasAttributes() {
        return attributes.size() != 0;
    }
    public RoamingTemplateIdentifier getIdentifier() {
        return identifier;
    }
    
    /**
     * True when "layoutMonitors" is present and equals "monitors"; if both are missing, the result
     * is false.
     */
    public boolean hasMatchingMonitors(){
        String monitors = attributes.get("monitors");
        String layoutMonitors = attributes.get("layoutMonitors");
        return layoutMonitors != null && layoutMonitors.equals(monitors);
    }

}
