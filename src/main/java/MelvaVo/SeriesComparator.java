/*
 * Orders search records by up to three attribute keys, each with its own direction. Remaining ties
 * are broken by the records' key attribute, compared as text in the primary direction. A null key
 * counts as equal and is skipped.
 */
package MelvaVo;

import java.util.Comparator;

public class SeriesComparator<S extends SearchRecordBase> implements Comparator
{

    String       primaryKey;
    /**
     * Directions default to descending; the constructor sets all three.
     */
    boolean      primaryAscending   = false;
    String       secondaryKey;
    boolean      secondaryAscending = false;
    String       tertiaryKey;
    boolean      tertiaryAscending  = false;

    public SeriesComparator(String primaryKey, boolean primaryAscending, String secondaryKey, boolean secondaryAscending, String tertiaryKey, boolean tertiaryAscending)
    {
        this.primaryKey = primaryKey;
        this.primaryAscending = primaryAscending;
        this.secondaryKey = secondaryKey;
        this.secondaryAscending = secondaryAscending;
        this.tertiaryKey = tertiaryKey;
        this.tertiaryAscending = tertiaryAscending;
    }

    private int compareValues(Object o1, Object o2)
    {
        // Both values must be non-null. When both read as int they compare as numbers, so "9"
        // sorts before "10". Otherwise, as with "9" against "A" or a value past the int range,
        // they compare as text, where "10" sorts before "9".
        String s1 = o1.toString();
        String s2 = o2.toString();
        try
        {
            Integer i1 = Integer.valueOf(s1);
            Integer i2 = Integer.valueOf(s2);
            return i1.compareTo(i2);
        }
        catch (NumberFormatException nfe)
        {
            return s1.compareTo(s2);
        }
    }

    public int compareSeries(SearchRecordBase s1, SearchRecordBase s2)
    {
        // A multiplier of -1 flips the comparison for descending order.
        int multiplier = primaryAscending ? 1 : -1;
        int c = compareByKey(s1, s2, primaryKey);
        if (c != 0)
        {
            return multiplier * c;
        }
        multiplier = secondaryAscending ? 1 : -1;
        c = compareByKey(s1, s2, secondaryKey);
        if (c != 0)
        {
            return multiplier * c;
        }
        multiplier = tertiaryAscending ? 1 : -1;
        c = compareByKey(s1, s2, tertiaryKey);
        if (c != 0)
        {
            return multiplier * c;
        }
        multiplier = primaryAscending ? 1 : -1;
        c = s1.getAttribute(s1.getKeyName()).toString().compareTo(s2.getAttribute(s2.getKeyName()).toString());
        return multiplier * c;
    }

    private int compareByKey(SearchRecordBase s1, SearchRecordBase s2, String key)
    {
        int c = 0;
        if (key != null)
        {
            c = compareValues(s1.getAttribute(key), s2.getAttribute(key));
        }
        return c;
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        // Throws ClassCastException if either argument is not a SearchRecordBase.
        return compareSeries((SearchRecordBase) o1, (SearchRecordBase) o2);
    }

}
