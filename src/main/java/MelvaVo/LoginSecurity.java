package MelvaVo;

/**
 * The login rules a session follows, as a security provider registered with the viewer context
 * gives them: whether the user may log in automatically with stored credentials.
 */
public class LoginSecurity {
    /** The rules when no provider is registered: automatic login allowed. */
    public static final LoginSecurity DEFAULT = new LoginSecurity(true);

    private final boolean autoLoginAllowed;

    public LoginSecurity(boolean autoLoginAllowed) {
        this.autoLoginAllowed = autoLoginAllowed;
    }

    public boolean isAutoLoginAllowed() {
        return autoLoginAllowed;
    }
}
