/*
 * Describes one view slot of a layout protocol: which dataset type fills it, its chronology tag
 * and modality, whether it is required, its grid, and optional orientation, window level and
 * reformat settings. Every factory gives the new description a fresh random UUID. The constructor
 * copies the grid and builds the display label once, from the finished fields, through makeLabel.
 * Matching first asks the dataset type and then, only when reformat data is set, checks that the
 * dataset's largest image-grid group can be reformatted. equals and hashCode include the UUID, so
 * copies made by create(ViewDescription) differ from their source, while equalsIgnoreUuid and
 * hashCodeIgnoreUuid compare content only.
 */
package com.syrobex.viewer.layout.protocol;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import MelvaVo.ChronologyTag;
import MelvaVo.ChronologyTags;
import MelvaVo.GridValidator;
import MelvaVo.MatchContext;
import MelvaVo.DatasetInspector;

import Viewer.Imaging.Dataset.ImageGridGroups;
import Viewer.Layout.Grid;
import Viewer.Util.LogicalModality;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.dicom.PatientViewOrientation;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.layout.protocol.datasettype.AnyDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.KeyImagesDatasetType;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.ReformatPanelBuilder.ReformatViewOrientation;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.ViewEditorLabels;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

public class DefaultViewDescription implements ViewDescription
{
    /**
     * Used between the slice thickness number and "mm" so that the two stay together when the
     * label text wraps.
     */
    private static final String NON_BREAKING_SPACE = "\u00A0";

    private final UUID mUniqueId;
    private final boolean mReadOnly;
    private final DatasetType mDatasetType;
    private final ChronologyTag mChronologyTag;
    private final LogicalModality mChronologyModality;
    private final boolean mIsRequired;
    private final Grid mGrid;
    private final PatientViewOrientation mPatientOrientation;
    private final ViewWindowLevel mViewWindowLevel;
    private final ReformatData mReformatData;
    private final String mLabel;

    /**
     * Plain view with a new UUID, editable, and with no patient orientation, window level or
     * reformat data.
     */
    public static ViewDescription create(DatasetType datasetType, ChronologyTag tag, LogicalModality chronologyModality,
            boolean isRequired, Grid grid)
    {
        return new DefaultViewDescription(
                UUID.randomUUID(),
                false,
                datasetType,
                tag,
                chronologyModality,
                isRequired,
                grid,
                null,
                null,
                null);
    }

    /**
     * Same as the plain factory but also sets a patient orientation; window level and reformat
     * data stay null.
     */
    public static ViewDescription create(DatasetType datasetType, ChronologyTag tag, LogicalModality chronologyModality,
            boolean isRequired, Grid grid, PatientViewOrientation patientOrientation)
    {
        return new DefaultViewDescription(
                UUID.randomUUID(),
                false,
                datasetType,
                tag,
                chronologyModality,
                isRequired,
                grid,
                patientOrientation,
                null,
                null);
    }

    /**
     * Reformat variant: sets window level and reformat data but leaves patient orientation null,
     * so it cannot carry all three optional values at once.
     */
    public static ViewDescription create(DatasetType datasetType, ChronologyTag tag, LogicalModality chronologyModality,
            boolean isRequired, Grid grid, ViewWindowLevel viewWindowLevel, ReformatData data)
    {
        return new DefaultViewDescription(
                UUID.randomUUID(),
                false,
                datasetType,
                tag,
                chronologyModality,
                isRequired,
                grid,
                null,
                viewWindowLevel,
                data);
    }

    /**
     * Editable copy of another description under a new UUID, so the result is not equal to the
     * source under equals, only under equalsIgnoreUuid.
     */
    public static ViewDescription create(ViewDescription viewDescription)
    {
        return create(viewDescription, false);
    }

    /**
     * Copies every field but the UUID and read-only flag; because read-only takes part in
     * equalsIgnoreUuid too, a read-only copy of an editable source differs from it even there.
     */
    public static ViewDescription create(ViewDescription viewDescription, boolean isReadOnly)
    {
        return new DefaultViewDescription(
                UUID.randomUUID(),
                isReadOnly,
                viewDescription.getDatasetType(),
                viewDescription.getChronologyTag(),
                viewDescription.getChronologyModality(),
                viewDescription.isRequired(),
                viewDescription.getImageGrid(),
                viewDescription.getPatientOrientation(),
                viewDescription.getViewWindowLevel(),
                viewDescription.getReformatData());
    }

