/*
 * Hosts a table of roaming templates for one category beside a column of action buttons, and runs
 * every server action through the shared TemplateLoader. Subclasses supply the table model, the
 * table and the button bar; the constructor calls the model and table factories before wiring any
 * listeners. Edit, clone and new fetch the template and the category attributes through a
 * TemplateFetchTask and hand them to a matching callback. Fallback, delete and save run through
 * runWithProgress, report failures through showError, and reselect a row when they finish. A
 * message string shared with the viewport is painted over the table whenever it is non-null.
 */
package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

abstract class AbstractTemplateTablePanel extends JPanel
{
	/**
	 * Shown over the emptied table after any failed server call.
	 */
	static final String CLEARED_TEMPLATES_MESSAGE = TemplateLocalization.localize("AbstractTemplateTablePanel.ListNotAvailable.ClearedTemplates.Message");
	final RoamingTemplateService templateService;
	final Category category;
	final TemplateTable table;
	final TemplateTableModel tableModel;
	private final ButtonBar buttonPanel;

	private final TemplateLoader taskRunner;
	final CenteredTextPainter painter;
	private String message;
	Map templateMap;
	boolean readOnly;
	ToggleListener listener;

	/**
	 * The model must be created before the table, because subclasses build the table from
	 * getTableModel(). Both factories run before any subclass fields are initialized, so overrides
	 * must not depend on them.
	 */
	public AbstractTemplateTablePanel(RoamingTemplateService templateService, Category category, TemplateLoader taskRunner, ToggleListener listener)
	{
		this.listener = listener;
		this.templateService = templateService;
		this.category = category;
		this.taskRunner = taskRunner;
		this.tableModel = this.createTableModel(category);
		this.table = this.createTable(category);
		// Uses the panel's font at construction time; later font changes do not reach the painter.
		this.painter = new CenteredTextPainter(this.getFont());
		this.table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				// Skips intermediate events during a drag, so the buttons update once per final
				// selection.
				if (e.getValueIsAdjusting())
				{
					return;
				}
				// In read-only mode null is passed, which the button bar treats as "nothing
				// selected".
				AbstractTemplateTablePanel.this.refreshButtons(AbstractTemplateTablePanel.this.readOnly ? null : AbstractTemplateTablePanel.this.getSelectedTemplate());
			}
		});
		JButton editButton = new JButton(TemplateLocalization.localize("AbstractTemplateTablePanel.Edit.Button.Text"));
		JButton cloneButton = new JButton(TemplateLocalization.localize("AbstractTemplateTablePanel.Clone.Button.Text"));
		JButton newButton = new JButton(TemplateLocalization.localize("AbstractTemplateTablePanel.New.Button.Text"));
		JButton deleteButton = new JButton(TemplateLocalization.localize("AbstractTemplateTablePanel.Delete.Button.Text"));
		JButton fallbackButton = new JButton(TemplateLocalization.localize("AbstractTemplateTablePanel.SetAsFallback.Button.Text"));

		this.buttonPanel = this.createButtonPanel(editButton, cloneButton, newButton, deleteButton, fallbackButton);
		deleteButton.addActionListener(new DeleteButtonListener(this));
		fallbackButton.addActionListener(new FallbackButtonListener(this));
		editButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				// Does nothing when no row is selected. The same guard is used by clone.
				if (AbstractTemplateTablePanel.this.getSelectedTemplate() == null)
				{
					return;
				}
				AbstractTemplateTablePanel.this.editTemplate(AbstractTemplateTablePanel.this.getSelectedTemplate().getIdentifier());
			}
		});
		cloneButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (AbstractTemplateTablePanel.this.getSelectedTemplate() == null)
				{
					return;
				}
				AbstractTemplateTablePanel.this.cloneTemplate(AbstractTemplateTablePanel.this.getSelectedTemplate().getIdentifier());
			}
		});
		newButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				AbstractTemplateTablePanel.this.createTemplate();
			}
		});
		JScrollPane scrollPane = new JScrollPane(this.table)
		{
			@Override
			protected JViewport createViewport()
			{
				// The viewport paints the table normally first, then draws the message on top so
				// it stays centered however the view scrolls.
				return new JViewport()
				{
					@Override
					public void paintComponent(Graphics g)
					{
						super.paintComponent(g);
						if (AbstractTemplateTablePanel.this.getMessage() != null)
						{
							this.paintMessage(g);
						}
					}

					private void paintMessage(Graphics g)
					{
						if (AbstractTemplateTablePanel.this.getMessage() != null)
						{
							AbstractTemplateTablePanel.this.painter.paint(AbstractTemplateTablePanel.this.getMessage(), g, this.getWidth(), this.getHeight(), Color.black);
						}
					}
				};
			}
		};
		this.setLayout(new GridBagLayout());
		// Anchor 18 is GridBagConstraints.NORTHWEST. The scroll pane fills both directions and
		// takes all the extra width and height.
		this.add(scrollPane, new GridBagBuilder().setLocation(0, 0).setAnchor(18).setFill(GridBagConstraints.BOTH, 1.0, 1.0).setInsets(10, 10, 10, 10).setSize(1, 1).getConstraints());
		// Anchor 12 is NORTHEAST and fill 3 is VERTICAL. With weightx 0 the button column keeps
		// its preferred width and only stretches in height.
		this.add(this.buttonPanel, new GridBagBuilder().setLocation(1, 0).setAnchor(12).setFill(3, 0.0, 1.0).setInsets(10, 5, 10, 10).setSize(1, 1).getConstraints());
	}

	protected abstract ButtonBar createButtonPanel(JButton editButton, JButton cloneButton, JButton newButton, JButton deleteButton, JButton fallbackButton);

	protected abstract TemplateTableModel createTableModel(Category category);

	protected abstract TemplateTable createTable(Category category);

	public void showAttributes(RoamingTemplateAttributes attributes)
	{
		// Attributes may come from a worker thread, so the update is moved onto the event queue
		// when needed.
		EventQueueUtilities.invokeNowOrLater(new ShowAttributesTask(this, attributes));
	}

	public void setReadOnly(boolean readOnly)
	{
		// The field must be set before setEditingEnabled, which reads it, so read-only mode always
		// ends with the buttons disabled.
		this.readOnly = readOnly;
		this.setEditingEnabled(!readOnly);
	}

	public void clear()
	{
		// A null message removes the overlay text.
		this.clearWithMessage((String)null);
	}

	public void clearWithMessage(String message)
	{
		this.table.clearRows();
		this.setMessage(message);
	}

	public void setEditingEnabled(boolean enabled)
	{
		// Enabling has no effect while readOnly is set. For example, setEditingEnabled(true) in
		// read-only mode still passes null to the button bar.
		boolean buttonsEnabled = enabled && !this.readOnly;
		this.table.setEnabled(buttonsEnabled);
		this.buttonPanel.updateEnabledState(buttonsEnabled ? this.getSelectedTemplate() : null);
	}

	public void setTemplateMap(Map templateMap)
	{
		this.templateMap = templateMap;
	}

	public void selectRow(int row)
	{
		this.table.selectRow(row);
	}

	void setAsFallback(final RoamingTemplateIdentifier identifier)
	{
		// Applying the template through the service is what makes it the fallback. Whether it
		// succeeds or fails, the same template is reselected afterwards.
		this.runWithProgress(TemplateLocalization.localize("AbstractTemplateTablePanel.SettingFallbackTemplate.ProgressBar.Message"), new AbstractTaskCallable()
		{
			@Override
			public Object call() throws Exception
			{
				AbstractTemplateTablePanel.this.templateService.applyTemplate(identifier);
				return null;
			}
		}, new TemplateAttributesCallback(this)
		{
			@Override
			public void handleException(Exception e)
			{
				AbstractTemplateTablePanel.this.showError(TemplateLocalization.localize("AbstractTemplateTablePanel.CannotSetFallbackTemplate.TemplateError.ErrorDialog.Message") + ExceptionTranslator.translateTemplateException(e), e);
			}

			@Override
			public void handleFinally()
			{
				AbstractTemplateTablePanel.this.table.selectTemplate(identifier);
			}
		});
	}

	void deleteTemplate(final RoamingTemplateIdentifier identifier)
	{
		// After deleting the last row, select the row before it; otherwise keep the same index
		final int rowToSelect = this.tableModel.indexOf(identifier) >= this.tableModel.getRowCount() - 1 ? this.tableModel.getRowCount() - 2 : this.tableModel.indexOf(identifier);
		this.runWithProgress(TemplateLocalization.localize("AbstractTemplateTablePanel.DeletingTemplate.ProgressBar.Message"), new AbstractTaskCallable()
		{
			@Override
			public Object call() throws Exception
			{
				AbstractTemplateTablePanel.this.templateService.deleteTemplate(identifier);
				return null;
			}
		}, new TemplateAttributesCallback(this)
		{
			@Override
			public void handleException(Exception e)
			{
				AbstractTemplateTablePanel.this.showError(TemplateLocalization.localize("AbstractTemplateTablePanel.CannotDeleteTemplate.TemplateError.ErrorDialog.Message") + ExceptionTranslator.translateTemplateException(e), e);
			}

			@Override
			public void handleFinally()
			{
				AbstractTemplateTablePanel.this.table.selectRow(rowToSelect);
			}
		});
	}

	final void createTemplate()
	{
		// A null identifier makes the fetch task load only the category attributes and leave the
		// template slot empty.
		TemplateFetchTask task = new TemplateFetchTask(this, null);
		NewTemplateCallback taskListener = new NewTemplateCallback(this);
		this.taskRunner.run(task, taskListener);
	}

	final void editTemplate(RoamingTemplateIdentifier template)
	{
		TemplateFetchTask task = new TemplateFetchTask(this, template);
		EditTemplateCallback taskListener = new EditTemplateCallback(this);
		this.taskRunner.run(task, taskListener);
	}

	final void cloneTemplate(RoamingTemplateIdentifier template)
	{
		TemplateFetchTask task = new TemplateFetchTask(this, template);
		CloneTemplateCallback taskListener = new CloneTemplateCallback(this);
		this.taskRunner.run(task, taskListener);
	}

	TemplateSavedListener createRowListener()
	{
		return new TemplateSavedHandler(this);
	}

	void saveTemplate(final RoamingTemplate template, final RoamingTemplateAttributes attributes)
	{
		// The template is saved before its attributes, with progress at 10 and then 60. If the
		// template save fails, the attributes are not saved.
		this.runWithProgress(TemplateLocalization.localize("AbstractTemplateTablePanel.SavingOnServer.ProgressBar.Message"), new AbstractTaskCallable()
		{
			@Override
			public Object call() throws Exception
			{
				Viewer.Util.ViewerLog.debug("Saving template <" + template.getRoamingTemplateIdentifier().getTemplateName() + ">");
				this.getContext().setProgress(10);
				AbstractTemplateTablePanel.this.templateService.saveTemplate(template);
				this.getContext().setProgress(60);
				AbstractTemplateTablePanel.this.templateService.saveAttributes(attributes);
				return null;
			}
		}, new TemplateAttributesCallback(this)
		{
			@Override
			public void handleException(Exception e)
			{
				AbstractTemplateTablePanel.this.showError(TemplateLocalization.localize("AbstractTemplateTablePanel.CannotSaveOnServer.TemplateError.ErrorDialog.Message") + ExceptionTranslator.translateTemplateException(e), e);
			}

			@Override
			public void handleFinally()
			{
				AbstractTemplateTablePanel.this.table.selectTemplate(template.getRoamingTemplateIdentifier());
			}
		});
	}

	void showError(String message, Exception exception)
	{
		Viewer.Util.ViewerLog.error(message, exception);
		// Shows a modal error dialog on the panel's window, then empties the table and shows the
		// cleared-list message.
		MultiMonitorOptionDialog.showMessageDialog(SwingUtilities.windowForComponent(this), message, TemplateLocalization.localize("AbstractTemplateTablePanel.RoamingTemplateError.MessageDialog.Title"), JOptionPane.ERROR_MESSAGE);
		this.clearWithMessage(CLEARED_TEMPLATES_MESSAGE);
		this.refreshButtons(this.getSelectedTemplate());
	}

	protected void runWithProgress(String message, AbstractTaskCallable callable, TemplateTaskListener listener)
	{
		// Every task is scoped to this panel's category.
		this.taskRunner.loadCategoryTemplates(message, callable, listener, this.category);
	}

	/**
	 * Returns the index of the chosen option: 0 for Delete, 1 for Cancel. Delete is the default
	 * choice.
	 */
	int confirmDelete(TemplateEntry template)
	{
		Object[] options = new Object[]{TemplateLocalization.localize("AbstractTemplateTablePanel.Delete.DeleteConfirmationDialog.Option"), TemplateLocalization.localize("AbstractTemplateTablePanel.Cancel.DeleteConfirmationDialog.Option")};
		String templateName = template.getName();
		String title = MessageFormat.format(TemplateLocalization.localize("AbstractTemplateTablePanel.DeleteTemplate.OptionDialog.Title"), templateName);
		String message = MessageFormat.format(TemplateLocalization.localize("AbstractTemplateTablePanel.DeleteTemplate.OptionDialog.Message"), templateName);
		return MultiMonitorOptionDialog.showOptionDialog(SwingUtilities.getWindowAncestor(this), message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
	}

	protected TemplateEntry getSelectedTemplate()
	{
		// Resolves the selected view row to its entry through the table.
		return this.table.getTemplateAt(this.table.getSelectedRow());
	}

	final String getMessage()
	{
		return this.message;
	}

	private void setMessage(String message)
	{
		this.message = message;
		// Repaints so the viewport overlay shows the new message or hides it.
		this.repaint();
	}

	final void refreshButtons(TemplateEntry template)
	{
		this.buttonPanel.updateEnabledState(template);
	}

	protected ButtonBar getButtonPanel()
	{
		return this.buttonPanel;
	}

	protected TemplateTable getTable()
	{
		return this.table;
	}

	protected RoamingTemplateService getTemplateService()
	{
		return this.templateService;
	}

	protected TemplateTableModel getTableModel()
	{
		return this.tableModel;
	}
}
