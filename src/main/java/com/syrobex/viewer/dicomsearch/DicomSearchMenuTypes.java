package com.syrobex.viewer.dicomsearch;

import GuiUtilities.Util.MenuType;

/**
 * The popup menus of the DICOM search window that features may extend.
 */
public final class DicomSearchMenuTypes {
    /** The menu of selected study rows. */
    public static final MenuType STUDIES = new MenuType() {
        @Override
        public String toString() {
            return "DicomSearch.Studies";
        }
    };
    /** The menu of selected series rows. */
    public static final MenuType SERIES = new MenuType() {
        @Override
        public String toString() {
            return "DicomSearch.Series";
        }
    };

    private DicomSearchMenuTypes() {
    }
}
