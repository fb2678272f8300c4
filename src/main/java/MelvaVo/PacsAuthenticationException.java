/*
 * Checked exception for a failed PACS login. It carries the result code and the title-and-text
 * message that callers show to the user.
 */
package MelvaVo;

public class PacsAuthenticationException extends Exception {
   private final MfaFailureMessage result;
   private final AuthenticationResultCode failureType;

   public PacsAuthenticationException(AuthenticationResultCode failureType, MfaFailureMessage result) {
      this.result = result;
      this.failureType = failureType;
   }

   public AuthenticationResultCode getFailureType() {
      return failureType;
   }

   public MfaFailureMessage getResult() {
      return result;
   }

}
