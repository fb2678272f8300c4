/*
 * Base listener for template fetches that unpacks the two-element result into a template and its
 * attributes for the subclass. Errors are shown through the panel, and the task context is marked
 * done in every case.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;

import java.lang.reflect.Array;

abstract class TemplateLoadCallback extends AbstractTaskListener
{
	final AbstractTemplateTablePanel panel;

	TemplateLoadCallback(AbstractTemplateTablePanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void handleException(Exception exception)
	{
		this.panel.showError(TemplateLocalization.localize("AbstractTemplateTablePanel.CannotGetTemplateFromServer.TemplateError.ErrorDialog.Message") + ExceptionTranslator.translateTemplateException(exception), exception);
	}

	@Override
	public void handleSuccess(Object object)
	{
		// Index 0 may be null when a new template was requested, so onTemplateLoaded must accept a
		// null template.
		this.onTemplateLoaded((RoamingTemplate)Array.get(object, 0), (RoamingTemplateAttributes)Array.get(object, 1));
	}

	@Override
	public void handleFinally()
	{
		// Runs after both success and failure, so the progress context always completes.
		this.getContext().done();
	}

	public abstract void onTemplateLoaded(RoamingTemplate template, RoamingTemplateAttributes attributes);
}
