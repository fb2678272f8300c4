package Viewer.Launch3rdParty;

import Viewer.Gui.Mainframe.ViewingFrame;

import java.io.IOException;
import java.util.Arrays;

/**
 * The launch of a third-party program by its command line, with a step run once the program
 * ended ({@link #onFinished()}).
 */
public abstract class LaunchTask extends ThirdPartyInvocation {

    protected LaunchTask(ThirdPartyLauncher launcher, ViewingFrame frame) {
        super(launcher, frame);
    }

    /** Returns the indexes reported with the arguments in the log; none by default. */
    protected int[] getIndexes() {
        return new int[0];
    }

    @Override
    protected String[] buildCommandLine() throws IOException {
        String[] command = buildArguments();
        int[] indexes = getIndexes();
        if (indexes.length > 0) {
            log(getTaskName() + " indexes " + Arrays.toString(indexes));
        }
        return command;
    }

    /** Called once the program ended. */
    protected void onFinished() throws IOException {
        log(getTaskName() + " finished");
    }

    @Override
    protected void onExit(int code) {
        super.onExit(code);
        try {
            onFinished();
        } catch (IOException e) {
            reportFailure(e);
        }
    }
}
