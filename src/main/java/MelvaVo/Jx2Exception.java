/*
 * Checked exception for a failed JX2 call, optionally with its cause.
 */
package MelvaVo;

public class Jx2Exception extends Exception
{
	public Jx2Exception(String message, Throwable cause)
	{
		super(message, cause);
	}

	public Jx2Exception(String message)
	{
		super(message);
	}
}
