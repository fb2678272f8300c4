package com.syrobex.viewer.anonymization;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.BaseFeature;
import Viewer.Feature.FrameMenuTypes;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.MainframeWindow;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import javax.swing.JCheckBoxMenuItem;

/**
 * De-identified viewing, for users with the anonymization privilege on a server whose data source
 * de-identifies results: a main-menu check box hides the patient details of the session; every
 * viewing window shows the mode in its title and background.
 */
public class AnonymizationFeature extends BaseFeature {

    @Override
    public String getName() {
        return "Anonymization";
    }

    @Override
    public FrameExtender createFrameExtender(MainframeWindow frame) {
        if (!(frame instanceof ViewingFrame)) {
            return null;
        }
        final ViewerSession session = frame.getSession();
        return new FrameExtender(session) {
            @Override
            public boolean extendMenu(MenuType menuType, MinimalMenuInterface menu) {
                if (menuType != FrameMenuTypes.MAIN_MENU) {
                    return false;
                }
                final JCheckBoxMenuItem item = new JCheckBoxMenuItem("De-identify",
                        session.getDeIdentificationManager().isDeIdentified());
                item.addActionListener(e -> setDeIdentified(session, item.isSelected()));
                menu.add(item);
                return true;
            }
        };
    }

    /** Hides or shows the patient details in the whole session. */
    static void setDeIdentified(ViewerSession session, boolean deIdentified) {
        session.getDeIdentificationManager().setDeIdentified(deIdentified);
        for (ViewingFrame frame : session.getMainframes()) {
            frame.getDeIdentificationModel().setDeIdentified(deIdentified);
        }
    }
}
