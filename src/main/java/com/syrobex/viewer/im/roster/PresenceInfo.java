package com.syrobex.viewer.im.roster;

import MelvaVo.IconLoader;

import javax.swing.Icon;

/**
 * The presence kinds shown to the user, best first, with their label and icons.
 */
public enum PresenceInfo {
    AVAILABLE(0, RosterUtilities.availableLabel, RosterUtilities.availableIconName, RosterUtilities.onlineImageName),
    BUSY(1, RosterUtilities.busyLabel, RosterUtilities.busyIconName, RosterUtilities.busyImageName),
    AWAY(2, RosterUtilities.awayLabel, RosterUtilities.awayIconName, RosterUtilities.awayImageName),
    OFFLINE(3, RosterUtilities.offlineLabel, RosterUtilities.offlineIconName, RosterUtilities.offlineImageName);

    private final int order;
    private final String label;
    private final String iconFileName;
    private final String statusBarIconFileName;

    PresenceInfo(int order, String label, String iconFileName, String statusBarIconFileName) {
        this.order = order;
        this.label = label;
        this.iconFileName = iconFileName;
        this.statusBarIconFileName = statusBarIconFileName;
    }

    /** The rank: lower is more reachable. */
    public int getOrder() {
        return order;
    }

    public String getLabel() {
        return label;
    }

    public Icon getIcon() {
        return IconLoader.getIcon(iconFileName);
    }

    public Icon getIcon(int size) {
        return IconLoader.loadScaledIcon(iconFileName, size, size);
    }

    /** The file of the status-bar button icon for this presence. */
    public String getStatusBarIconFileName() {
        return statusBarIconFileName;
    }
}
