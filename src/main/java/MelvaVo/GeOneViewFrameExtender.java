/*
 * Adds GE OneView to a viewing frame. Its only contribution is a preference pane built around the
 * shared GeOneViewIntegration. The menu, toolbar and key-listener hooks add nothing. destroy
 * clears the integration reference, so later calls skip the base teardown.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.ToolBarCategory;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.gui.PreferencePane;

import javax.swing.JToolBar;

/**
 * Frame extender for GE OneView.
 * <p>
 * It contributes the GE OneView preference pane to the {@link ViewingFrame}; it adds no menu or toolbar entries.
 */
public class GeOneViewFrameExtender extends FrameExtender {

    private final ViewingFrame mainframe;
    private GeOneViewIntegration integration;

    public GeOneViewFrameExtender(ViewingFrame mainframe, GeOneViewIntegration integration) {
        super(mainframe.getSession());
        this.mainframe = mainframe;
        this.integration = integration;
    }

    @Override
    public void destroy() {
        // The integration reference doubles as a "not yet destroyed" flag, so a second call
        // returns here and super.destroy() runs at most once.
        if (integration == null) {
            return;
        }

        super.destroy();
        integration = null;
    }

    @Override
    public ImmutableList<PreferencePane> getPreferencePanes() {
        // A new pane is built on each call, bound to whatever integration reference the extender
        // holds at that moment.
        return ImmutableList.of(new GeOneViewPreferencePane(integration));
    }

    ViewingFrame getMainframe() {
        return mainframe;
    }

    @Override
    public boolean extendMenu(MenuType menuType, MinimalMenuInterface menuInterface) {
        return false;
    }

    @Override
    public boolean extendToolBar(ToolBarCategory toolbarCategory, JToolBar toolBar) {
        return false;
    }

    @Override
    public void registerKeyListener(ViewerKeyListener keyListener) {
    }
}
