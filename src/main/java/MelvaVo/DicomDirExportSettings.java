package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;

import java.awt.GridBagConstraints;

/**
 * Shared layout constants and labels of the DICOMDIR export dialog.
 */
public class DicomDirExportSettings {
    public static final int DIALOG_WIDTH = 650;
    public static final int DIALOG_HEIGHT = 430;
    public static final String optionsSeparatorTooltip = ExportLocalization.localize("DicomDirExportDialogUtilities.OptionsSeparator.Tooltip");
    public static final String cancelActionName = ExportLocalization.localize("DicomDirExportDialogUtilities.Cancel.Action.Name");
    public static final String locationSeparatorLabel = ExportLocalization.localize("DicomDirExportDialogUtilities.Location.Separator.Label");
    public static final String optionsSeparatorLabel = ExportLocalization.localize("DicomDirExportDialogUtilities.Options.Separator.Label");

    public static final GridBagBuilder fillBothLayout = new GridBagBuilder().setInsets(5, 0, 5, 0).setFill(GridBagConstraints.BOTH, 1.0, 1.0);
    public static final GridBagBuilder fillHorizontalLayout = new GridBagBuilder().setInsets(5, 0, 5, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0);
}
