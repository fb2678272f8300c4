/*
 * Preference pane for editing one template's name and the single category attribute value offered
 * by an AbstractTemplateAttributesEditor model. initContent builds the rows and must run before
 * updateMessage, which reads the fields it creates. Edits to the name field, the value combo and
 * the toggle checkbox push changes into the model and refresh one shared message line.
 * validatePreferences gates saving on the name error and the chosen value, and savePreferences
 * passes the model a new name only for templates not yet in the profile.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TemplateAttributesPane extends Viewer.Preferences.PreferencePane {

    /**
     * Placeholder placed first in the combo; validation rejects it unless the model also allows
     * the same text.
     */
    private static final String selectValidAttributeText =
	TemplateLocalization.localize("TemplateAttributesPane.SelectAValidAttribute.Combox.Text");
    private static final String emptyText = "";

    final AbstractTemplateAttributesEditor attributesModel;

    private JLabel nameLabel;
    private JComponent nameField;
    private Color defaultForeground;
    private JLabel messageLabel;
    /**
     * Error text from NameValidator for the typed name; null means the name passed or there is no
     * editable name field.
     */
    private String validationError;
    /**
     * Whether the attribute value is in force: set from the model when the pane is built and
     * changed afterwards only by the checkbox, which exists only for non-editable models.
     */
    boolean categoryEnabled;
    JComboBox valueCombo;

    public TemplateAttributesPane(AbstractTemplateAttributesEditor attributesModel) {
        super(TemplateLocalization.localize("TemplateAttributesPane.TemplateAttributes.Title"), (PreferenceNodeInterface) null);
        this.attributesModel = attributesModel;
    }

    @Override
    protected void initContent() {
        // The built-in layout and general categories get localized labels; any other category
        // shows its raw name.
        String categoryName = this.attributesModel.getCategoryName();
        if (attributesModel.getCategoryName().equals(Viewer.Preferences.PreferencesStore.layoutCategory.getName())) {
            categoryName = TemplateLocalization.localize("TemplateAttributesPane.Layout.Category.Label");
        } else if (attributesModel.getCategoryName().equals(Viewer.Preferences.PreferencesStore.generalCategory.getName())) {
            categoryName = TemplateLocalization.localize("TemplateAttributesPane.General.Category.Label");
        }

        nameLabel = new JLabel(MessageFormat.format(
                TemplateLocalization.localize("TemplateAttributesPane.TemplateName.Label"), categoryName));
        String templateName = attributesModel.getTemplateName();
        // Only templates not yet in the profile get an editable text field; existing ones show a
        // fixed label, which is why savePreferences casts nameField to JTextField only on that
        // same condition.
        if (attributesModel.isNotInProfile()) {
            nameField = createNameField(templateName);
        } else {
            nameField = new JLabel(templateName);
        }
        // Kept so updateMessage can restore the normal colour after an error has turned the text
        // red.
        defaultForeground = nameField.getForeground();

        messageLabel = new JLabel(emptyText);
        messageLabel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        valueCombo = createValueCombo();
        // Selected before the listener is added, so this initial choice is not pushed into the
        // model.
        valueCombo.setSelectedItem(this.getInitialValue());
        categoryEnabled = attributesModel.isEditable() || attributesModel.hasAttributeValue();
        valueCombo.setEnabled(categoryEnabled);
        // An ItemListener on a combo fires for both the deselected and the newly selected item, so
        // one change can send the same new value to the model twice.
        valueCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent ie) {
                attributesModel.setAttributeValue(categoryEnabled, (String) valueCombo.getSelectedItem());
                updateMessage();
            }
        });
        // Built after the combo exists because the checkbox listener enables and disables that
        // combo.
        final JComponent categoryToggle = createCategoryToggle(valueCombo);
        addRow(nameLabel, nameField, 1);
        addRow(Box.createVerticalStrut(20));
        addRow(attributesModel.getTitle());
        addRow(Box.createVerticalStrut(10));
        addRow(categoryToggle, valueCombo, 1);
        addRow(new Component[]{messageLabel});
        addGlue();
        // Initial refresh so a model warning is visible before any edit is made.
        updateMessage();
    }

    public JComboBox createValueCombo() {
        // Placeholder first, then the model's allowed values in their order; for example allowed
        // values A and B give the items placeholder, A, B.
        ImmutableList.Builder<String> builder = ImmutableList.builder();
        builder.add(selectValidAttributeText);
        builder.addAll(attributesModel.getAllowedValues());
        return new JComboBox(builder.build().toArray());
    }

    private JComponent createCategoryToggle(final JComboBox combo) {
        // Editable models always apply the attribute, so they get a plain label; others get a
        // checkbox seeded from whether a value is set, and toggling it re-sends the current
        // selection with the new enabled flag.
        if (attributesModel.isEditable()) {
            return new JLabel(attributesModel.getAttributeDisplayName());
        } else {
            final JCheckBox checkBox = new JCheckBox(attributesModel.getAttributeDisplayName());
            checkBox.setSelected(attributesModel.hasAttributeValue());
            checkBox.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    categoryEnabled = checkBox.isSelected();
                    attributesModel.setAttributeValue(categoryEnabled, (String) combo.getSelectedItem());
                    combo.setEnabled(categoryEnabled);
                    updateMessage();
                }
            });
            return checkBox;
        }
    }

    /**
     * Prefers the stored value; with none and no allowed values it returns null, which leaves the
     * combo with no selection; otherwise the placeholder is preselected.
     */
    private String getInitialValue() {
        final String attributeValue = attributesModel.getAttributeValue();
        if (attributeValue != null) {
            return attributeValue;
        } else if (attributesModel.getAllowedValues().isEmpty()) {
            return null;
        }
        return selectValidAttributeText;
    }

    private JTextField createNameField(String text) {
        // With no existing name, the localized default suggestion from defaultTemplateName is used
        // instead.
        if (null == text) {
            text = this.defaultTemplateName();
        }
        final JTextField field = new JTextField(text);
        // All three document events revalidate, so every keystroke, paste or deletion updates the
        // error at once.
        field.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                setValidationMessage(field.getText());
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                setValidationMessage(field.getText());
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                setValidationMessage(field.getText());
            }
        });

        // Select the initial text and focus the field once it has been laid out.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                field.selectAll();
                field.requestFocusInWindow();
            }
        });
        return field;
    }

    private String defaultTemplateName() {
        final String suggestedName = TemplateLocalization.localize("TemplateAttributesPane.NewTemplate.TextField.Default.Text");
        return NameValidator.makeProfileCopyName(suggestedName, attributesModel.getTemplateNames());
    }

    private void setValidationMessage(String newName) {
        // A null result clears the error; any text becomes the red message and makes
        // validatePreferences fail.
        validationError = NameValidator.validateTemplateName(newName, attributesModel.getTemplateNames());
        updateMessage();
    }

    @Override
    protected void savePreferences() {
        // Stays null for templates already in the profile, which keep their current name.
        String newName = null;
        if (attributesModel.isNotInProfile()) {
            // The typed text is passed through makeProfileCopyName with the existing template
            // names before being applied.
            newName = NameValidator.makeProfileCopyName(((JTextField) nameField).getText(), attributesModel.getTemplateNames());
        }
        attributesModel.applyValue(newName);
    }

    final void updateMessage() {
        String message;
        ImageIcon icon = null;
        Color foreground = defaultForeground;
        // Name errors take precedence over model warnings: an error shows in red with an
        // exclamation icon, a model message keeps the default colour with a warning icon, and with
        // neither the line is cleared.
        if (validationError != null) {
            message = validationError;
            icon = IconLoader.getIcon("exclamation.gif");
            foreground = Color.RED;
        } else if (attributesModel.getValidationMessage() != null) {
            message = attributesModel.getValidationMessage();
            icon = IconLoader.getIcon("warning.png");
        } else {
            message = emptyText;
        }
        // The name field turns red together with the message line.
        nameField.setForeground(foreground);
        messageLabel.setForeground(foreground);
        messageLabel.setText(message);
        messageLabel.setIcon(icon);
    }

    @Override
    public InvalidPreferencesMetadata validatePreferences() {
        // A template name error fails first. The value is checked only when the attribute applies.
        // A placeholder or unlisted selection fails with the model's message. A null return means
        // the input is valid.
        if (validationError != null) {
            return new InvalidPreferencesMetadata(this.getName(), validationError);
        }
        // Example: a non-editable model with the checkbox cleared skips the value check, so the
        // placeholder may stay selected; ticking the box makes that same selection fail.
        if (attributesModel.isEditable() || categoryEnabled) {
            if (!attributesModel.getAllowedValues().contains(valueCombo.getSelectedItem())) {
                return new InvalidPreferencesMetadata(this.getName(), attributesModel.getValidationMessage());
            }
        }
        return null;
    }
}
