/*
 * Template panel for layout categories that also lets the user make a template the default for the
 * current monitor setup. It builds layout-specific model, table and button bar classes. The extra
 * action goes through the layout service, which is the panel's template service cast after a state
 * check.
 */
package MelvaVo;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import javax.swing.JButton;

public class LayoutTemplateTablePanel extends AbstractTemplateTablePanel
{
	public LayoutTemplateTablePanel(RoamingTemplateService templateService, Category category, TemplateLoader taskRunner, ToggleListener listener)
	{
		super(templateService, category, taskRunner, listener);
	}

	/**
	 * Runs like the other server actions. On failure it shows the error and clears the table, and
	 * in every case it reselects the template afterwards.
	 */
	void setAsDefaultForMonitors(final RoamingTemplateIdentifier identifier)
	{
		this.runWithProgress(TemplateLocalization.localize("LayoutTemplateTablePanel.SettingDefaultTemplateForMonitors.ProgressBar.Message"), new AbstractTaskCallable()
		{
			@Override
			public Object call() throws Exception
			{
				LayoutTemplateTablePanel.this.getLayoutService().setDefaultLayoutTemplate(identifier);
				return null;
			}
		}, new TemplateAttributesCallback(this)
		{
			@Override
			public void handleException(Exception e)
			{
				LayoutTemplateTablePanel.this.showError(TemplateLocalization.localize("LayoutTemplateTablePanel.CannotSetDefaultForMonitors.TemplateError.ErrorDialog.Message") + ExceptionTranslator.translateTemplateException(e), e);
			}

			@Override
			public void handleFinally()
			{
				LayoutTemplateTablePanel.this.getTable().selectTemplate(identifier);
			}
		});
	}

	final Viewer.Session.RoamingTemplateLayoutService getLayoutService()
	{
		// Guava's checkState throws IllegalStateException when the template service is not a layout
		// service.
		RoamingTemplateService service = this.getTemplateService();
		Preconditions.checkState(service instanceof Viewer.Session.RoamingTemplateLayoutService);
		return (Viewer.Session.RoamingTemplateLayoutService)service;
	}

	@Override
	protected ButtonBar createButtonPanel(JButton editButton, JButton cloneButton, JButton newButton, JButton deleteButton, JButton fallbackButton)
	{
		// This button exists only on layout panels, and its listener calls back into this panel.
		JButton defaultButton = new JButton(TemplateLocalization.localize("LayoutTemplateTablePanel.SetAsDefault.Button.Text"));
		defaultButton.addActionListener(new SetDefaultButtonListener(this));
		return new DefaultTemplateButtonPanel(editButton, cloneButton, newButton, deleteButton, fallbackButton, defaultButton);
	}

	@Override
	protected TemplateTableModel createTableModel(Category category)
	{
		return new LayoutTemplateTableModel(category);
	}

	@Override
	protected TemplateTable createTable(Category category)
	{
		return new LayoutTemplateTable(this.getTableModel());
	}
}
