/*
 * Immutable inputs for one PACS login attempt: server base URL, username, password or session id,
 * MAC address and client id.
 */
package MelvaVo;

import java.net.URL;

public class PacsAuthenticationRequest {

   private final URL baseUrl;
   private final String username;
   private final String password;
   private final String sessionId;
   private final String macAddress;
   private final String clientId;

   public PacsAuthenticationRequest(URL baseUrl, String username, String password, String sessionId,
                                               String macAddress, String clientId) {
      // At least one of password and session id must be non-null. The other may be null, and empty
      // strings pass this check.
      if (password == null && sessionId == null) {
         throw new IllegalArgumentException("Either the password of the sessionId must be provided.");
      }
      this.baseUrl = baseUrl;
      this.username = username;
      this.password = password;
      this.sessionId = sessionId;
      this.macAddress = macAddress;
      this.clientId = clientId;
   }

   public URL getBaseUrl() {
      return baseUrl;
   }

   public String getUsername() {
      return username;
   }

   public String getPassword() {
      return password;
   }

   public String getSessionId() {
      return sessionId;
   }

   public String getMacAddress() {
      return macAddress;
   }

   public String getClientId() {
      return clientId;
   }

   @Override
   public String toString() {
      // Only the base URL and username are printed, so logging a request never shows the password,
      // session id, MAC address or client id.
      return String.format("BaseUrl=[%s] Username=[%s]", getBaseUrl(), getUsername());
   }
}
