/*
 * Supplies the fixed sizes, localized labels and grid-bag builders for the DICOMDIR export dialog.
 * createOptions derives the native-dialog, options-present and export-disabled flags from the
 * context, the export items and the platform. It passes them, together with the optional option
 * set, to DicomDirExportOptions.
 */
package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.viewer.export.dicomdir.DicomDirItem;

import java.awt.GridBagConstraints;
import java.util.List;
import java.util.Optional;

public class DicomDirExportSettings {
    public static final int DIALOG_WIDTH = 650;
    /**
     * Fixed dialog size, 650 wide by 430 high.
     */
    public static final int DIALOG_HEIGHT = 430;
    public static final String optionsSeparatorTooltip = ExportLocalization.localize("DicomDirExportDialogUtilities.OptionsSeparator.Tooltip");
    public static final String cancelActionName = ExportLocalization.localize("DicomDirExportDialogUtilities.Cancel.Action.Name");
    public static final String locationSeparatorLabel = ExportLocalization.localize("DicomDirExportDialogUtilities.Location.Separator.Label");
    public static final String optionsSeparatorLabel = ExportLocalization.localize("DicomDirExportDialogUtilities.Options.Separator.Label");

    /**
     * Both builders use insets (5, 0, 5, 0). This one lets a cell grow in both directions with
     * weights 1.0 and 1.0, while the next grows only horizontally with no vertical weight.
     */
    public static final GridBagBuilder fillBothLayout = new GridBagBuilder().setInsets(5, 0, 5, 0).setFill(GridBagConstraints.BOTH, 1.0, 1.0);
    public static final GridBagBuilder fillHorizontalLayout = new GridBagBuilder().setInsets(5, 0, 5, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0);

    public static DicomDirExportOptions createOptions(List<SeriesHeader> seriesHeaders,
                                                  List<DicomDirItem> exportItems,
                                                  DicomDirExportContext context,
                                                  boolean isWebCDBuilder,
                                                  boolean hasImageSelector,
                                                  boolean includeRoundRobinOption) {
        boolean hasLocationSelector = context.hasLocation();
        Optional dicomDirOptions = DicomDirOptionsFactory.create(hasLocationSelector, hasImageSelector, seriesHeaders, exportItems, includeRoundRobinOption);

        // Uses the native dialog only without the round-robin option and off macOS; for example,
        // no round-robin on Windows gives true.
        boolean useNativeFileDialog = !includeRoundRobinOption && !PlatformUtilities.isMacOSX();

        // Options count as present only when both selectors exist and there is at least one export
        // item.
        boolean hasOptions = hasLocationSelector && hasImageSelector && !exportItems.isEmpty();

        boolean disableExport = exportItems != null && exportItems.stream().anyMatch(i -> i.isDisabled());
        // A single disabled item drops the option set entirely and marks the whole export as
        // disabled.
        if (disableExport) {
            dicomDirOptions = Optional.empty();
        }

        return new DicomDirExportOptions(context, dicomDirOptions, useNativeFileDialog, isWebCDBuilder, hasOptions, disableExport);
    }
}
