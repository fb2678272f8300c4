package MelvaVo;

/** Why a login (password or multi-factor) failed: the title and message to show the user. */
public class MfaFailureMessage implements ErrorDetails {
    private final String title;
    private final String message;

    public MfaFailureMessage(String title, String message) {
        this.title = title;
        this.message = message;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return title + ": " + message;
    }
}
