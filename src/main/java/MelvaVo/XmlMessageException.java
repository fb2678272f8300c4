/*
 * Checked exception for XML message build or serialization failures.
 */
package MelvaVo;

public class XmlMessageException extends Exception
{
    public XmlMessageException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
}
