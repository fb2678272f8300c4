/*
 * Authenticates through the PACS user authentication service and converts the outcome into the
 * XmlUser the viewer uses. It calls the service with the last MFA token time stored for the user
 * and maps any failure type to a result code. When the service requires it, it runs multi-factor
 * authentication and records the time. It then requires a user, converts it and checks accepted
 * terms. Every failure leaves through throwIfFailed as a PacsAuthenticationException.
 */
package MelvaVo;

import UserXml.XmlUser;

import Viewer.Preferences.DataDirConfig;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.user.User;
import com.syrobex.ivservice.protocol.authentication.UserAuthenticationException;
import com.syrobex.ivservice.protocol.authentication.UserAuthenticationService1;
import com.syrobex.ivservice.protocol.authentication.UserAuthenticationService2;
import com.syrobex.ivservice.protocol.authentication.model.Mfa;
import com.syrobex.ivservice.protocol.authentication.model.UserAuthenticationResult;
import com.syrobex.ivservice.protocol.authentication.model.XmlUserCompatibility;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.Optional;

import javax.xml.bind.JAXBException;

public class ServicePacsUserAuthenticator extends PacsUserAuthenticator {

   private UserAuthenticationService1 service;
   /**
    * Overwritten by each authenticate call and read by performMfa, so the MFA step uses the
    * current call's request.
    */
   private PacsAuthenticationRequest authRequest;

   protected ServicePacsUserAuthenticator() {
      super();
   }

   public ServicePacsUserAuthenticator(UserAuthenticationService1 service) {
      Preconditions.checkArgument(!Objects.isNull(service));
      this.service = service;
   }

   @Override
   public XmlUser authenticate(PacsAuthenticationRequest request) throws PacsAuthenticationException {
      // Starts as an empty result so the variable is definitely assigned after the try. The catch
      // always throws, because AUTHENTICATION_SERVICE_ERROR is a loading failure.
      UserAuthenticationResult result = UserAuthenticationResult.builder().build();
      this.authRequest = request;
      // Empty when no MFA token time was saved for this user; null is then passed to the service.
      Optional<Date> lastLoginDate = DataDirConfig.getInstance().getPreferences().getLastMfaTokenTime(request.getUsername());
      try {
         result = authenticateWithService(request, lastLoginDate.orElse(null));
      } catch (UserAuthenticationException e) {
         throwIfFailed(AuthenticationResultCode.AUTHENTICATION_SERVICE_ERROR, request);
      }
      if (result.getFailureType()
         .isPresent()) {
         // PASSWORD_ERROR is passed as the fallback code for the conversion. If the converted code
         // is NO_RESULT or SUCCESS, throwIfFailed returns and processing continues.
         throwIfFailed(XmlUserLoader.toResultCode(result.getFailureType().get(), AuthenticationResultCode.PASSWORD_ERROR), request);
      }
      if (result.getMfa().isPresent() && result.getMfa().get().isMfaRequired()) {
         Optional<UserAuthenticationResult> mfaResult = performMfa(result.getMfa().get(),
                                                                   result.getSessionId());
         // A missing MFA result, an MFA failure, or an MFA result without a user all end in
         // INVALID_MFA_TOKEN, reported with its mapped message.
         if (!mfaResult.isPresent()
             || mfaResult.get().getFailureType().isPresent()
             || !mfaResult.get().getUser().isPresent()) {
            throwIfFailed(AuthenticationResultCode.INVALID_MFA_TOKEN, request);
         }
         // Saved only after MFA passes; the next login sends this time to the service.
         DataDirConfig.getInstance().getPreferences().saveLastMfaTokenTime(request.getUsername(), new Date());
         // The MFA result replaces the first result, so its user and session id are the ones
         // converted below.
         result = mfaResult.get();
      }
      if (!result.getUser().isPresent()) {
         // NO_USER is a loading failure, so its message names the username and MAC address.
         throwIfFailed(AuthenticationResultCode.NO_USER, request);
      }
      try {
         XmlUser xmlUser = toXmlUser(result);
         validateAcceptedTerms(AuthenticationResultCode.SUCCESS, xmlUser, request);
         return xmlUser;
      } catch (JAXBException e) {
         throwIfFailed(AuthenticationResultCode.XML_ERROR, request);
      }
      // Reached only if throwIfFailed returned, which it does not for XML_ERROR. Java still
      // requires a return statement here.
      return null;
   }

   private UserAuthenticationResult authenticateWithService(PacsAuthenticationRequest request, Date lastLoginDate)
      throws UserAuthenticationException {
      // Only the newer service interface accepts the client id; older services are called without
      // it.
      if (service instanceof UserAuthenticationService2) {
         return ((UserAuthenticationService2) service).authenticateWithClientId(request.getUsername(),
                                                                                request.getPassword(),
                                                                                request.getClientId(),
                                                                                lastLoginDate);
      }
      return service.authenticate(request.getUsername(), request.getPassword(), lastLoginDate);
   }

   private Optional<UserAuthenticationResult> performMfa(Mfa mfa, String sessionId) {
      MfaAuthenticator mfaAuthenticator = new MfaAuthenticator(service, authRequest, mfa, sessionId);
      return mfaAuthenticator.authenticate();
   }

   private XmlUser toXmlUser(UserAuthenticationResult result) throws JAXBException {
      User user = result.getUser().get();
      XmlUser xmlUser = XmlUserLoader.toXmlUser(user);
      // Without compatibility data, the XmlUser keeps only what XmlUserLoader.toXmlUser sets.
      if (result.getXmlUserCompatibility().isPresent()) {
         XmlUserCompatibility compatibility = result.getXmlUserCompatibility().get();
         xmlUser.setSessionId(XmlUserLoader.toXmlSessionId(result.getSessionId(),
                                                           compatibility.getSessionTimeOut(),
                                                           compatibility.isUnifiedSessionManagement()));
         xmlUser.setAcceptedTerms(compatibility.getTermsAndConditionsAgreement());
         // each expiry date gets its own Calendar instance
         Calendar expiryDate = Calendar.getInstance();
         expiryDate.setTime(compatibility.getAccountExpiryDate());
         xmlUser.setAccountExpiryDate(expiryDate);
         Calendar passwordExpiryDate = Calendar.getInstance();
         passwordExpiryDate.setTime(compatibility.getPasswordExpiryDate());
         xmlUser.setPasswordExpiryDate(passwordExpiryDate);
         xmlUser.setPreferences(XmlUserLoader.toXmlPreferences(user));
         xmlUser.setPrivileges(XmlUserLoader.toXmlPrivileges(compatibility.getPrivileges()));
         xmlUser.setGroups(XmlUserLoader.toXmlGroups(compatibility.getGroups()));
         xmlUser.setSites(XmlUserLoader.toXmlSites(compatibility.getAccessibleSites()));
      }
      return xmlUser;
   }

}
