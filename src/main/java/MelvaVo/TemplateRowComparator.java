/*
 * Puts rows that have a category value before rows without one, and sorts each group by name
 * ignoring case; for example, "b" with a value comes before "A" without one.
 */
package MelvaVo;

import java.util.Comparator;

class TemplateRowComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        TemplateEntry entry1 = (TemplateEntry) o1;
        TemplateEntry entry2 = (TemplateEntry) o2;

        if (entry1.hasCategoryValue() == entry2.hasCategoryValue()) {
            return entry1.getName().compareToIgnoreCase(entry2.getName());
        } else if (entry1.hasCategoryValue()) {
            return -1;
        } else {
            return 1;
        }
    }
}
