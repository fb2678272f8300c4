/*
 * A Swing text model that accepts only the characters 0 through 9, and at most six of them. An
 * insert that breaks either rule is dropped whole rather than trimmed.
 */
package MelvaVo;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class DigitsOnlyDocument extends PlainDocument
{
    private static final int maxLength = 6;
    private static final String digits = "0123456789";
    protected DigitsOnlyDocument()
    {
        super();
    }

    @Override
    public void insertString(int offset, String str, AttributeSet attrs)
            throws BadLocationException
    {

        if (str == null)
        {
            return;
        }

        if(!str.chars().allMatch(ch -> digits.indexOf(ch) != -1))
        {
            return;
        }

        // Example: with 4 digits present, pasting 123 gives 7 > 6, so nothing is inserted.
        if (getLength() + str.length() > maxLength)
        {
            return;
        }

        super.insertString(offset, str, attrs);
    }
}
