/*
 * Checks the entered credentials against the PACS named in the launch configuration. It returns
 * null when authentication succeeds, or the failure text carried by the thrown
 * PacsAuthenticationException. After a successful login it copies the fresh session id into an
 * existing viewer session for the same PACS host and username.
 */
package MelvaVo;

import GuiUtilities.Dialog.UserCredentialsDialog.UserCredentialValidator;
import GuiUtilities.Dialog.UserCredentialsDialog.UserCredentials;

import UserXml.XmlUser;

import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.Util.ViewerLog;

import com.syrobex.viewer.launcher.LaunchConfiguration;

import java.util.List;

public class DefaultUserCredentialValidator implements UserCredentialValidator {

   private final LaunchConfiguration launcher;

   public DefaultUserCredentialValidator(LaunchConfiguration launcher) {
      this.launcher = launcher;
   }

   @Override
   public String validate(UserCredentials userCredentials) {
      try {
         // The factory picks the service-based or XML-based authenticator. The request carries the
         // password and no session id, so a null password makes the request constructor throw
         // IllegalArgumentException, which is not caught here.
         XmlUser user = PacsUserAuthenticatorFactory
            .create(launcher.getPacsUrl(), userCredentials.getUsername())
            .authenticate(new PacsAuthenticationRequest(
                                                        launcher.getPacsUrl(),
                                                        userCredentials.getUsername(),
                                                        userCredentials.getPassword(), null,
                                                        launcher.getMacAddress(), ViewerSession.clientId));
         List<ViewerSession> sessions = SessionManager.getInstance().findSessions(launcher.getPacsUrl().getHost(),
                                                                                  userCredentials.getUsername());
         if (!sessions.isEmpty()) {
            ViewerLog.info(
                           "DefaultUserCredentialValidator: update the existing viewer session SID");
            // Only the first matching session gets the new session id.
            sessions.get(0).setSessionId(user.getSessionId().getValue());
         }
      } catch (PacsAuthenticationException e) {
         return e.getResult().getMessage();
      }
      return null;
   }

}
