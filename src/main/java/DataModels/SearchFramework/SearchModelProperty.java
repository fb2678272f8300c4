package DataModels.SearchFramework;

import com.syrobex.datamodels.ModelProperty;

import java.util.Arrays;
import java.util.List;

/**
 * A model property the user can search by, with the attribute name its terms use and the
 * operators allowed for it.
 */
public class SearchModelProperty extends ModelProperty<Object> {

    private static final long serialVersionUID = 1L;

    private final String searchAttribute;
    private final List<Operator> operators;

    @SuppressWarnings("unchecked")
    public SearchModelProperty(Class<?> type, String name, String label, String searchAttribute,
            Operator... operators) {
        super((Class<Object>) type, name, label);
        this.searchAttribute = searchAttribute;
        this.operators = Arrays.asList(operators.length == 0 ? new Operator[] {Operator.EQUALS} : operators);
    }

    /**
     * @return the attribute name terms on this property use
     */
    public String getSearchAttribute() {
        return searchAttribute;
    }

    /**
     * @return the operators allowed, the first being the default
     */
    public List<Operator> getOperators() {
        return operators;
    }

    /**
     * @return a term on this property with the default operator
     */
    public Term createTerm(String value) {
        return new Term(searchAttribute, operators.get(0), value);
    }
}
