package MelvaVo;

/** One titled section (a roster group) of a multi-table, with its table. */
public class MultiTableSection {
    private final String title;
    private final RosterTable table;

    public MultiTableSection(String title, RosterTable table) {
        this.title = title;
        this.table = table;
    }

    public String getTitle() {
        return title;
    }

    public RosterTable getTable() {
        return table;
    }
}
