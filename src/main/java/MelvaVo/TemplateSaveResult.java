/*
 * Immutable pair of a saved template and its attributes, handed to TemplateSavedListener.onSaved
 * once an asynchronous save succeeds.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;

public class TemplateSaveResult {
    private final RoamingTemplate template;
    private final RoamingTemplateAttributes attributes;

    public TemplateSaveResult(RoamingTemplate template, RoamingTemplateAttributes attributes) {
        super();
        this.template = template;
        this.attributes = attributes;
    }
    public RoamingTemplate getTemplate() {
        return template;
    }
    public RoamingTemplateAttributes getAttributes() {
        return attributes;
    }

}
