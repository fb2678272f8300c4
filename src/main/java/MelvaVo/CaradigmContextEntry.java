package MelvaVo;

import java.util.Objects;

/**
 * One name=value item of a patient context set in the context manager, e.g. a patient id keyed
 * by the id's issuer.
 */
public final class CaradigmContextEntry {
    final String name;
    final String value;

    public CaradigmContextEntry(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof CaradigmContextEntry)) {
            return false;
        }
        CaradigmContextEntry entry = (CaradigmContextEntry) other;
        return Objects.equals(name, entry.name) && Objects.equals(value, entry.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value);
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
