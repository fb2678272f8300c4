package MelvaVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The sections of a multi-table, in the order shown. */
public class MultiTableModel {
    private final List<MultiTableSection> sections;

    public MultiTableModel(List<MultiTableSection> sections) {
        this.sections = Collections.unmodifiableList(new ArrayList<>(sections));
    }

    public List<MultiTableSection> getSections() {
        return sections;
    }

    /** The number of rows of all sections. */
    public int getRowCount() {
        int count = 0;
        for (MultiTableSection section : sections) {
            count += section.getTable().getRowCount();
        }
        return count;
    }
}
