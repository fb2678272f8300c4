package MelvaVo;

/**
 * Sends a message for an integration and returns the response status code.
 * Lets {@link AnnaliseMessageSender#sendWithReauthentication(String, boolean,
 * AnnaliseIntegration, EventSender)} be used with a sender other than
 * {@code postEventMessage}, for example in tests.
 */
interface EventSender {

    /**
     * Returns an HTTP status, or CONNECTION_ERROR_CODE when no response was received. Both 500 and
     * that code cause a retry.
     */
    int send(final String messageJson, final AnnaliseIntegration integration);
}
