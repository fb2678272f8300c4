package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.syrobex.viewer.im.model.RosterEntry2;

import java.lang.reflect.Proxy;
import java.util.Collections;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/** The rows of one roster section, as its sorted table shows them. */
class RosterTableModelTest {

    @Test
    void aContactNotYetInTheSectionIsAddedAsANewRow() {
        RosterTableModel model = new RosterTableModel(Collections.singletonList(entry("bob@localhost")));
        JTable table = new JTable(model);
        table.setAutoCreateRowSorter(true);

        model.addEntry(entry("carol@localhost"));

        assertEquals(2, table.getRowCount());
        assertEquals("carol@localhost", model.getEntry(table.convertRowIndexToModel(1)).getBareAddress());
    }

    private static RosterEntry2 entry(String bareAddress) {
        return (RosterEntry2) Proxy.newProxyInstance(RosterEntry2.class.getClassLoader(), new Class<?>[] {RosterEntry2.class},
                (proxy, method, args) -> "getBareAddress".equals(method.getName()) ? bareAddress : null);
    }
}