    /**
     * Preconditions: chronologyModality must be non-null (checked), grid must be non-null because
     * it is copied, and datasetType must be non-null because makeLabel reads it; a non-empty,
     * non-Any dataset type whose DICOM match does not have exactly one clause makes construction
     * throw IllegalArgumentException from the label code.
     */
    public DefaultViewDescription(UUID uniqueId, boolean isReadOnly, DatasetType datasetType,
            ChronologyTag chronologyTag, LogicalModality chronologyModality, boolean isRequired, Grid grid,
            PatientViewOrientation patientOrientation, ViewWindowLevel viewWindowLevel, ReformatData reformatData)
    {
        mUniqueId = uniqueId;
        mReadOnly = isReadOnly;
        mDatasetType = datasetType;
        mChronologyTag = chronologyTag;
        mChronologyModality = Preconditions.checkNotNull(chronologyModality);
        mIsRequired = isRequired;
        // Defensive copy, so later changes to the caller's Grid cannot alter this description or
        // its hash.
        mGrid = grid.copy();
        mPatientOrientation = patientOrientation;
        mViewWindowLevel = viewWindowLevel;
        mReformatData = reformatData;
        // Must stay the last assignment: makeLabel reads the dataset type, reformat data, window
        // level and chronology fields through the getters, which would still be null if this ran
        // earlier.
        mLabel = makeLabel(this);
    }

    @Override
    public UUID getUniqueId()
    {
        return mUniqueId;
    }

    @Override
    public boolean isReadOnly()
    {
        return mReadOnly;
    }

    @Override
    public DatasetType getDatasetType()
    {
        return mDatasetType;
    }

    @Override
    public ChronologyTag getChronologyTag()
    {
        return mChronologyTag;
    }

    @Override
    public LogicalModality getChronologyModality()
    {
        return mChronologyModality;
    }

    @Override
    public boolean isRequired()
    {
        return mIsRequired;
    }

    @Override
    public Grid getImageGrid()
    {
        // Returns a copy so callers can edit the grid without changing the stored one; toString
        // relies on this getter too.
        return mGrid.copy();
    }

    @Override
    public ViewWindowLevel getViewWindowLevel()
    {
        return mViewWindowLevel;
    }

    @Override
    public PatientViewOrientation getPatientOrientation()
    {
        return mPatientOrientation;
    }

    @Override
    public ReformatData getReformatData()
    {
        return mReformatData;
    }

    @Override
    public String getLabel()
    {
        return mLabel;
    }

    @Override
    public boolean matches(DatasetInspector datasetInspector,
            Collection<DatasetInspector> alreadyMatchedDatasetInspectors, MatchContext matchContext, boolean isLastStep)
    {
        // Shares the static matching logic so other ViewDescription implementations can apply the
        // same rules to themselves.
        return matches(this, datasetInspector, alreadyMatchedDatasetInspectors, matchContext, isLastStep);
    }

    @Override
    public boolean isSupported()
    {
        return true;
    }

    /**
     * The dataset type must match first; reformat ability is only checked when reformat data is
     * present. With no reformat data the result is exactly the dataset type's answer.
     */
    protected static boolean matches(ViewDescription viewDescription, DatasetInspector datasetInspector,
            Collection<DatasetInspector> alreadyMatchedDatasetInspectors, MatchContext matchContext, boolean isLastStep)
    {
        boolean datasetTypeMatches = viewDescription.getDatasetType().matches(datasetInspector,
                alreadyMatchedDatasetInspectors, matchContext, isLastStep);
        if (!datasetTypeMatches)
        {
            return false;
        }
        return viewDescription.getReformatData() == null || canReformat(datasetInspector);
    }

    /**
     * One ImageGrid per image id, in the order the inspector lists the ids, all read from the same
     * series header.
     */
    private static List<ImageGrid> getImageIdGrids(DatasetInspector inspector)
    {
        SeriesHeader seriesHeader = inspector.getSeriesHeader();
        List<ImageGrid> grids = Lists.newArrayList();
        for (ImageId id : inspector.getImageIds())
        {
            grids.add(SeriesHeaderUtils.getImageGrid(seriesHeader, id));
        }
        return grids;
    }

    private static List<ImageId> largestImageIdGroup(DatasetInspector inspector)
    {
        // Groups the image grids and keeps the ids of the group ImageGridGroups reports as
        // largest; an empty list means there were no images to group.
        return ImageGridGroups.group(getImageIdGrids(inspector)).getLargestGroup();
    }

