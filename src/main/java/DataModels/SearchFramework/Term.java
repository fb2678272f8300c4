package DataModels.SearchFramework;

import java.io.Serializable;
import java.util.Objects;

/**
 * One condition of a search: an attribute (by its dictionary name), an operator and a value.
 */
public class Term implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String attribute;
    private final Operator operator;
    private final String value;

    public Term(String attribute, Operator operator, String value) {
        this.attribute = attribute;
        this.operator = operator;
        this.value = value;
    }

    public String getAttribute() {
        return attribute;
    }

    public Operator getOperator() {
        return operator;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Term)) {
            return false;
        }
        Term that = (Term) other;
        return Objects.equals(attribute, that.attribute) && operator == that.operator
                && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(attribute, operator, value);
    }

    /**
     * @return the term as written in a query, e.g. {@code Patient ID = "123"}
     */
    @Override
    public String toString() {
        return attribute + " " + operator.getSymbol() + " \"" + value + "\"";
    }
}
