/*
 * Swing panel with two template tables stacked in a grid, one for the general category and one for
 * the layout category, each backed by its own service. A shared loader fetches both categories'
 * attribute lists and their valid templates in two background tasks. A listener then routes each
 * result map into the table panel for its category, or shows an error dialog and clears every
 * table. Activation of the task context turns editing on or off in every table, and a read-only
 * toggle from any panel is applied to all panels.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.ivservice.protocol.roamingprofiles.melvavo.MelvaVoTemplateConstants;
import com.syrobex.lib.logging.DebugManager;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import Viewer.Preferences.PreferencesStore;
import Viewer.Session.RoamingTemplateLayoutService;

import java.awt.GridLayout;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

class TemplateManagementPanel extends JPanel {
    /**
     * Maps each Category to its AbstractTemplateTablePanel. It is filled by createTemplatePanel
     * during construction and read by every loop and getter below; a category that was never added
     * yields null.
     */
    final Map panelsByCategory = new HashMap();
    private final TaskContext controller;
    final RoamingTemplateService service;
    final RoamingTemplateLayoutService layoutService;
    private final TemplateLoader loader;

    public TemplateManagementPanel(final RoamingTemplateService service, TaskContext controller) {
        this.service = service;
        // Layout templates go through a separate layout service built on the main service; both
        // the layout table and the load tasks use it.
        layoutService = new RoamingTemplateLayoutService(this.service);
        this.controller = controller;
        loader = new TemplateLoader(service, this.controller);
        // Deactivation disables editing in every table and activation re-enables it. The panels
        // are added later in this constructor, so an event fired before then simply finds no
        // panels to update.
        this.controller.addActivationListener(new ActivationListener() {
            @Override
            public void onDeactivated() {
                setTablesEnabled(false);
            }

            @Override
            public void onActivated() {
                setTablesEnabled(true);
            }
        });

        // Two rows, one column, 10-pixel gaps: the general table sits above the layout table, in
        // the order they are added below.
        setLayout(new GridLayout(2, 1, 10, 10));
        add(createTemplatePanel(PreferencesStore.GENERAL_CATEGORY, this.service));
        add(createTemplatePanel(PreferencesStore.LAYOUT_CATEGORY, layoutService));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    }

    public void cancelLoading() {
        loader.cancelCurrentTask();
    }

    /**
     * Clears both tables, then starts a load through the loader, which cancels any load still
     * running. The first task returns a map from category to RoamingTemplateAttributes, and the
     * second a map from category to a template map; the listener reads both with the same category
     * keys.
     */
    public void loadTemplates() {
        AbstractTaskCallable loadTemplatesTask = new AbstractTaskCallable() {
            @Override
            public Object call() throws Exception {
                DebugManager.getDefault().printTrace(
                        "Retrieving template list for " + PreferencesStore.GENERAL_CATEGORY + " and "
                                + PreferencesStore.LAYOUT_CATEGORY);
                // Progress is set to 10 and 50 here and to 70 and 90 in the second task; start is
                // called only in this task, and finish only in handleFinally.
                getContext().start();
                getContext().setProgress(10);
                getContext().setMessage("Retrieving general template list");
                RoamingTemplateAttributes generalAttributes = service.getAttributes(PreferencesStore.GENERAL_CATEGORY);
                getContext().setProgress(50);
                getContext().setMessage("Retrieving layout template list");
                RoamingTemplateAttributes layoutAttributes = layoutService
                        .getAttributes(PreferencesStore.LAYOUT_CATEGORY);
                // Keyed by the same Category constants the listener uses, so any key change must
                // be made in both places.
                Map result = new HashMap();
                result.put(PreferencesStore.GENERAL_CATEGORY, generalAttributes);
                result.put(PreferencesStore.LAYOUT_CATEGORY, layoutAttributes);
                return result;
            }

        };

        AbstractTaskCallable loadAttributesTask = new AbstractTaskCallable() {
            @Override
            public Object call() throws Exception {
                DebugManager.getDefault().printTrace(
                        "Retrieving valid template attributes for " + PreferencesStore.GENERAL_CATEGORY + " and "
                                + PreferencesStore.LAYOUT_CATEGORY);
                getContext().setProgress(70);
                getContext().setMessage("Retrieving valid template general attributes");
                Map generalTemplates = service.getTemplates(PreferencesStore.GENERAL_CATEGORY);
                getContext().setProgress(90);
                getContext().setMessage("Retrieving valid template layout attributes");
                Map layoutTemplates = layoutService.getTemplates(PreferencesStore.LAYOUT_CATEGORY);
                Map result = new HashMap();
                result.put(PreferencesStore.GENERAL_CATEGORY, generalTemplates);
                result.put(PreferencesStore.LAYOUT_CATEGORY, layoutTemplates);
                return result;
            }

        };

        // The casts assume that handleSuccess receives the category-to-attributes map and
        // handlePartialResult the category-to-template-map one; if they were swapped, the casts
        // would throw ClassCastException.
        TemplateTaskListener listener = new TemplateTaskListener() {
            @Override
            public void handleException(Exception e) {
                MultiMonitorOptionDialog
                        .showMessageDialog(
                                SwingUtilities.windowForComponent(TemplateManagementPanel.this),
                                TemplateLocalization
                                        .localize("TemplateManagementPanel.ErrorRetrievingTemplateList.MessageDialog.Message")
                                        + ExceptionTranslator.translateTemplateException(e),
                                TemplateLocalization
                                        .localize("TemplateManagementPanel.RoamingTemplateError.MessageDialog.Title"),
                                JOptionPane.ERROR_MESSAGE);
                // After an error, every table is emptied and shows the cleared-templates message
                // instead of stale rows.
                for (AbstractTemplateTablePanel panel : (Collection<AbstractTemplateTablePanel>) panelsByCategory
                        .values()) {
                    panel.clearWithMessage(AbstractTemplateTablePanel.CLEARED_TEMPLATES_MESSAGE);
                }
            }

            @Override
            public void handleSuccess(Object result) {
                Map map = (Map) result;
                getGeneralPanel().showAttributes((RoamingTemplateAttributes) map.get(PreferencesStore.GENERAL_CATEGORY));
                getLayoutPanel().showAttributes((RoamingTemplateAttributes) map.get(PreferencesStore.LAYOUT_CATEGORY));
            }

            @Override
            public void handlePartialResult(Object result) {
                Map map = (Map) result;
                getGeneralPanel().setTemplateMap((Map) map.get(PreferencesStore.GENERAL_CATEGORY));
                getLayoutPanel().setTemplateMap((Map) map.get(PreferencesStore.LAYOUT_CATEGORY));
            }

            @Override
            public void handleFinally() {
                // Ends the progress display started by the first task and puts the selection on
                // the first row of each table.
                getContext().finish();
                getGeneralPanel().selectRow(0);
                getLayoutPanel().selectRow(0);
            }
        };

        clearTables();
        loader.runWithMessage("", loadTemplatesTask, loadAttributesTask, listener);
    }

    /**
     * Empties every registered table before a new load, so rows from the previous load are not
     * shown while it runs.
     */
    private void clearTables() {
        for (AbstractTemplateTablePanel panel : (Collection<AbstractTemplateTablePanel>) panelsByCategory.values()) {
            panel.clear();
        }
    }

    final void setTablesEnabled(boolean enabled) {
        for (AbstractTemplateTablePanel panel : (Collection<AbstractTemplateTablePanel>) panelsByCategory.values()) {
            panel.setEditingEnabled(enabled);
        }
    }

    /**
     * Builds the table panel for one category, registers it in panelsByCategory and gives it a
     * titled border. The layout category gets a LayoutTemplateTablePanel and any other category a
     * GeneralTemplateTablePanel. Every panel shares the loader, and each gets a toggle listener
     * that pushes the read-only state to all registered panels.
     */
    private JPanel createTemplatePanel(Category category, RoamingTemplateService service) {
        ToggleListener toggleListener = new ToggleListener() {
            @Override
            public void onToggled(boolean readOnly) {
                for (AbstractTemplateTablePanel panel : (Collection<AbstractTemplateTablePanel>) panelsByCategory
                        .values()) {
                    panel.setReadOnly(readOnly);
                }
            }
        };
        // The cast gives both branches of the conditional a common type, so either panel class can
        // be assigned.
        AbstractTemplateTablePanel panel = category.equals(MelvaVoTemplateConstants.LAYOUT_CATEGORY) ? (AbstractTemplateTablePanel) new LayoutTemplateTablePanel(
                service, category, loader, toggleListener)
                : new GeneralTemplateTablePanel(service, category, loader, toggleListener);
        panelsByCategory.put(category, panel);
        applyCategoryBorder(category, panel);
        return panel;
    }

    /**
     * Known categories get a localized label, matched by name; any other category falls back to
     * its raw name. The label fills the border title pattern, drawn at 14 points.
     */
    private void applyCategoryBorder(Category category, JPanel panel) {
        String name = category.getName();
        if (category.getName().equals(PreferencesStore.GENERAL_CATEGORY.getName())) {
            name = TemplateLocalization.localize("TemplateManagementPanel.General.Category.Label");
        } else if (category.getName().equals(PreferencesStore.LAYOUT_CATEGORY.getName())) {
            name = TemplateLocalization.localize("TemplateManagementPanel.Layout.Category.Label");
        }
        TitledBorder border = new TitledBorder(MessageFormat.format(
                TemplateLocalization.localize("TemplateManagementPanel.Templates.Border.Title"), name));
        border.setTitleFont(panel.getFont().deriveFont(14f));
        panel.setBorder(border);
    }

    /**
     * Returns null if the category was never registered; the listener calls these getters without
     * checking for null.
     */
    final AbstractTemplateTablePanel getGeneralPanel() {
        return (AbstractTemplateTablePanel) panelsByCategory
                .get(PreferencesStore.GENERAL_CATEGORY);
    }

    final AbstractTemplateTablePanel getLayoutPanel() {
        return (AbstractTemplateTablePanel) panelsByCategory
                .get(PreferencesStore.LAYOUT_CATEGORY);
    }

}