    /**
     * Key-image datasets never qualify. Otherwise the first image of the largest group supplies
     * calibration and size, and the group size counts as slices. For example, 120 calibrated
     * 512x512 images pass when GridValidator accepts a 512x512 grid and 120 slices.
     */
    private static boolean canReformat(DatasetInspector inspector)
    {
        if (KeyImagesDatasetType.matches(inspector))
        {
            return false;
        }
        List<ImageId> ids = largestImageIdGroup(inspector);
        if (ids.isEmpty())
        {
            return false;
        }
        ImageId id = ids.get(0);
        ImageGrid imageGrid = SeriesHeaderUtils.getImageGrid(inspector.getSeriesHeader(), id);
        boolean isReformattableGrid = imageGrid.isCalibrated()
                && GridValidator.isValidGridSize(imageGrid.getNumberOfColumns(), imageGrid.getNumberOfRows())
                && GridValidator.isValidSliceCount(ids.size());
        return isReformattableGrid;
    }

    /**
     * Builds up to three lines: modality and base name, with " [R]" when reformatted; then the
     * chronology, in full when debug printing is on or just the tag label for priors; then the
     * dataset type's view options. An empty dataset type gives "" and an Any type gives the Any
     * label alone.
     */
    protected static String makeLabel(ViewDescription viewDescription)
    {
        DatasetType datasetType = viewDescription.getDatasetType();

        if (datasetType.isEmpty())
        {
            return "";
        }

        if (datasetType instanceof AnyDatasetType)
        {
            return ViewEditorLabels.ANY_LABEL;
        }

        ReformatData reformatData = viewDescription.getReformatData();
        boolean isReformatted = reformatData != null;

        String viewOrientation = null;
        String sliceThickness = null;
        String slabbing = null;
        // Null when no window level is set, and passed as null to the options label.
        String viewWindowLevelLabel = viewDescription.getViewWindowLevel() == null ? null
                                                                                   : viewDescription
                                                                                           .getViewWindowLevel()
                                                                                           .getShortLabel();
        // Computed for every non-empty, non-Any type, so a match with other than one clause throws
        // here even for non-reformatted views.
        String seriesDescription = getSeriesDescriptionMatch(viewDescription);

        if (isReformatted)
        {
            // For reformatted views the orientation's short label replaces the dataset type's view
            // type label as the base name.
            ReformatViewOrientation reformatViewOrientation = ReformatViewOrientation.lookup(reformatData);
            viewOrientation = reformatViewOrientation.getShortLabel();
            if (reformatData.getSliceThickness() != null)
            {
                StringBuffer sb = new StringBuffer();
                // "#.##" keeps at most two decimals and drops trailing zeros: 2.5 gives "2.5 mm ",
                // 1.0 gives "1 mm ", and 0.625 rounds half-even to "0.62 mm ". The trailing space
                // is part of the value.
                sb.append(new DecimalFormat("#.##").format(reformatData.getSliceThickness())).append(
                        NON_BREAKING_SPACE).append("mm ");
                sliceThickness = sb.toString();
            }
            if (reformatData.getSlabbingAlgorithm() != null)
            {
                slabbing = reformatData.getSlabbingAlgorithm().getShortLabel();
            }
        }

        // The reformat orientation wins when it is non-blank; otherwise the dataset type's view
        // type label is used.
        String baseName = StringUtils.isBlank(viewOrientation) ? datasetType.getViewTypeLabel() : viewOrientation;

        String modalityLabel = datasetType.getModalityLabel();

        List<String> labelList;
        // With no base name the Any label leads, then the modality. Otherwise the modality leads,
        // so "CT" and "Axial" give "CT Axial".
        if (StringUtils.isBlank(baseName))
        {
            labelList = Lists.newArrayList(ViewEditorLabels.ANY_LABEL, modalityLabel);
        }
        else
        {
            labelList = Lists.newArrayList(modalityLabel, baseName);
        }
        // We don't want to add empty string.
        labelList.remove("");
        // Nulls are skipped by the joiner, and the first empty string was removed above, so an
        // empty modality label does not leave a stray space.
        String label = Joiner.on(" ").skipNulls().join(labelList);

        StringBuffer sb = new StringBuffer(label + (isReformatted ? " [R]" : ""));
        // Debug mode always adds "[modality tag]"; outside debug only prior views get a chronology
        // line.
        if (DebugUtilities.canPrintDebug())
        {
            sb.append("\n[").append(viewDescription.getChronologyModality()).append(" ").append(ChronologyTags.getLabel(viewDescription.getChronologyTag())).append(
                            "]");
        }
        else if (isPrior(viewDescription))
        {
            sb.append('\n').append(ChronologyTags.getLabel(viewDescription.getChronologyTag()));
        }
        // The dataset type decides how these parts form the options line; any of them may be null.
        String viewOptionsLabel = datasetType.makeViewOptionsLabel(viewOrientation, sliceThickness, slabbing,
                viewWindowLevelLabel, seriesDescription);

        sb.append('\n').append(viewOptionsLabel);

        // Trimming removes the line breaks left by empty parts; for example an empty first line
        // and a non-prior view would otherwise start with "\n".
        return sb.toString().trim();
    }

