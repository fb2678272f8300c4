/*
 * Base for RIS integrations that reach their host over a host and port stored in RisPortSettings.
 * Each frame gets a RisPortFrameExtender showing those settings under the feature's preference
 * node name. The connection is built by createPortLauncher, which subclasses may override. By
 * default it is a HostConnection made from the inherited message factory and reply parser. Every
 * connection is wrapped in a LauncherWrapper.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Launch3rdParty.IntegrationFeatureState;
import Viewer.Session.ViewerSession;

import com.google.common.base.Optional;
import com.syrobex.viewer.integration.IntegrationListener;
import com.syrobex.viewer.integration.IntegrationMapper;
import com.syrobex.viewer.integration.LauncherWrapper;

public abstract class RisPortLauncherFeature extends RisIntegration {

    protected RisPortLauncherFeature(final String name, final IntegrationMapper mapper, final IntegrationListener listener) {
        super(name, mapper, listener);
    }

    @Override
    protected FrameExtender createFrameExtender(final IntegrationFeatureState featureState, final ViewerFrame frame) {
        // The feature state must be a RisPortSettings; the cast fails for any other state.
        return new RisPortFrameExtender(getPreferenceNodeName(), frame.getSession(), (RisPortSettings) featureState);
    }

    @Override
    protected HostConnection buildConnection(final String name, final ViewerSession session, final RisPortSettings featureState) {
        // A port launcher's connection is the one its createPortLauncher makes (MagView's own
        // framing included), not the plain connection of RisIntegration.
        return createPortLauncher(name, session, featureState);
    }

    @Override
    protected HostConnection createPortLauncher(final String name, final ViewerSession session, final RisPortSettings featureState) {
        // The session argument is unused here; name, settings, message factory and reply parser
        // define the connection.
        return new HostConnection(name, featureState, messageFactory, replyParser);
    }

    @Override
    protected Optional<LauncherWrapper> wrapLauncher(final HostConnection launcher) {
        // Uses Guava's Optional, and a wrapper is returned for every connection.
        return Optional.of(new LauncherWrapper(launcher));
    }
}
