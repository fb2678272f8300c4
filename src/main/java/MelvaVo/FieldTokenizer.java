/*
 * Splits text at the given delimiters like StringTokenizer, but decodes escape sequences in each
 * token through SearchRecordBase.decodeField.
 */
package MelvaVo;

import java.util.StringTokenizer;

public final class FieldTokenizer extends StringTokenizer
{

    public FieldTokenizer(String str, String delim) {
        super(str, delim);
    }

    @Override
    public String nextToken()
    {
        return SearchRecordBase.decodeField(super.nextToken());
    }

}
