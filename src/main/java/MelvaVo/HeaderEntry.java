package MelvaVo;

import java.util.List;

/**
 * A heading row of a search result list (a study above its series): it stands for the entries
 * listed under it.
 */
public interface HeaderEntry {
    /** The entries under this heading, in list order. */
    List<?> getEntries();
}
