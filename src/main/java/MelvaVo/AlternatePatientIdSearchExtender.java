/*
 * Adds an alternate patient ID column and search field for one ID scope to a DICOM search pane.
 * The column's cell text comes from each row's alternate-ID list. The search field works on the
 * given property with begins-with and equals matching, and both labels embed the scope's name.
 */
package MelvaVo;

import DataModels.SearchFramework.Operator;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.alternatepatientid.PatientIdScope;
import com.syrobex.datamodels.alternatepatientid.ScopedPatientId;
import com.syrobex.viewer.advancedvisualization.ui.UiStrings;
import com.syrobex.viewer.dicomsearch.ColumnValueProvider;
import com.syrobex.viewer.dicomsearch.SearchColumn;
import com.syrobex.viewer.dicomsearch.SearchExtender;
import com.syrobex.viewer.dicomsearch.SearchField;
import com.syrobex.viewer.intelepacs.PatientStudyDataModel;

import java.text.MessageFormat;
import java.util.List;
import java.util.Objects;

public class AlternatePatientIdSearchExtender implements SearchExtender {

    /**
     * New column position. List.add at this index shifts later columns right, and throws
     * IndexOutOfBoundsException if fewer than four columns exist.
     */
    private static final int insertIndex = 4;

    private final PatientIdScope scope;
    private final ModelProperty property;

    public AlternatePatientIdSearchExtender(PatientIdScope scope, ModelProperty property) {
        this.scope = Objects.requireNonNull(scope);
        this.property = Objects.requireNonNull(property);
    }

    @Override
    public void addColumns(List<SearchColumn> columns) {
        // Maps a row to its cell text. A missing ID list gives "", and the EmptyPatientIds.EMPTY
        // marker gives "?". Otherwise the result is the value of the first ID whose scope equals
        // this scope, or "" if none matches. For example, IDs [(A, "123"), (B, "456")] with scope
        // B give "456".
        ColumnValueProvider valueProvider = (DataModel dataModel) -> {
            List<ScopedPatientId> scopedIds = (List<ScopedPatientId>) dataModel.getProperty(PatientStudyDataModel.AlternatePatientIdsProperty);
            if (scopedIds == null) {
                return "";
            }
            if (scopedIds.equals(EmptyPatientIds.EMPTY)) {
                return "?";
            }
            return scopedIds.stream()
                .filter(id -> id.getScope().equals(scope))
                .findFirst()
                .map(ScopedPatientId::getValue)
                .orElse("");
        };

        ModelProperty newProperty = new ModelProperty(String.class,
            MessageFormat.format(UiStrings.getString("AlternatePatientIdSearchPaneExtender.Number.GuiAlternativePatientID.Name"), scope.getName()));

        columns.add(insertIndex, new SearchColumn(100, newProperty, valueProvider));
    }

    @Override
    public void addSearchFields(List<SearchField> fields) {
        fields.add(new SearchField(
            property,
            MessageFormat.format(UiStrings.getString("AlternatePatientIdSearchPaneExtender.Number.SearchFileFieldDescription.Label"), scope.getName()),
            ImmutableList.of(Operator.BEGINS, Operator.EQUALS))
        );
    }
}
