/*
 * Chooses how to authenticate against a PACS. It uses the service-based authenticator when the
 * server offers UserAuthenticationService1. It uses the XML data authenticator otherwise, or when
 * only the XML fallback is requested. Service discovery failures are logged and lead to the
 * fallback rather than an exception.
 */
package MelvaVo;

import com.syrobex.ivservice.protocol.authentication.UserAuthenticationClient;
import com.syrobex.ivservice.protocol.authentication.UserAuthenticationService1;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.net.URL;
import java.util.Optional;

public final class PacsUserAuthenticatorFactory {

   private PacsUserAuthenticatorFactory() {
      // Throwing also stops instantiation through reflection.
      throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
   }

   public static PacsUserAuthenticator create(URL baseUrl, String username) {
      return create(baseUrl, username, false);
   }

   public static PacsUserAuthenticator create(URL baseUrl, String username, boolean xmlFallbackOnly) {
      // Skips contacting the service entirely.
      if (xmlFallbackOnly) {
         return new XmlDataPacsUserAuthenticator();
      }
      Optional<UserAuthenticationService1> authenticationService = createService(baseUrl, username);
      return authenticationService.isPresent() ? new ServicePacsUserAuthenticator(authenticationService.get())
                                               : new XmlDataPacsUserAuthenticator();
   }

   private static Optional<UserAuthenticationService1> createService(URL baseUrl, String username) {
      try {
         Object authenticationService = UserAuthenticationClient.createService(baseUrl, username);
         // A service of any other type, including null, is treated as unsupported.
         if (authenticationService instanceof UserAuthenticationService1) {
            return Optional.of((UserAuthenticationService1) authenticationService);
         }
         DebugUtilities.printTrace("The PACS does not support UserAuthenticationService1.");
         return Optional.empty();
      } catch (ServiceException e) {
         DebugUtilities.printException(
                                       "The PACS does not support MelvaVo Service Authentication Service.", e);
         return Optional.empty();
      }
   }

}
