/*
 * Runs the second, code-based login step. authenticate opens a modal dialog, a setup dialog when
 * the account still needs MFA set up and a plain verification dialog otherwise, and passes it
 * verifyCode. Each time the user submits a code, the dialog calls verifyCode, which sends the code
 * to the setup or plain service call, shows any failure in the dialog and returns the server's
 * result. After the dialog closes, its last stored result is returned.
 */
package MelvaVo;

import com.google.common.base.Preconditions;
import com.syrobex.ivservice.protocol.authentication.UserAuthenticationException;
import com.syrobex.ivservice.protocol.authentication.UserAuthenticationService1;
import com.syrobex.ivservice.protocol.authentication.UserAuthenticationService2;
import com.syrobex.ivservice.protocol.authentication.model.Mfa;
import com.syrobex.ivservice.protocol.authentication.model.UserAuthenticationResult;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.Frame;
import java.util.Objects;
import java.util.Optional;

/**
 * An {@link ServicePacsUserAuthenticator} that will check that the user has a valid token generated from the Mfa code
 *
 */
public class MfaAuthenticator extends ServicePacsUserAuthenticator
{
    private final UserAuthenticationService1 authService;
    private final PacsAuthenticationRequest authContext;
    private final Mfa mfa;
    private final String userName;
    private MfaDialog dialog;

    public MfaAuthenticator(UserAuthenticationService1 authService, PacsAuthenticationRequest authContext, Mfa mfa, String userName)
    {
        // Guava rejects a null argument with IllegalArgumentException before any field is set.
        Preconditions.checkArgument(!Objects.isNull(authService));
        Preconditions.checkArgument(!Objects.isNull(authContext));
        Preconditions.checkArgument(!Objects.isNull(mfa));
        Preconditions.checkArgument(!Objects.isNull(userName));

        this.authService = authService;
        this.authContext = authContext;
        this.mfa = mfa;
        this.userName = userName;
    }

    public Optional<UserAuthenticationResult> authenticate()
    {
        // The first existing frame becomes the owner. The dialog is modal, so setVisible blocks
        // until it is hidden, and the result is read only after that.
        dialog = mfa.isMfaSetupRequired() ? new MfaSetupDialog(Frame.getFrames()[0], mfa,this::verifyCode): new MfaVerificationDialog(Frame.getFrames()[0], this::verifyCode);
        dialog.setVisible(true);
        Optional<UserAuthenticationResult> result = dialog.getResult();
        dialog.dispose();
        return result;
    }

    private Optional<UserAuthenticationResult> verifyCode(String code)
    {
        UserAuthenticationResult result = null;

        try
        {
            // The same flag that picked the dialog picks the call, so a setup dialog always
            // verifies against the setup call.
            if (mfa.isMfaSetupRequired())
            {
                result = authenticateMfaSetup(code);
            }
            else
            {
                result = authenticateMfa(code);
            }


            // A result with a failure type is still returned; the dialog keeps itself open on it
            // for another try.
            if (result.getFailureType().isPresent())
            {
                // Unknown failure types map to PASSWORD_ERROR, as in ServicePacsUserAuthenticator.
                AuthenticationResultCode authenticationFailure = XmlUserLoader.toResultCode(result.getFailureType().get(), AuthenticationResultCode.PASSWORD_ERROR);
                MfaFailureMessage failureDetails = buildFailureResult(authContext.getBaseUrl(), authenticationFailure);

                dialog.showError(failureDetails.getMessage());
            }
        }
        catch (UserAuthenticationException e)
        {
            DebugUtilities.printException("Mfa token authentication failure", e);
            // A thrown call leaves result null, so an empty Optional is returned and the dialog's
            // visibility stays as it was, now showing the loading error.
            MfaFailureMessage failureDetails = buildLoadingError(authContext.getUsername(), authContext.getMacAddress());
            dialog.showError(failureDetails.getMessage());
        }

        return Optional.ofNullable(result);
    }

    private UserAuthenticationResult authenticateMfaSetup(String code)
        throws UserAuthenticationException
    {
        // Services of the second version also take the client id; older ones get the same call
        // without it.
        if (authService instanceof UserAuthenticationService2)
        {
            return ((UserAuthenticationService2)authService).authenticateMfaSetupWithClientId(
                authContext.getUsername(),
                authContext.getPassword(),
                authContext.getClientId(),
                userName,
                mfa.getSecretKey(),
                code);
        }
        else
        {
            return authService.authenticateMfaSetup(
                authContext.getUsername(),
                authContext.getPassword(),
                userName,
                mfa.getSecretKey(),
                code);
        }
    }

    private UserAuthenticationResult authenticateMfa(String code)
        throws UserAuthenticationException
    {
        if (authService instanceof UserAuthenticationService2)
        {
            return ((UserAuthenticationService2)authService).authenticateMfaWithClientId(
                authContext.getUsername(),
                authContext.getPassword(),
                authContext.getClientId(),
                userName,
                code);
        }
        else
        {
            return authService.authenticateMfa(
                authContext.getUsername(),
                authContext.getPassword(),
                userName,
                code);
        }
    }
}
