package Viewer.Gui.Mainframe;

/**
 * Serves a second start's request in the running viewer: a session for the requested server and
 * user is reused or logged in, with its own viewing window.
 */
class ApplicationRequestCommand extends AbstractCommand {

    private final ApplicationRequestData request;

    ApplicationRequestCommand(ApplicationRequestData request) {
        this.request = request;
    }

    @Override
    public void execute() {
        super.execute();
        new StartupTask(new ApplicationRequestInitialisationPerformer(request)).execute();
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    @Override
    public String getName() {
        return "Application Request";
    }
}
