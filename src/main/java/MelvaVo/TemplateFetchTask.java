/*
 * Background task that loads a template, if an identifier was given, and then the panel's category
 * attributes, reporting messages and progress as it goes.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

class TemplateFetchTask extends AbstractTaskCallable
{
	private final RoamingTemplateIdentifier templateIdentifier;
	final AbstractTemplateTablePanel panel;

	public TemplateFetchTask(AbstractTemplateTablePanel panel, RoamingTemplateIdentifier templateIdentifier)
	{
		this.panel = panel;
		this.templateIdentifier = templateIdentifier;
	}

	@Override
	public Object call() throws Exception
	{
		// The result layout is index 0 for the template (null when creating a new one) and index 1
		// for the attributes, which TemplateLoadCallback unpacks in the same order.
		Object[] result = new Object[2];
		// With a null identifier nothing is fetched for slot 0 and progress jumps straight to 60.
		if (this.templateIdentifier != null)
		{
			this.getContext().setMessage(TemplateLocalization.localize("AbstractTemplateTablePanel.GettingTemplateFromSever.ProgressTracker.Message"));
			Viewer.Util.ViewerLog.debug("Getting template <" + this.templateIdentifier.getTemplateName() + "> from server");
			this.getContext().setProgress(10);
			result[0] = this.panel.templateService.getTemplate(this.templateIdentifier);
		}
		else
		{
			Viewer.Util.ViewerLog.debug("Creating new template for " + this.panel.category);
		}
		this.getContext().setProgress(60);
		this.getContext().setMessage(TemplateLocalization.localize("AbstractTemplateTablePanel.GettingTemplateAttributesFromSever.ProgressTracker.Message"));
		// Attributes are always fetched for the panel's category, whether or not a template was
		// requested.
		result[1] = this.panel.templateService.getAttributes(this.panel.category);
		this.getContext().setProgress(100);
		this.getContext().done();
		return result;
	}
}
