/*
 * Base class for PACS login strategies. Subclasses implement authenticate and use the shared
 * helpers to turn result codes into exceptions that carry user-facing messages. throwIfFailed
 * separates success, loading failures and other failures. validateAcceptedTerms rejects users
 * whose terms attribute is set but not accepted. For expired passwords or pending agreements, the
 * message builders embed a link on the PACS host, coloured with the theme's hyperlink colour.
 */
package MelvaVo;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import StringUtilities.PrintfFormat;
import StringUtilities.StringCheck;

import UserXml.XmlUser;

import Viewer.Util.UnexpectedException;

import com.syrobex.lib.logging.DebugManager;

import java.awt.Color;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public abstract class PacsUserAuthenticator {

   /**
    * Appended after an HTML line break to the account-related messages and to the loading error.
    */
   private static final String CONTACT_ADMIN_MESSAGE = PacsAuthenticationMessages
      .getMessage("DefaultPacsUserAuthenticator.ContactAdmin.Message");

   /**
    * Filled once by the static block. Codes absent from it, such as PASSWORD_EXPIRED, are either
    * handled separately or get the unknown-error text.
    */
   private static final Map<AuthenticationResultCode, String> errorMessages = new HashMap<>();

   static {
      // Static initializers run in source order, so CONTACT_ADMIN_MESSAGE is already set here.
      // Moving its declaration below this block would concatenate null into the messages.
      errorMessages.put(AuthenticationResultCode.MAC_ERROR,
                        PacsAuthenticationMessages.getMessage("DefaultPacsUserAuthenticator.MacError.Message"));
      errorMessages.put(AuthenticationResultCode.SID_ERROR,
                        PacsAuthenticationMessages.getMessage("DefaultPacsUserAuthenticator.SidError.Message"));
      errorMessages.put(
                        AuthenticationResultCode.PASSWORD_ERROR,
                        PacsAuthenticationMessages.getMessage("DefaultPacsUserAuthenticator.PasswordError.Message"));
      errorMessages.put(
                        AuthenticationResultCode.INVALID_USERNAME_PASSWORD,
                        PacsAuthenticationMessages.getMessage("DefaultPacsUserAuthenticator.InvalidUsernamePassword.Message"));
      errorMessages.put(AuthenticationResultCode.ACCOUNT_EXPIRED,
                        PacsAuthenticationMessages
                           .getMessage("DefaultPacsUserAuthenticator.AccountExpired.Message")
                                          + "<br>" + CONTACT_ADMIN_MESSAGE);
      errorMessages.put(AuthenticationResultCode.NEW_ACCOUNT,
                        PacsAuthenticationMessages.getMessage("DefaultPacsUserAuthenticator.NewAccount.Message")
                                          + "<br>" + CONTACT_ADMIN_MESSAGE);
      errorMessages.put(AuthenticationResultCode.MAX_FAILURES,
                        PacsAuthenticationMessages.getMessage("DefaultPacsUserAuthenticator.MaxFailures.Message")
                                          + "<br>" + CONTACT_ADMIN_MESSAGE);
      errorMessages.put(AuthenticationResultCode.LOCKED_ACCOUNT,
                        PacsAuthenticationMessages
                           .getMessage("DefaultPacsUserAuthenticator.LockedAccount.Message") + "<br>"
                                          + CONTACT_ADMIN_MESSAGE);
      errorMessages.put(AuthenticationResultCode.INVALID_MFA_TOKEN,
                        PacsAuthenticationMessages.getMessage("DefaultPacsUserAuthenticator.InvalidMfaToken.Message"));
      errorMessages.put(AuthenticationResultCode.LDAP_CREDENTIALS,
                        PacsAuthenticationMessages
                           .getMessage("DefaultPacsUserAuthenticator.LdapCredentials.Message"));
      errorMessages.put(AuthenticationResultCode.LDAP_ERROR,
                        PacsAuthenticationMessages.getMessage("DefaultPacsUserAuthenticator.LdapError.Message"));
   }

   public abstract XmlUser authenticate(PacsAuthenticationRequest request) throws PacsAuthenticationException;

   protected void throwIfFailed(AuthenticationResultCode resultCode, PacsAuthenticationRequest request)
      throws PacsAuthenticationException {
      // NO_RESULT is treated like SUCCESS, so the caller continues.
      if (resultCode == AuthenticationResultCode.NO_RESULT || resultCode == AuthenticationResultCode.SUCCESS) {
         return;
      }
      // loading failures are reported with the loading error message
      if (resultCode == AuthenticationResultCode.LOAD_ERROR || resultCode == AuthenticationResultCode.XML_ERROR
          || resultCode == AuthenticationResultCode.AUTHENTICATION_SERVICE_ERROR
          || resultCode == AuthenticationResultCode.NO_USER) {
         throw new PacsAuthenticationException(resultCode,
                                               buildLoadingError(request.getUsername(), request.getMacAddress()));
      }
      // Every remaining code, including codes missing from errorMessages, becomes a
      // PacsAuthenticationFailedException. Callers that catch the base type see both kinds.
      throw new PacsAuthenticationFailedException(resultCode, buildFailureResult(request.getBaseUrl(), resultCode));
   }

   protected void validateAcceptedTerms(AuthenticationResultCode resultCode, XmlUser xmlUser,
                                                PacsAuthenticationRequest request) throws PacsAuthenticationException {
      // A blank attribute is accepted with only a warning, so missing terms data never blocks
      // login.
      if (!StringCheck.isStringBlank(xmlUser.getAcceptedTerms())) {
         String acceptedTerms = xmlUser.getAcceptedTerms();
         // Login passes only for NotEnforced, matched case-sensitively, or for text that Boolean
         // parsing reads as true, ignoring case. For example, true and TRUE pass, while false, yes
         // or notenforced throw.
         boolean verifyAgreement = !("NotEnforced".equals(acceptedTerms) || new Boolean(acceptedTerms));

         if (verifyAgreement) {
            // The thrown message links to the agreement page for the user's current session id.
            throw new PacsAuthenticationFailedException(resultCode, buildAccountAgreementResult(
                                                                                               request.getBaseUrl(),
                                                                                               xmlUser.getSessionId().getValue()));
         }
      } else {
         DebugManager.getDefault().printWarning(
                                                "Accepted Terms attribute is blank. We'll continue even is the account agreement cannot be verified.");
      }
   }

   protected MfaFailureMessage buildFailureResult(URL baseUrl, AuthenticationResultCode resultCode) {
      String result;
      if (resultCode == AuthenticationResultCode.PASSWORD_EXPIRED) {
         URL link;
         try {
            // A path that starts with a slash replaces the base URL's whole path and keeps its
            // scheme, host and port. For example, a base ending in /pacs/ still yields only the
            // host plus this fixed path.
            link = new URL(baseUrl, "/InteleBrowser/app");
         } catch (MalformedURLException e) {
            throw new UnexpectedException(e);
         }
         String linkColor = getThemeLinkColorHex();
         // Checked only when assertions are enabled. The %06x format always yields six digits for
         // a 24-bit value.
         assert linkColor.length() == 6;
         // The pattern receives the colour as {0} and the link as {1}.
         result = MessageFormat
            .format(PacsAuthenticationMessages.getMessage("DefaultPacsUserAuthenticator.PasswordExpired.Message"),
                    linkColor,
                    link);
      } else {
         // Codes without a mapped message fall back to the generic unknown-error text instead of
         // null.
         result = errorMessages.get(resultCode);
         if (result == null) {
            result = PacsAuthenticationMessages.getMessage("DefaultPacsUserAuthenticator.UnknownError.Message");
         }
      }
      return new MfaFailureMessage(PacsAuthenticationMessages
         .getMessage("DefaultPacsUserAuthenticator.LoginFailure.MessageTitle"), result);
   }

   protected MfaFailureMessage buildLoadingError(String username, String macAddress) {
      // Username and MAC address fill {0} and {1} of the loading error pattern, followed by the
      // contact-administrator line.
      return new MfaFailureMessage(
                                                     PacsAuthenticationMessages
                                                        .getMessage("DefaultPacsUserAuthenticator.ErrorLoading.MessageTitle"),
                                                     MessageFormat
                                                        .format(PacsAuthenticationMessages
                                                                   .getMessage("DefaultPacsUserAuthenticator.ErrorLoading.Message"),
                                                                username, macAddress)
                                                                                       + "<br>" + CONTACT_ADMIN_MESSAGE);
   }

   private MfaFailureMessage buildAccountAgreementResult(URL baseUrl, String sessionId) {
      URL link;
      try {
         // This path has no leading slash, so it resolves against the base URL's directory. A base
         // ending in /pacs/ keeps /pacs/, while one ending in /pacs without a slash drops that
         // last segment.
         link = new URL(baseUrl, "InteleBrowser/AccountAgreement" + "?sessionId=" + sessionId);
      } catch (MalformedURLException e) {
         throw new UnexpectedException(e);
      }
      String result = MessageFormat
         .format(PacsAuthenticationMessages
                    .getMessage("DefaultPacsUserAuthenticator.AcceptAgreement.Message"), getThemeLinkColorHex(),
                 link);
      return new MfaFailureMessage(PacsAuthenticationMessages
         .getMessage("DefaultPacsUserAuthenticator.AccountAgreement.MessageTitle"), result);
   }

   private String getThemeLinkColorHex() {
      Color linkColor = ThemeUtils.getThemeColor("Login.Hyperlink.default", Color.WHITE);
      // getRGB packs alpha into the top byte. The mask keeps red, green and blue, and %06x
      // zero-pads them to six lowercase hex digits, so white gives ffffff and pure blue gives
      // 0000ff.
      return new PrintfFormat("%06x").sprintf(linkColor.getRGB() & 0xffffff);
   }

}
