/*
 * Holds one text attribute for capture as a list of operators and a list of values, plus a use
 * flag and a term limit, on top of the base attribute data. The three public constructors differ
 * only in how much library linkage they supply, and all funnel into one private constructor. That
 * constructor copies the lists, so later changes by the caller are not seen.
 */
package com.syrobex.viewer.layout.protocol.capture;

import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3Operator;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewAttributeUId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * A text attribute matched by terms (operator and value each), such as the series description;
 * used only when its flag is on, with at most a given number of terms.
 */
public class MatchClauseAttributeInfo extends AttributeInfo {
    private final List<Alm3Operator> mOperators;
    private final List<String> mValues;
    private final boolean mUseAttribute;
    private final int mMaxTermCount;

    /**
     * For attributes without a library entry: no view attribute id, no matches and no any-match
     * index.
     */
    public MatchClauseAttributeInfo(String name, List<Alm3Operator> operators, List<String> values,
            boolean useAttribute, int maxTermCount) {
        this(name, null, Collections.emptyList(), Optional.empty(), operators, values, useAttribute, maxTermCount);
    }

    public MatchClauseAttributeInfo(String name, Alm3ViewAttributeUId viewAttributeUId, List<String> matches,
            List<Alm3Operator> operators, List<String> values, boolean useAttribute, int maxTermCount) {
        this(name, viewAttributeUId, matches, Optional.empty(), operators, values, useAttribute, maxTermCount);
    }

    /**
     * A null index becomes an empty Optional, the same as the constructor above.
     */
    public MatchClauseAttributeInfo(String name, Alm3ViewAttributeUId viewAttributeUId, List<String> matches,
            Integer indexOfAnyMatch, List<Alm3Operator> operators, List<String> values, boolean useAttribute,
            int maxTermCount) {
        this(name, viewAttributeUId, matches, Optional.ofNullable(indexOfAnyMatch), operators, values, useAttribute,
                maxTermCount);
    }

    private MatchClauseAttributeInfo(String name, Alm3ViewAttributeUId viewAttributeUId, List<String> matches,
            Optional<Integer> indexOfAnyMatch, List<Alm3Operator> operators, List<String> values,
            boolean useAttribute, int maxTermCount) {
        super(name, viewAttributeUId, matches, Collections.emptyList(), indexOfAnyMatch);
        // Copied and then wrapped, so the getters return lists that reject changes and that later
        // edits of the caller's lists do not reach; a null list fails here with a
        // NullPointerException.
        mOperators = Collections.unmodifiableList(new ArrayList<>(operators));
        mValues = Collections.unmodifiableList(new ArrayList<>(values));
        mUseAttribute = useAttribute;
        mMaxTermCount = maxTermCount;
    }

    public List<Alm3Operator> getOperators() {
        return mOperators;
    }

    public List<String> getValues() {
        return mValues;
    }

    public boolean getUseAttribute() {
        return mUseAttribute;
    }

    public int getMaxTermCount() {
        return mMaxTermCount;
    }

    /**
     * Equal only when the base fields and all four of this class's fields agree; the cast runs
     * only after super.equals has accepted o.
     */
    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }
        MatchClauseAttributeInfo other = (MatchClauseAttributeInfo) o;
        return mOperators.equals(other.mOperators) && mValues.equals(other.mValues)
                && mUseAttribute == other.mUseAttribute && mMaxTermCount == other.mMaxTermCount;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), mOperators, mValues, mUseAttribute, mMaxTermCount);
    }
}
