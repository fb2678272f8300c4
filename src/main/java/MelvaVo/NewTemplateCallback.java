/*
 * Creates a new template in the panel's category once the category's attributes have loaded. It
 * asks the user for a name not yet in the table, then saves an empty template under that name with
 * those attributes, handing the result to a TemplateSavedHandler.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import java.util.Collections;
import java.util.HashMap;

import javax.swing.JOptionPane;

/**
 * Creates a template in the panel's category once its attributes are loaded: asks for a name not
 * used yet, and saves an empty template under it.
 */
class NewTemplateCallback extends TemplateLoadCallback {

    NewTemplateCallback(AbstractTemplateTablePanel panel) {
        super(panel);
    }

    @Override
    public void onTemplateLoaded(RoamingTemplate template, RoamingTemplateAttributes attributes) {
        String name = askName();
        // Null means the dialog was cancelled or left blank; nothing is saved.
        if (name == null) {
            return;
        }
        RoamingTemplate created = new RoamingTemplate(new RoamingTemplateIdentifier(panel.category, name),
                new HashMap<>());
        panel.templateService.saveTemplateAsync(created, attributes, Collections.emptyMap(), new TemplateSavedHandler(panel));
    }

    private String askName() {
        String message = TemplateLocalization.localize("NewTemplateCallback.TemplateName.InputDialog.Message");
        // Repeats until the name is new or the user gives up. For example, with A in the table,
        // typing " A " trims to A and asks again with the name-in-use message, while typing C
        // returns C.
        while (true) {
            String name = JOptionPane.showInputDialog(panel, message,
                    TemplateLocalization.localize("NewTemplateCallback.NewTemplate.InputDialog.Title"),
                    JOptionPane.QUESTION_MESSAGE);
            if (name == null || name.trim().isEmpty()) {
                return null;
            }
            if (!panel.tableModel.getTemplateNames().contains(name.trim())) {
                return name.trim();
            }
            message = TemplateLocalization.localize("NewTemplateCallback.NameInUse.InputDialog.Message");
        }
    }
}
