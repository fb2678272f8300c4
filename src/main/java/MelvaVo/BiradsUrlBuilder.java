/*
 * Builds the Birads worksheet URL for the session user and a study. The login, accession number
 * and today's UTC date are joined into a pipe-separated payload. That payload is AES-encrypted,
 * Base64-encoded, made path-safe and appended after a fixed worksheet path on the configured
 * server base URL. Because the date is part of the payload, the same user and study give a
 * different URL on a different day.
 */
package MelvaVo;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.io.BaseEncoding;
import com.syrobex.tools.lib.security.EncryptionException;
import com.syrobex.tools.lib.security.SharedIvAESEncryptor;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class BiradsUrlBuilder {
   /**
    * These 16-byte arrays are the key and IV handed to every encryptor this class creates; 16
    * bytes is the AES-128 key size and the AES block size.
    */
   private static final byte[] aesKey = new byte[16];
   private static final byte[] aesIv = new byte[16];
   private static final String radiologistTag = "Radiologist";
   private static final String dateLabel = "Date:";
   private static final String accessionLabel = "Acc#:";
   private static final String loginLabel = "Login:";
   private static final String worksheetPath = "/Radiologist/BiradsWorksheetFor/";
   private static final String timeZoneId = "UTC";
   private static final String dateFormat = "yyyyMMdd";

   public static URL buildUrl(BiradsIntegration integration, String accessionNumber) throws EncryptionException, MalformedURLException {
      String encryptedParams = encryptParams(integration.getSession().getUsername(), accessionNumber, currentUtcDate());
      // get throws IllegalStateException when no server URL is configured. The launch task in
      // BiradsBrowserLauncher catches it.
      String url = appendPath(integration.getBiradsServerUrl().get(), encryptedParams);
      return new URL(url);
   }

   @VisibleForTesting
   protected static String appendPath(String baseUrl, String encryptedParams) {
      StringBuilder url = new StringBuilder(baseUrl);
      url.append("/Radiologist/BiradsWorksheetFor/");
      url.append(encryptedParams);
      return url.toString();
   }

   @VisibleForTesting
   protected static String encryptParams(String username, String accessionNumber, String date) throws EncryptionException {
      return toUrlSafe(encrypt(buildPayload(username, accessionNumber, date)));
   }

   private static String currentUtcDate() {
      Date now = new Date();
      SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
      // Uses UTC rather than the local zone, so late in the evening west of UTC this already
      // yields the next day's date.
      format.setTimeZone(TimeZone.getTimeZone("UTC"));
      return format.format(now);
   }

   @VisibleForTesting
   protected static String buildPayload(String login, String accessionNumber, String date) {
      String loginPart = "Login:" + login;
      String accessionPart = "Acc#:" + accessionNumber;
      String datePart = "Date:" + date;
      // For login user1 and accession A123 the payload is Radiologist|Login:user1|Acc#:A123|Date:
      // followed by the yyyyMMdd date. Values are not escaped, so a pipe inside one adds a field.
      return "Radiologist|" + loginPart + "|" + accessionPart + "|" + datePart;
   }

   private static String encrypt(String params) throws EncryptionException {
      SharedIvAESEncryptor encryptor = createEncryptor();
      return encryptor.encryptToBase64(params);
   }

   private static SharedIvAESEncryptor createEncryptor() throws EncryptionException {
      return new SharedIvAESEncryptor(aesKey, aesIv) {
         @Override
         public String encryptToBase64(String plaintext) throws EncryptionException {
            // Encodes the encrypted bytes as standard Base64 with padding. That output can contain
            // +, / and =, which toUrlSafe then replaces.
            return BaseEncoding.base64().encode(this.encrypt(plaintext));
         }
      };
   }

   // Replaces the Base64 characters that are not safe in a URL path
   private static String toUrlSafe(String base64) {
      // For example, ab+c/d== becomes ab-c_d^^.
      return base64.replace('+', '-').replace('/', '_').replace('=', '^');
   }
}
