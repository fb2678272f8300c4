/*
 * Base for search records whose fields live in a name-keyed attribute table, with subclasses
 * naming the identifying attribute. It also offers shared helpers: checking a map against a
 * name-to-class table, date-time parsing and formatting, and decoding escaped field text.
 */
package MelvaVo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;

public abstract class SearchRecordBase
{
    private static final SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    private static final SimpleDateFormat secondFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    /**
     * Being a Hashtable, it rejects null keys and values, so absent attributes must be removed,
     * not set to null.
     */
    protected Hashtable attributes;

    public SearchRecordBase()
    {
        attributes = new Hashtable();
    }

    public Object getAttribute(final String attribute)
    {
        return attributes.get(attribute);
    }

    public Hashtable getAttributes()
    {
        return attributes;
    }

    public abstract String getKeyName();

    protected void checkTypes(Map attributesIn, Map types)
    {
        for (Iterator iter = attributesIn.keySet().iterator(); iter.hasNext();)
        {
            Object key = iter.next();
            Object object = attributesIn.get(key);
            // Each key must appear in types with a value of the mapped class; a null value fails
            // the instance check too.
            if (!types.containsKey(key))
            {
                throw new IllegalArgumentException("invalid series key: " + key);
            }
            Class<?> type = (Class<?>)types.get(key);
            if (!type.isInstance(object))
            {
                throw new IllegalArgumentException("invalid value for key " + key + ": " + object + ": must be instance of " + type);
            }
        }
    }

    /**
     * Synchronized because the shared formats are not thread-safe. Text with seconds parses first;
     * text ending at minutes falls back, and that ParseException reaches the caller.
     */
    public static synchronized Date parseDate(String date) throws ParseException
    {
        Date dateObj;
        try
        {
            dateObj = secondFormat.parse(date);
        }
        catch (ParseException e)
        {
            dateObj = minuteFormat.parse(date);
        }
        return dateObj;
    }

    public static synchronized String formatDate(Date date)
    {
        return secondFormat.format(date);
    }

    // Replaces each escape sequence with the delimiter character it stands for.
    public static String decodeField(String value)
    {
        String result = value;
        for (int i = 0; i < escapeTable.length; i++)
        {
            // quoteReplacement doubles the backslashes, so the pattern matches escape text
            // literally; entries apply in table order.
            result = result.replaceAll(Matcher.quoteReplacement(escapeTable[i][1]), Matcher.quoteReplacement(escapeTable[i][0]));
        }
        return result;
    }

    private static final String[][] escapeTable = { { "\\", "\\E\\" }, { "|", "\\F\\" }, { "^", "\\S\\" }, { "&", "\\T\\" }, { "~", "\\R\\" } };
}
