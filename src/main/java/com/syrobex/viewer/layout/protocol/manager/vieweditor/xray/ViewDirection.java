package com.syrobex.viewer.layout.protocol.manager.vieweditor.xray;

import DataStructures.LabeledEnum;

import com.syrobex.datamodels.dicom.ViewPosition;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

/**
 * The projections an X-ray view may ask for, each covering the DICOM view positions it stands for.
 */
public enum ViewDirection implements LabeledEnum {
    PA_AP("PA/AP", "PA or AP", EnumSet.of(ViewPosition.PA, ViewPosition.AP)),
    LAT("LAT", "Lateral", EnumSet.of(ViewPosition.LATERAL, ViewPosition.LL, ViewPosition.RL)),
    LDECUBITUS("DECUB", "Lateral Decubitus", EnumSet.of(ViewPosition.LLD, ViewPosition.RLD)),
    LOBLIQUE("OBL", "Oblique", EnumSet.of(ViewPosition.OBLIQUE, ViewPosition.LLO, ViewPosition.RLO));

    private final String mShortLabel;
    private final String mUiLabel;
    private final Set<ViewPosition> mViewPositions;

    ViewDirection(String shortLabel, String uiLabel, Set<ViewPosition> viewPositions) {
        mShortLabel = shortLabel;
        mUiLabel = uiLabel;
        mViewPositions = viewPositions;
    }

    @Override
    public String getShortLabel() {
        return mShortLabel;
    }

    public String getUiLabel() {
        return mUiLabel;
    }

    public Set<ViewPosition> getViewPositions() {
        return EnumSet.copyOf(mViewPositions);
    }

    /** The direction whose positions are exactly these, or null. */
    public static ViewDirection lookup(Collection<ViewPosition> viewPositions) {
        for (ViewDirection direction : values()) {
            if (direction.mViewPositions.size() == viewPositions.size()
                    && direction.mViewPositions.containsAll(viewPositions)) {
                return direction;
            }
        }
        return null;
    }

    /** The short label of the direction with this UI label; the label itself when none has it. */
    public static String getShortLabel(String uiLabel) {
        for (ViewDirection direction : values()) {
            if (direction.mUiLabel.equals(uiLabel)) {
                return direction.mShortLabel;
            }
        }
        return uiLabel;
    }
}
