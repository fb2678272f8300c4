/*
 * Registers a RIS integration that writes to a file rather than a socket. The constructor installs
 * a formatter that returns only the accession number, and no ack formatter. createIntegration
 * builds a FileConnection on a fixed text file in the user's home directory. createContext wraps
 * that connection in a RisOrderForwarder. No frame extender is created for this feature.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ThirdPartySessionState;
import Viewer.Session.ViewerSession;

import com.google.common.base.Optional;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.viewer.integration.AckMessageFormatter;
import com.syrobex.viewer.integration.FileConnection;
import com.syrobex.viewer.integration.RisOrderForwarder;
import com.syrobex.viewer.integration.RisIntegrationFeature;
import com.syrobex.viewer.integration.IntegrationSettings;
import com.syrobex.viewer.integration.Messages;
import com.syrobex.viewer.integration.OpenMessageFormatter;

import java.io.File;

public class InteleRisFeature extends RisIntegrationFeature<IntegrationSettings, FileConnection> {
    private static final String featureName = "InteleRIS";
    private static final String uiName = Messages
            .getString("InteleRisFeature.UI.Name");

    public InteleRisFeature() {
        super(featureName, createPassThroughFormatter(), null);
    }

    /**
     * The patient ID is ignored; for example, format("P1", "A123") returns "A123".
     */
    private static OpenMessageFormatter createPassThroughFormatter() {
        return new OpenMessageFormatter() {
            @Override
            public String format(String patId, String accNum) {
                return accNum;
            }
        };
    }

    @Override
    protected FileConnection createIntegration(String name, ViewerSession session, IntegrationSettings settings) {
        // The path is rebuilt on each call from the user.home property and File.separator, so it
        // follows whichever account runs the viewer.
        File file = new File(System.getProperty("user.home") + File.separator + "inteleris.txt");
        return new FileConnection(featureName, settings, this.openFormatter, this.ackFormatter, file);
    }

    @Override
    protected IntegrationSettings createSessionState(ViewerSession session, PreferenceNodeInterface featureNode,
            String path, OpenMessageFormatter openFormatter, AckMessageFormatter ackFormatter) {
        // The settings use the formatters stored on this feature and the feature name as the path,
        // not the formatter and path parameters.
        return new IntegrationSettings(session, featureNode, featureName, this.openFormatter,
                this.ackFormatter, getName());
    }

    @Override
    public String getName() {
        return "InteleRIS";
    }

    @Override
    public String getUIName() {
        return uiName;
    }

    @Override
    protected FrameExtender createFrameExtender(ThirdPartySessionState sessionState,
            ViewingFrame viewingFrame) {
        // Returns null, so this feature has no frame extender.
        return null;
    }

    @Override
    protected Optional<RisOrderForwarder> createContext(FileConnection integration) {
        // The context is always present here, while the host-connection features in this package
        // return absent.
        return Optional.of(new RisOrderForwarder(integration));
    }
}
