/*
 * Task listener that forwards partial results, expected to be RoamingTemplateAttributes, to the
 * panel. The other handlers do nothing unless a subclass overrides them.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;

public class TemplateAttributesCallback extends TemplateTaskListener
{
	final AbstractTemplateTablePanel panel;

	protected TemplateAttributesCallback(AbstractTemplateTablePanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void handlePartialResult(Object object)
	{
		// Any partial result that is not a RoamingTemplateAttributes fails this cast.
		this.panel.showAttributes((RoamingTemplateAttributes)object);
	}

	@Override
	public void handleException(Exception exception)
	{
	}

	@Override
	public void handleFinally()
	{
	}

	@Override
	public void handleSuccess(Object object)
	{
	}
}
