/*
 * TaskRunner that reloads templates for a single category. It pairs the caller's first task with a
 * second task that fetches that category's attributes from the service. Both tasks go, with the
 * message and listener, to runWithMessage, which first cancels any task still running.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.lib.logging.DebugManager;

public class TemplateLoader extends TaskRunner {
    final RoamingTemplateService service;

    public TemplateLoader(RoamingTemplateService service, TaskContext context) {
        super(context);
        this.service = service;
    }

    public void loadCategoryTemplates(String message, AbstractTaskCallable firstTask,
            TemplateTaskListener listener, final Category category) {
        // The category parameter is final so the anonymous task can capture it.
        super.runWithMessage(message, firstTask, new AbstractTaskCallable() {
            @Override
            public Object call() throws Exception {
                DebugManager.getDefault().printTrace("Refreshing template list for " + category);
                return service.getAttributes(category);
            }
        }, listener);
    }

}
