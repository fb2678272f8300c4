package Viewer.Layout;

import Viewer.Layout.LayoutSequenceFrameExtender.LayoutSequenceMouseWheelNavigationEnum;
import Viewer.Preferences.PreferencesRoot;
import Viewer.Util.LogicalModality;

import javax.swing.ButtonGroup;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * The menu that chooses what the mouse wheel does in a sequence layout of one modality: page
 * through the series, the priors or the steps. The choice is stored per modality.
 */
public class MouseWheelMenu extends JPopupMenu {
    private static final long serialVersionUID = 1L;

    public MouseWheelMenu(PreferencesRoot preferences, LogicalModality modality) {
        ButtonGroup group = new ButtonGroup();
        LayoutSequenceMouseWheelNavigationEnum current =
                SequenceLayoutUtils.getMouseWheelNavigation(preferences, modality);
        for (LayoutSequenceMouseWheelNavigationEnum navigation : LayoutSequenceMouseWheelNavigationEnum.values()) {
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(navigation.getName(), navigation == current);
            item.addActionListener(e -> {
                SequenceLayoutUtils.saveMouseWheelNavigation(preferences, navigation, modality);
                preferences.setModified(true);
            });
            group.add(item);
            add(item);
        }
    }
}
