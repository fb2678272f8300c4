package MelvaVo;

/**
 * A JWT provider.
 *
 */
public interface JwtProvider
{
    /**
     * This provider does not return any token
     */
    final JwtProvider none = new JwtProvider()
    {
        // getToken always returns the empty string, and stop does nothing.
        @Override
        public String getToken()
        {
            return "";
        }

        @Override
        public void stop()
        {
        }
    };

    /**
     * Return the JWT string
     */
    String getToken();

    /**
     * Stop the provider
     */
    void stop();

}
