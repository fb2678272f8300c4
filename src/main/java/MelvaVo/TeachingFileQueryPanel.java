/*
 * Builds a search form from field names, resolving each against the master and then the detail
 * properties to choose its label and the attribute it searches. Enter in any text field, like the
 * search button, runs search, which reads the fields and boxes afresh each time and passes one
 * match to fireSearchPerformed. The training mode box adds no term; callers read it through
 * isTrainingMode.
 */
package MelvaVo;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.SearchModelProperty;
import DataModels.SearchFramework.Term;

import GuiUtilities.Util.QueryPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The query form of a teaching file search: one text field per search field, one check box per
 * query option the site offers, and a training mode check box. Searching hands one match to the
 * search pane, whose single clause holds a "contains" term per filled field and an "equals true"
 * term per checked option.
 */
public class TeachingFileQueryPanel extends QueryPanel {

    /**
     * Keyed by search attribute, which becomes the term's attribute; insertion order makes the
     * terms follow the form's order.
     */
    private final Map<String, JTextField> fields = new LinkedHashMap<>();
    /**
     * The option text is both the box label and the term attribute.
     */
    private final Map<String, JCheckBox> options = new LinkedHashMap<>();
    private final JCheckBox trainingMode = new JCheckBox(TeachingFileMessages.getString("TeachingFileQueryPanel.TrainingMode.Label"));

    public TeachingFileQueryPanel(TeachingFileSearchPane pane, String title, SearchModelProperty[] masterProperties,
                                  SearchModelProperty[] detailProperties, Map typeMap, String[] searchFieldNames,
                                  List<String> queryOptions) {
        super.setLayout(new BorderLayout(4, 4));
        setBorder(BorderFactory.createTitledBorder(title));
        ActionListener search = e -> search();

        // Zero rows with two columns lets the grid grow one row per label and field pair.
        JPanel form = new JPanel(new GridLayout(0, 2, 4, 4));
        for (String name : searchFieldNames) {
            SearchModelProperty property = find(name, masterProperties, detailProperties);
            // Without a matching property, or one with no search attribute, the raw name is used,
            // e.g. an unknown name gives a field labelled and searched by that same name.
            String attribute = property != null && property.getSearchAttribute() != null ? property.getSearchAttribute() : name;
            JTextField field = new JTextField(20);
            field.addActionListener(search);
            fields.put(attribute, field);
            form.add(new JLabel(property != null ? property.getLabel() : name));
            form.add(field);
        }
        add(form, BorderLayout.CENTER);

        JPanel south = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // With no options the bottom row holds only the training mode box and the search button.
        if (queryOptions != null) {
            for (String option : queryOptions) {
                JCheckBox box = new JCheckBox(option);
                options.put(option, box);
                south.add(box);
            }
        }
        south.add(trainingMode);
        JButton searchButton = new JButton(TeachingFileMessages.getString("TeachingFileQueryPanel.Search.Button"));
        searchButton.addActionListener(search);
        south.add(searchButton);
        add(south, BorderLayout.SOUTH);
    }

    /** Whether the cases are to open in training mode, hiding their findings. */
    public boolean isTrainingMode() {
        return trainingMode.isSelected();
    }

    private void search() {
        List<Term> terms = new ArrayList<>();
        for (Map.Entry<String, JTextField> field : fields.entrySet()) {
            // Text is trimmed and blank fields add no term; with everything blank the match still
            // goes out with an empty clause.
            String value = field.getValue().getText().trim();
            if (!value.isEmpty()) {
                terms.add(new Term(field.getKey(), Operator.CONTAINS, value));
            }
        }
        for (Map.Entry<String, JCheckBox> option : options.entrySet()) {
            if (option.getValue().isSelected()) {
                // Checked options compare against the string "true", not a boolean.
                terms.add(new Term(option.getKey(), Operator.EQUALS, "true"));
            }
        }
        // All terms share one clause inside a single match.
        fireSearchPerformed(Collections.singletonList(new Match(new Clause(terms))));
    }

    /**
     * Master properties are searched before detail ones and the first match on name or search
     * attribute wins; null arrays are skipped, and no match gives null.
     */
    private static SearchModelProperty find(String name, SearchModelProperty[]... lists) {
        for (SearchModelProperty[] list : lists) {
            if (list == null) {
                continue;
            }
            for (SearchModelProperty property : list) {
                if (name.equals(property.getName()) || name.equals(property.getSearchAttribute())) {
                    return property;
                }
            }
        }
        return null;
    }
}
