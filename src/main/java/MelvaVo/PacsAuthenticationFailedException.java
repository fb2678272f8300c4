/*
 * Thrown for credential, account and terms failures rather than for loading errors.
 */
package MelvaVo;

public class PacsAuthenticationFailedException extends PacsAuthenticationException {

   public PacsAuthenticationFailedException(AuthenticationResultCode failureType, MfaFailureMessage result) {
      super(failureType, result);
   }

}
