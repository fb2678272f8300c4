/*
 * Checks how a RosterTableModel, seeded with one contact and shown in a JTable with an automatic
 * row sorter, takes a second contact: the table grows to two rows, and the second row of the
 * sorted view maps back to the added contact.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.syrobex.viewer.im.model.RosterContact;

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

    private static RosterContact entry(String bareAddress) {
        // A proxy stands in for a contact: getBareAddress returns the given address, and every
        // other method returns null.
        return (RosterContact) Proxy.newProxyInstance(RosterContact.class.getClassLoader(), new Class<?>[] {RosterContact.class},
                (proxy, method, args) -> "getBareAddress".equals(method.getName()) ? bareAddress : null);
    }
}