    /**
     * Summarises the single clause of the type's DICOM match: null with no terms, else the first
     * term's quoted value, prefixed "Not " for CONTAINSNONE, and followed by the count of further
     * terms. Three terms starting with CONTAINSNONE "scout" give Not "scout" [+2].
     */
    private static String getSeriesDescriptionMatch(ViewDescription viewDescription)
    {
        Match match = viewDescription.getDatasetType().getDicomMatch();
        if (match.getClauseList().size() != 1)
        {
            throw new IllegalArgumentException("Match expression must have exactly one clause");
        }
        Clause clause = match.getClause(0);
        if (clause.getNumberOfTerms() == 0)
        {
            return null;
        }
        Term term = clause.getTerm(0);
        StringBuilder sb = new StringBuilder();
        if (term.getOperator().equals(Operator.CONTAINSNONE))
        {
            sb.append("Not ");
        }
        sb.append('"').append(term.getValue()).append('"');
        if (clause.getNumberOfTerms() <= 1)
        {
            return sb.toString();
        }
        return sb.toString() + " [+" + (clause.getNumberOfTerms() - 1) + "]";
    }

    public static boolean isPrior(ViewDescription viewDescription)
    {
        return ChronologyTags.isPrior(viewDescription.getChronologyTag());
    }

    @Override
    public int getMatchingWeight()
    {
        // Matching weight comes entirely from the dataset type, so descriptions differing only in
        // grid or window level weigh the same.
        return getDatasetType().getMatchingWeight();
    }

    @Override
    public String toString()
    {
        return toString(this);
    }

    /**
     * Gives "required" or "optional", then "[modality tag]", then the grid in brackets, then the
     * dataset type; the label is not included.
     */
    static String toString(ViewDescription viewDescription)
    {
        return (viewDescription.isRequired() ? "required" : "optional") + " [" + viewDescription
                .getChronologyModality() + " " + viewDescription.getChronologyTag() + "] " + "[" + viewDescription
                        .getImageGrid().toString() + "] " + viewDescription.getDatasetType();
    }

    @Override
    public boolean isUsingDisplayOptions()
    {
        // Default descriptions carry no display options, so getViewDisplayOptions returns null to
        // match.
        return false;
    }

    @Override
    public ViewDisplayOptions getViewDisplayOptions()
    {
        return null;
    }

