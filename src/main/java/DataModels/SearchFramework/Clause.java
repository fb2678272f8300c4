/*
 * Keeps an ordered list of terms that must all hold, renders them joined by AND, and compares
 * clauses by their terms in order.
 */
package DataModels.SearchFramework;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Terms that must all hold (AND).
 */
public class Clause implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<Term> terms = new ArrayList<>();

    public Clause() {
    }

    public Clause(List<Term> terms) {
        // The given list is copied, so later changes to it do not reach the clause.
        this.terms.addAll(terms);
    }

    public void addTerm(Term term) {
        terms.add(term);
    }

    /**
     * @return the live list of terms
     */
    public List<Term> getTermList() {
        // Because this is the internal list, adding to it changes the clause and its hash code.
        return terms;
    }

    public int getNumberOfTerms() {
        return terms.size();
    }

    public Term getTerm(int index) {
        return terms.get(index);
    }

    @Override
    public boolean equals(Object other) {
        // Order counts: a clause with terms [a, b] does not equal one with [b, a].
        return other instanceof Clause && terms.equals(((Clause) other).terms);
    }

    @Override
    public int hashCode() {
        return terms.hashCode();
    }

    /**
     * @return the terms joined by AND
     */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (Term term : terms) {
            // The separator goes only between terms, so an empty clause renders as "".
            if (text.length() > 0) {
                text.append(" AND ");
            }
            text.append(term);
        }
        return text.toString();
    }
}
