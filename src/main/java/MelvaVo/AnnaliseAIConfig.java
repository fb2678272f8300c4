/*
 * Reads the connection and timing settings for the external event service from one section of the
 * control file, once, at construction, and exposes them as final values. The client secret is read
 * as a hex string and decrypted here, so an undecryptable value makes construction fail with a
 * DecryptionException.
 */
package MelvaVo;

import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.controlfile.ControlFileException;
import com.syrobex.tools.lib.encryption.DecryptionException;
import com.syrobex.tools.lib.encryption.EncryptionUtils;

class AnnaliseAIConfig {
    private static final String CONFIG_SECTION = "InteleViewer3rdParty";
    private static final String CLIENT_ID_KEY = "AnnaliseAI-ClientId";
    private static final String CLIENT_SECRET_KEY = "AnnaliseAI-ClientSecret";
    private static final String HOSTNAME_KEY = "AnnaliseAI-Hostname";
    private static final String PORT_KEY = "AnnaliseAI-Port";
    private static final String EVENT_PATH_KEY = "AnnaliseAI-EventPath";
    private static final String RETRY_KEY = "AnnaliseAI-Retry";
    private static final String WAIT_RETRY_MILLIS_KEY = "AnnaliseAI-WaitRetryMillisec";
    private static final String HEARTBEAT_PERIOD_KEY = "AnnaliseAI-HeartbeatPeriodSeconds";

    private final String clientSecret;
    private final String clientId;
    private final String hostname;
    private final int port;
    private final String eventPath;
    private final int retryCount;
    private final long waitRetryMillis;
    private final long heartbeatPeriodSeconds;

    /**
     * Secret, client id, hostname, port and event path have no defaults. Retry count, retry wait
     * and heartbeat period fall back to 3, 250 ms and 30 s when their keys are absent.
     */
    AnnaliseAIConfig(ControlFile controlFile) throws DecryptionException, ControlFileException {
        clientSecret = EncryptionUtils.decryptHexString(controlFile.getAndTestStringValue(CONFIG_SECTION, CLIENT_SECRET_KEY));
        clientId = controlFile.getAndTestStringValue(CONFIG_SECTION, CLIENT_ID_KEY);
        hostname = controlFile.getAndTestStringValue(CONFIG_SECTION, HOSTNAME_KEY);
        port = controlFile.requireInt(CONFIG_SECTION, PORT_KEY);
        eventPath = controlFile.getAndTestStringValue(CONFIG_SECTION, EVENT_PATH_KEY);
        retryCount = controlFile.getInt(CONFIG_SECTION, RETRY_KEY, 3);
        waitRetryMillis = controlFile.getLong(CONFIG_SECTION, WAIT_RETRY_MILLIS_KEY, 250);
        heartbeatPeriodSeconds = controlFile.getLong(CONFIG_SECTION, HEARTBEAT_PERIOD_KEY, 30);
    }

    public String getClientSecret() {
        return clientSecret;
    }
    public String getClientId() {
        return clientId;
    }
    public String getHostname() {
        return hostname;
    }
    public int getPort() {
        return port;
    }
    public String getEventPath() {
        return eventPath;
    }
    public int getRetryCount() {
        return retryCount;
    }
    public long getWaitRetryMillis() {
        return waitRetryMillis;
    }
    /**
     * The period is stored in seconds and converted on each call. The default of 30 gives 30000,
     * and the multiplication is done in long because the field is long.
     */
    public long getHeartbeatPeriodMillis() {
        return 1000 * heartbeatPeriodSeconds;
    }
}
