package Viewer.Preferences;

import MelvaVo.TemplateLocalization;

import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.MelvaVoTemplateConstants;

/**
 * How the templates of a preference category are told apart: general templates by the users or
 * groups they are associated with, layout templates by the number of monitors they are made for.
 */
public enum CategoryPreferences {
    GENERAL(MelvaVoTemplateConstants.GENERAL_CATEGORY, "templateAssociation"),
    LAYOUT(MelvaVoTemplateConstants.LAYOUT_CATEGORY, MelvaVoTemplateConstants.LAYOUT_MONITORS_ATTRIBUTE);

    private final Category category;
    private final String attributeKey;

    CategoryPreferences(Category category, String attributeKey) {
        this.category = category;
        this.attributeKey = attributeKey;
    }

    /** The preferences of the category with the same name; GENERAL for any other category. */
    public static CategoryPreferences forCategory(Category category) {
        for (CategoryPreferences preferences : values()) {
            if (preferences.category.getName().equals(category.getName())) {
                return preferences;
            }
        }
        return GENERAL;
    }

    /** The template attribute that tells the category's templates apart. */
    public String getAttributeKey() {
        return attributeKey;
    }

    public String getKey() {
        return attributeKey;
    }

    /** The title of an attribute of the category's templates. */
    public String getDisplayName(String key) {
        return TemplateLocalization.localize("CategoryPreferences." + key + ".Title");
    }

    public String getLabel(String key) {
        return getDisplayName(key);
    }
}
