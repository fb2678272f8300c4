/*
 * A view match holding only an id, an optional name and an optional description. equals and
 * hashCode use the id together with both optionals, while equalsIgnoreUid and hashCodeIgnoreUid
 * use the optionals alone. Two such matches with different ids but the same name and description
 * therefore count as the same condition.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewMatch;
import com.syrobex.viewer.layout.alm3.model.stub.Alm3ViewMatchUId;

import java.util.Objects;
import java.util.Optional;

/**
 * A view match that can't be evaluated, such as one referring to a library value that no longer
 * exists; it places no restriction on matching.
 */
public final class Alm3NullViewMatch implements Alm3ViewMatch {
    private final Alm3ViewMatchUId mUId;
    private final Optional<String> mName;
    private final Optional<String> mDescription;

    public Alm3NullViewMatch(Alm3ViewMatchUId uId, Optional<String> name, Optional<String> description) {
        mUId = Objects.requireNonNull(uId);
        mName = Objects.requireNonNull(name);
        // Both Optionals must be non-null; a missing part is Optional.empty().
        mDescription = Objects.requireNonNull(description);
    }

    @Override
    public Alm3ViewMatchUId getUId() {
        return mUId;
    }

    @Override
    public Optional<String> getName() {
        return mName;
    }

    @Override
    public Optional<String> getDescription() {
        return mDescription;
    }

    @Override
    public int hashCodeIgnoreUid() {
        return Objects.hash(mName, mDescription);
    }

    @Override
    public boolean equalsIgnoreUid(Alm3ViewMatch other) {
        // The type check comes first, so the getters are compared only against another null match.
        return other instanceof Alm3NullViewMatch && mName.equals(other.getName())
                && mDescription.equals(other.getDescription());
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Alm3NullViewMatch && mUId.equals(((Alm3NullViewMatch) obj).mUId)
                && equalsIgnoreUid((Alm3ViewMatch) obj);
    }

    @Override
    public int hashCode() {
        return 31 * mUId.hashCode() + hashCodeIgnoreUid();
    }

    @Override
    public String toString() {
        // Absent parts print as empty text: name n with no description gives "NULL n ".
        return "NULL " + mName.orElse("") + " " + mDescription.orElse("");
    }
}
