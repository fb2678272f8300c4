package GuiUtilities.DataModels;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;

import java.util.Collection;
import java.util.Objects;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;

/**
 * Makes Swing components bound to a data model property: each shows the property's value when it
 * is made, and the user's choice is written back to the property.
 */
public class DataModelComponentFactory {

    /**
     * @return a radio button, selected while the property holds the value, that sets the property
     *         to the value when the user selects it
     */
    @SuppressWarnings("rawtypes")
    public JRadioButton createRadioButton(MapDataModel model, ModelProperty property, String label, Object value) {
        JRadioButton button = new JRadioButton(label, Objects.equals(model.getProperty(property), value));
        button.addItemListener(e -> {
            if (button.isSelected()) {
                model.setProperty(property, value);
            }
        });
        return button;
    }

    /**
     * @param model the model whose property holds the chosen item
     * @param currentProperty the property of the chosen item
     * @param choicesModel the model whose property holds the items to choose from
     * @param choicesProperty the property of the items to choose from (a collection)
     * @return a combo box listing the items, showing the chosen one, that sets the property to
     *         the item the user picks
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public JComboBox createComboBox(MapDataModel model, ModelProperty currentProperty, DataModel choicesModel,
                                    ModelProperty choicesProperty) {
        DefaultComboBoxModel items = new DefaultComboBoxModel();
        Object choices = choicesModel.getProperty(choicesProperty);
        if (choices instanceof Collection) {
            for (Object choice : (Collection) choices) {
                items.addElement(choice);
            }
        }
        items.setSelectedItem(model.getProperty(currentProperty));
        JComboBox box = new JComboBox(items);
        box.addActionListener(e -> model.setProperty(currentProperty, box.getSelectedItem()));
        return box;
    }
}