    /**
     * Hashes the same fields equals compares, including the UUID; 1231 and 1237 are the values
     * Boolean.hashCode uses for true and false. The cached label is left out since it derives from
     * the other fields.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + (mChronologyModality == null ? 0 : mChronologyModality.hashCode());
        result = prime * result + (mChronologyTag == null ? 0 : mChronologyTag.hashCode());
        result = prime * result + (mDatasetType == null ? 0 : mDatasetType.hashCode());
        result = prime * result + (mGrid == null ? 0 : mGrid.hashCode());
        result = prime * result + (mIsRequired ? 1231 : 1237);
        result = prime * result + (mPatientOrientation == null ? 0 : mPatientOrientation.hashCode());
        result = prime * result + (mReadOnly ? 1231 : 1237);
        result = prime * result + (mReformatData == null ? 0 : mReformatData.hashCode());
        result = prime * result + (mUniqueId == null ? 0 : mUniqueId.hashCode());
        result = prime * result + (mViewWindowLevel == null ? 0 : mViewWindowLevel.hashCode());
        return result;
    }

    /**
     * Same fields and order as hashCode minus the UUID, consistent with equalsIgnoreUuid.
     */
    public int hashCodeIgnoreUuid()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + (mChronologyModality == null ? 0 : mChronologyModality.hashCode());
        result = prime * result + (mChronologyTag == null ? 0 : mChronologyTag.hashCode());
        result = prime * result + (mDatasetType == null ? 0 : mDatasetType.hashCode());
        result = prime * result + (mGrid == null ? 0 : mGrid.hashCode());
        result = prime * result + (mIsRequired ? 1231 : 1237);
        result = prime * result + (mPatientOrientation == null ? 0 : mPatientOrientation.hashCode());
        result = prime * result + (mReadOnly ? 1231 : 1237);
        result = prime * result + (mReformatData == null ? 0 : mReformatData.hashCode());
        result = prime * result + (mViewWindowLevel == null ? 0 : mViewWindowLevel.hashCode());
        return result;
    }

    /**
     * Needs the exact same runtime class, so an instance of a subclass never equals a
     * DefaultViewDescription. Each field except the derived label is compared, nulls being equal
     * only to nulls.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        DefaultViewDescription other = (DefaultViewDescription) obj;
        if (mChronologyModality == null)
        {
            if (other.mChronologyModality != null)
            {
                return false;
            }
        }
        else if (!mChronologyModality.equals(other.mChronologyModality))
        {
            return false;
        }
        if (mChronologyTag == null)
        {
            if (other.mChronologyTag != null)
            {
                return false;
            }
        }
        else if (!mChronologyTag.equals(other.mChronologyTag))
        {
            return false;
        }
        if (mDatasetType == null)
        {
            if (other.mDatasetType != null)
            {
                return false;
            }
        }
        else if (!mDatasetType.equals(other.mDatasetType))
        {
            return false;
        }
        if (mGrid == null)
        {
            if (other.mGrid != null)
            {
                return false;
            }
        }
        else if (!mGrid.equals(other.mGrid))
        {
            return false;
        }
        if (mIsRequired != other.mIsRequired)
        {
            return false;
        }
        if (mPatientOrientation == null)
        {
            if (other.mPatientOrientation != null)
            {
                return false;
            }
        }
        else if (!mPatientOrientation.equals(other.mPatientOrientation))
        {
            return false;
        }
        if (mReadOnly != other.mReadOnly)
        {
            return false;
        }
        if (mReformatData == null)
        {
            if (other.mReformatData != null)
            {
                return false;
            }
        }
        else if (!mReformatData.equals(other.mReformatData))
        {
            return false;
        }
        if (mUniqueId == null)
        {
            if (other.mUniqueId != null)
            {
                return false;
            }
        }
        else if (!mUniqueId.equals(other.mUniqueId))
        {
            return false;
        }
        if (mViewWindowLevel == null)
        {
            if (other.mViewWindowLevel != null)
            {
                return false;
            }
        }
        else if (!mViewWindowLevel.equals(other.mViewWindowLevel))
        {
            return false;
        }
        return true;
    }

    /**
     * Same checks as equals except the UUID; read-only is still compared, so two descriptions
     * differing only in that flag are unequal here.
     */
    public boolean equalsIgnoreUuid(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        DefaultViewDescription other = (DefaultViewDescription) obj;
        if (mChronologyModality == null)
        {
            if (other.mChronologyModality != null)
            {
                return false;
            }
        }
        else if (!mChronologyModality.equals(other.mChronologyModality))
        {
            return false;
        }
        if (mChronologyTag == null)
        {
            if (other.mChronologyTag != null)
            {
                return false;
            }
        }
        else if (!mChronologyTag.equals(other.mChronologyTag))
        {
            return false;
        }
        if (mDatasetType == null)
        {
            if (other.mDatasetType != null)
            {
                return false;
            }
        }
        else if (!mDatasetType.equals(other.mDatasetType))
        {
            return false;
        }
        if (mGrid == null)
        {
            if (other.mGrid != null)
            {
                return false;
            }
        }
        else if (!mGrid.equals(other.mGrid))
        {
            return false;
        }
        if (mIsRequired != other.mIsRequired)
        {
            return false;
        }
        if (mPatientOrientation == null)
        {
            if (other.mPatientOrientation != null)
            {
                return false;
            }
        }
        else if (!mPatientOrientation.equals(other.mPatientOrientation))
        {
            return false;
        }
        if (mReadOnly != other.mReadOnly)
        {
            return false;
        }
        if (mReformatData == null)
        {
            if (other.mReformatData != null)
            {
                return false;
            }
        }
        else if (!mReformatData.equals(other.mReformatData))
        {
            return false;
        }
        if (mViewWindowLevel == null)
        {
            if (other.mViewWindowLevel != null)
            {
                return false;
            }
        }
        else if (!mViewWindowLevel.equals(other.mViewWindowLevel))
        {
            return false;
        }
        return true;
    }
}
