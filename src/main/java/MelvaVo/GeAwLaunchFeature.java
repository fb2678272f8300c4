package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ThirdPartySessionState;
import Viewer.Session.ViewerSession;

import javax.swing.JToolBar;

/**
 * The GE AW server tools. Each session keeps the catalog of the server's tools; each viewing
 * window gets a {@link GeAwHandler}, whose "GE AW" menu goes on the menu bar and whose button goes
 * on the RIS toolbar, enabled for the tools that support the active image.
 */
public class GeAwLaunchFeature extends ExternalViewerLaunchFeature {

    public GeAwLaunchFeature() {
        super("GeAw", "GE AW");
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) {
        return new CatalogState(session, getFeatureId(), getName());
    }

    @Override
    protected FrameExtender createFrameExtender(ThirdPartySessionState state, ViewingFrame frame) {
        if (!(state instanceof CatalogState)) {
            return null;
        }
        return new GeAwExtender(frame, new GeAwHandler(((CatalogState) state).catalog, frame));
    }

    /**
     * The GE AW tool catalog of one session.
     */
    static final class CatalogState extends ThirdPartySessionState {

        final GeawServerCatalog catalog;

        CatalogState(ViewerSession session, String featureId, String displayName) {
            super(session, featureId, displayName);
            catalog = new GeawServerCatalog(session);
        }
    }

    /**
     * Puts the handler's menu and toolbar button on a viewing window.
     */
    static final class GeAwExtender extends FrameExtender {

        private final GeAwHandler handler;

        GeAwExtender(ViewingFrame frame, GeAwHandler handler) {
            super(frame.getSession());
            this.handler = handler;
        }

        @Override
        public void extendMenuBar(MainMenuBar menuBar) {
            menuBar.getMenuBar().add(handler.getMenu());
        }

        @Override
        public boolean extendToolBar(ToolBarCategory category, JToolBar toolBar) {
            if (category != ToolBarCategory.RIS) {
                return false;
            }
            toolBar.add(handler.createToolbarButton());
            return true;
        }

        @Override
        public void destroy() {
            handler.close();
        }
    }
}
