package DataModels.SearchFramework;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A search expression: clauses of which any may hold (OR), each a set of terms that must all
 * hold (AND).
 */
public class Match implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<Clause> clauses = new ArrayList<>();

    public Match() {
    }

    public Match(Clause clause) {
        clauses.add(clause);
    }

    public void addClause(Clause clause) {
        clauses.add(clause);
    }

    /**
     * @return the live list of clauses
     */
    public List<Clause> getClauseList() {
        return clauses;
    }

    public int getNumberOfClauses() {
        return clauses.size();
    }

    public Clause getClause(int index) {
        return clauses.get(index);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Match && clauses.equals(((Match) other).clauses);
    }

    @Override
    public int hashCode() {
        return clauses.hashCode();
    }

    /**
     * @return the query text, e.g. {@code (Patient ID = "1" AND Accession Number = "2") OR (...)}
     */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (Clause clause : clauses) {
            if (text.length() > 0) {
                text.append(" OR ");
            }
            text.append('(').append(clause).append(')');
        }
        return text.toString();
    }
}
