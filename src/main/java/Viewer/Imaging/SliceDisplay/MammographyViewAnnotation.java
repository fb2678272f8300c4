/*
 * Builds the mammography view label shown on an image overlay, and decides whether that label
 * offers an icon. getAnnotationText gives text only for mammography or tomosynthesis datasets. It
 * reads the view from the target dataset through a dataset inspector and adds a repeat count taken
 * from the first dataset. isAvailable and getIconFileName depend only on the overlay's own
 * dataset. They need an MG modality and a next repeated view from RealizedStepUtils.
 */
package Viewer.Imaging.SliceDisplay;

import DataStructures.Pair;

import MelvaVo.DatasetInspector;
import MelvaVo.InspectorFactory;

import StringUtilities.StringCheck;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityConverter;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.datamodels.dicom.mammography.MammographyViewUtils;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.viewer.layout.protocol.RealizedStepUtils;

class MammographyViewAnnotation extends AnnotationItem
{
    MammographyViewAnnotation(final String name)
    {
        super(name);
    }

    @Override
    public String getAnnotationText(final Overlay display, final ImageDataset firstDataset,
        final ImageId firstImageId, final ImageDataset targetDataset,
        final ImageId targetDatasetImageId)
    {
        LogicalModality logicalModality = ModalityConverter.toLogicalModality(targetDataset.getModality());
        // Any other logical modality gets an empty label, so the view lookup below runs only for
        // mammography or tomosynthesis.
        if (!ImmutableSet.of(LogicalModality.MAMMOGRAPHY, LogicalModality.TOMOSYNTHESIS)
            .contains(logicalModality))
        {
            return "";
        }
        MammographyView mammographyView = InspectorFactory
            .getMammographyView(new DatasetInspector(targetDataset));
        if (mammographyView.getViewCode() == MammographyViewCode.UNKNOWN)
        {
            // An unknown view code shows "-" as a placeholder, or nothing when the overlay hides
            // empty values.
            return display.isEmptyValueHidden() ? "" : "-";
        }
        // The count comes from firstDataset, not targetDataset, so the repeat position is that of
        // the overlay's first dataset.
        String repeatedViewCountStr = getRepeatedViewCountText(firstDataset);
        String mammoViewStr = MammographyViewUtils.getUiString(mammographyView);
        // With no count the label is just the view string; for a count of "2/3" it becomes the
        // view string followed by " : 2/3".
        return StringCheck.isStringBlank(repeatedViewCountStr) ? mammoViewStr
            : mammoViewStr + " : " + repeatedViewCountStr;
    }

    @Override
    public String getIconFileName(final Overlay display, final boolean isValueLocked)
    {
        // The icon is offered only when isAvailable holds; otherwise null means no icon.
        return isAvailable(display) ? "doubleArrow.png" : null;
    }

    @Override
    public boolean isAvailable(final Overlay display)
    {
        final ImageDataset dataset = display.getDisplayItem().getDataset();
        // Only the MG modality qualifies here; a tomosynthesis dataset has a label but never an
        // icon.
        if (dataset.getModality() != Modality.MG)
        {
            return false;
        }
        ImageDataset nextRepeatMammoView = RealizedStepUtils
            .getNextRepeatedMammographyView(dataset);
        return nextRepeatMammoView != null;
    }

    private String getRepeatedViewCountText(ImageDataset dataset)
    {
        Pair<Integer, Integer> repeatedViewCountInfo = RealizedStepUtils.getRepeatedMammographyViewCount(dataset);
        if (repeatedViewCountInfo.getSecond() < 2)
        {
            // Don't show the count if there's only 1 of this type of view
            return "";
        }
        // The pair reads as first/second, so a pair of (2, 3) gives "2/3".
        return repeatedViewCountInfo.getFirst() + "/" + repeatedViewCountInfo.getSecond();
    }
}
