package Viewer.Launch3rdParty;

/**
 * How a page of a third-party web application is opened: its parameters in the address, or
 * posted as a form.
 */
public class LaunchOptions {

    private final boolean post;

    public LaunchOptions() {
        this(false);
    }

    public LaunchOptions(boolean post) {
        this.post = post;
    }

    /** Returns whether the parameters are posted as a form. */
    public boolean isPost() {
        return post;
    }
}
