/*
 * Describes a dataset type tied to one concrete dataset, holding the series header and image ids
 * captured at construction. It matches an inspector only when DatasetTypeUtils.sameDataset finds
 * it is that same dataset, ignoring the other matching inputs. Its modality comes from the series
 * header and its labels reuse the modality name. It carries only the default DICOM match and a
 * matching weight of zero, and equality and hashing use both stored fields.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import DataStructures.CollectionUtilities;

import MelvaVo.MatchContext;
import MelvaVo.DatasetInspector;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityConverter;

import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.viewer.layout.protocol.capture.CaptureUtilities;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

public class DatasetInstanceDatasetType implements DatasetType {

	private final SeriesHeader mSeriesHeader;
	private final List<ImageId> mImageIds;

	public DatasetInstanceDatasetType(ImageDataset dataset) {
		mSeriesHeader = dataset.getSeriesHeader();
		// Holds whatever list CollectionUtilities.finalList returns for the dataset's image ids.
		mImageIds = CollectionUtilities.finalList(dataset.getImageIds());
	}

	@Override
	public Optional<LogicalModality> getModality() {
		// Recomputed on each call by converting the header's modality string through Modality and
		// ModalityConverter.
		return Optional.of(ModalityConverter.toLogicalModality(Modality.getInstance(mSeriesHeader.getSeriesModality())));
	}

	@Override
	public boolean isAny() {
		return false;
	}

	@Override
	public String getLabel() {
		Optional<LogicalModality> modalityOptional = getModality();
		return (modalityOptional.isPresent()? modalityOptional.get().toString() : "");
	}

	@Override
	public String getViewTypeLabel() {
		return getLabel();
	}

	@Override
	public String makeViewOptionsLabel(String viewOrientationLabel, String sliceThicknessLabel, String windowLevelLabel, String contrastPresenceLabel, String seriesDescrLabel) {
		return "";
	}

	@Override
	public Match getDicomMatch() {
		return CaptureUtilities.DEFAULT_DICOM_MATCH;
	}

	@Override
	public boolean matches(DatasetInspector inspector, Collection<DatasetInspector> inspectors, MatchContext matchContext, boolean preferSingleMatch) {
		// Wraps the stored header and ids in a fresh inspector to compare; the other inspectors,
		// context and single-match preference are not used.
		return DatasetTypeUtils.sameDataset(new DatasetInspector(getSeriesHeader(), getImageIds()), inspector);
	}

	private SeriesHeader getSeriesHeader() {
		return mSeriesHeader;
	}

	private List<ImageId> getImageIds() {
		return mImageIds;
	}

	@Override
	public int getMatchingWeight() {
		return 0;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Combines the same two fields that equals compares, with the same null handling, so equal
		// instances hash equally.
		result = prime * result + ((mImageIds == null) ? 0 : mImageIds.hashCode());
		result = prime * result + ((mSeriesHeader == null) ? 0 : mSeriesHeader.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DatasetInstanceDatasetType other = (DatasetInstanceDatasetType) obj;
		if (mImageIds == null) {
			if (other.mImageIds != null)
				return false;
		} else if (!mImageIds.equals(other.mImageIds))
			return false;
		if (mSeriesHeader == null) {
			if (other.mSeriesHeader != null)
				return false;
		} else if (!mSeriesHeader.equals(other.mSeriesHeader))
			return false;
		return true;
	}


}
