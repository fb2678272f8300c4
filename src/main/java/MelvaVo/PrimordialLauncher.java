/*
 * Starts the Primordial application as an external process for a viewing frame. The single
 * command-line argument is the application path from the session state. The invocation is
 * blocking, and start failures are logged, not thrown.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.InvocationHost;
import Viewer.Launch3rdParty.ThirdPartyInvocation;

import com.syrobex.lib.logging.DebugUtilities;

import java.io.IOException;

public class PrimordialLauncher {

    /**
     * Package-visible and settable only through the constructor; buildLauncher reads it on each
     * launch.
     */
    PrimordialSessionState sessionState;

    PrimordialLauncher(PrimordialSessionState sessionState) {
        this.sessionState = sessionState;
    }

    /**
     * Any exception from start is logged and swallowed, so callers get no signal that the launch
     * failed.
     */
    protected void openPrimordial(ViewingFrame frame) {
        InvocationHost primordialLauncher = buildLauncher(frame);
        try {
            primordialLauncher.start();
        } catch (Exception e) {
            DebugUtilities.printError("Primordial: An error occurred while opening Primordial ", e);
        }
    }

    protected InvocationHost buildLauncher(ViewingFrame viewingFrame) {
        // The command line is just the configured application path, with no order or patient
        // arguments.
        String[] launchArgs = new String[] { sessionState.getApplicationPath() };
        return createLauncher(viewingFrame, launchArgs);
    }

    private static InvocationHost createLauncher(ViewingFrame viewingFrame, final String[] launchArgs) {
        return new ThirdPartyInvocation(viewingFrame) {

            @Override
            protected String[] getArguments() throws IOException {
                return launchArgs;
            }

            @Override
            protected boolean isBlocking() {
                return true;
            }

            @Override
            protected String getName() {
                return PrimordialFeature.primordialName;
            }
        };
    }
}
