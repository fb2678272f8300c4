package MelvaVo;

/**
 * Used to send error messages somewhere.
 */
interface SecurViewErrorSink
{
    /**
     * Send an error message somewhere
     * @param msg The error message.
     */
    public void reportError(final String msg);
}
