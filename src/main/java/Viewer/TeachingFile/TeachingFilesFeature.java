package Viewer.TeachingFile;

import GuiUtilities.Util.MenuType;

import MelvaVo.CaseSearchPane;

import Viewer.Feature.BaseFeature;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.SearchFrame;
import Viewer.Gui.Mainframe.MainframeWindow;
import Viewer.Preferences.SearchPaneSettings;

import javax.swing.JTabbedPane;

/**
 * The teaching files feature (searching and viewing teaching cases), and the places of its search
 * panes where other features add menu items.
 */
public class TeachingFilesFeature extends BaseFeature {

    private enum Location implements MenuType {
        MASTER, DETAIL
    }

    /** The context menu of the list of cases. */
    public static final MenuType MASTER = Location.MASTER;
    /** The context menu of the series of a case. */
    public static final MenuType DETAIL = Location.DETAIL;

    @Override
    public String getName() {
        return "Teaching Files Feature";
    }

    @Override
    public String getUIName() {
        return Messages.getString("TeachingFileFeature.UI.Name");
    }

    /** The search window gets a tab searching the session's teaching cases. */
    @Override
    public FrameExtender createFrameExtender(final MainframeWindow frame) {
        if (frame.getFrameType() != FrameExtender.FrameType.SEARCH || !(frame instanceof SearchFrame)) {
            return null;
        }
        return new FrameExtender(frame.getSession()) {
            @Override
            public void extendTabbedPane(TabbedPaneContext context, JTabbedPane pane) {
                if (context == TabbedPaneContext.SEARCH_FRAME) {
                    pane.addTab(getUIName(), new CaseSearchPane(new TeachingFileManager(getSession()),
                            (SearchFrame) frame, SearchPaneSettings.DEFAULT));
                }
            }
        };
    }
}
