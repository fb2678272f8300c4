package DataModels.SearchFramework;

import java.util.Collection;

/**
 * How a search term compares an attribute with its value.
 */
public enum Operator {

    /** The attribute equals the value. */
    EQUALS("="),
    /** The attribute starts with the value. */
    BEGINS("BEGINS"),
    /** The attribute ends with the value. */
    ENDS("ENDS"),
    /** The attribute contains the value. */
    CONTAINS("CONTAINS"),
    /** The attribute contains none of the words of the value. */
    CONTAINSNONE("CONTAINSNONE"),
    /** The attribute equals one of the values joined by {@link #joinOperand(Collection)}. */
    EXACTLYIN("IN");

    /** Separates the values of an {@link #EXACTLYIN} operand. */
    public static final char OPERAND_SEPARATOR = '\\';

    private final String symbol;

    Operator(String symbol) {
        this.symbol = symbol;
    }

    /**
     * @return the operator as written in a query
     */
    public String getSymbol() {
        return symbol;
    }

    /**
     * Joins values into one {@link #EXACTLYIN} operand, separated by a backslash (as in DICOM
     * multi-valued matching).
     */
    public static String joinOperand(Collection<String> values) {
        StringBuilder operand = new StringBuilder();
        for (String value : values) {
            if (operand.length() > 0) {
                operand.append(OPERAND_SEPARATOR);
            }
            operand.append(value);
        }
        return operand.toString();
    }
}
