/*
 * Reads DICOM header values of one dataset for the match engine. getDicomHeader resolves a
 * persistent image id to an image of the dataset and returns a header that forwards each lookup to
 * the dataset inspector for that image. If the image cannot be resolved, it returns an empty
 * header instead. getAnyDicomHeader returns a header that forwards every call to the header of the
 * first image of the dataset's first series. Tags are translated to dictionary constants through
 * toJdtConstant.
 */
package Viewer.Layout.alm3;

import MelvaVo.DatasetInspector;

import com.archimed.dicom.DDict;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.imaging.series.Series;
import com.syrobex.viewer.layout.alm3.dicomdefinitions.DicomPrivateTag;
import com.syrobex.viewer.layout.alm3.dicomdefinitions.DicomTag;
import com.syrobex.viewer.layout.alm3.matchengine.DicomHeader;
import com.syrobex.viewer.layout.alm3.matchengine.ImageSetInspector;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class Alm3ImageSetInspector implements ImageSetInspector {
	private final DatasetInspector mDatasetInspector;

	public Alm3ImageSetInspector(final DatasetInspector datasetInspector) {
		mDatasetInspector = Objects.requireNonNull(datasetInspector);
	}

	public DatasetInspector getDatasetInspector() {
		return mDatasetInspector;
	}

	@Override
	public DicomHeader getDicomHeader(final PersistentImageId persistentImageId) {
		final ImageId imageId = mDatasetInspector.getImageSource().findImageId(persistentImageId);
		// An id that cannot be resolved gives the empty header instead of an exception, so the
		// lookups below can rely on a non-null image id.
		if (imageId == null) {
			return createEmptyDicomHeader();
		}

		return new DicomHeader() {
			private final DatasetInspector mInspector = mDatasetInspector;
			private final ImageId mImageId = imageId;
			private final PersistentImageId mPersistentImageId = persistentImageId;

			@Override
			public String getValue(final DicomTag tag) {
				return mInspector.getElement(mImageId, toJdtConstant(tag));
			}

			@Override
			public String getValue(final DicomTag tag, final int index) {
				return mInspector.getElementAt(mImageId, mPersistentImageId, toJdtConstant(tag), index);
			}

			@Override
			public List<String> getValues(final DicomTag tag) {
				return mInspector.getValues(mImageId, toJdtConstant(tag));
			}

			@Override
			public List<String> getValuesFromEnhancedDicomHeader(final DicomTag tag) {
				// Passes the raw group and element instead of a dictionary constant.
				return mInspector.getValuesFromEnhancedDicomHeader(mImageId, tag.getGroup(), tag.getElement());
			}

			@Override
			public Optional<byte[]> getPrivateAttribute(final DicomPrivateTag tag) {
				final String vendorGroup = tag.getVendorGroup();
				final String vendorElement = tag.getVendorElement();
				final String privateValue = mInspector.getPrivateElement(mPersistentImageId, vendorGroup,
						vendorElement);
				// A missing private element gives an empty Optional; otherwise the string is
				// converted to bytes with the platform default charset.
				return Optional.ofNullable((privateValue == null) ? null : privateValue.getBytes());
			}

			@Override
			public DatasetInspector getDatasetInspector() {
				return mDatasetInspector;
			}
		};

	}

	private static DicomHeader createEmptyDicomHeader() {
		return new DicomHeader() {

			@Override
			public String getValue(final DicomTag dicomTag) {
				return "";
			}

			@Override
			public List<String> getValues(final DicomTag dicomTag) {
				return new ArrayList<>();
			}

			@Override
			public List<String> getValuesFromEnhancedDicomHeader(DicomTag dicomTag) {
				return new ArrayList<>();
			}

			@Override
			public String getValue(final DicomTag dicomTag, final int index) {
				// The empty header has no values at all, so any index is out of range.
				throw new IndexOutOfBoundsException();
			}

			@Override
			public Optional<byte[]> getPrivateAttribute(DicomPrivateTag dicomPrivateTag) {
				return Optional.empty();
			}

			@Override
			public DatasetInspector getDatasetInspector() {
				// Unlike the other headers, this one has no backing dataset.
				return null;
			}

		};

	}

	@Override
	public DicomHeader getAnyDicomHeader() {
		return new DicomHeader() {
			// This field initializer runs when getAnyDicomHeader creates the header, so resolving
			// the first image, and any exception it throws, happens during that call.
			private final DicomHeader mWorkingHeader = findFirstHeader();

			@Override
			public String getValue(final DicomTag tag) {
				return mWorkingHeader.getValue(tag);
			}

			@Override
			public String getValue(final DicomTag tag, final int index) {
				return mWorkingHeader.getValue(tag, index);
			}

			@Override
			public List<String> getValues(final DicomTag tag) {
				return mWorkingHeader.getValues(tag);
			}
			@Override
			public List<String> getValuesFromEnhancedDicomHeader(DicomTag tag) {
				return mWorkingHeader.getValuesFromEnhancedDicomHeader(tag);
			}

			@Override
			public Optional<byte[]> getPrivateAttribute(DicomPrivateTag tag) {
				return mWorkingHeader.getPrivateAttribute(tag);
			}

			@Override
			public DatasetInspector getDatasetInspector() {
				return mDatasetInspector;
			}

			private DicomHeader findFirstHeader() {
				// Only series 0 is examined. If it has no SOP Instance UIDs an exception is
				// thrown, and if its first image cannot be resolved the empty header is used.
				final Series series = mDatasetInspector.getSeries(0);
				if (series.getSopInstanceUIDList().isEmpty()) {
					throw new RuntimeException("Error with header - invalid series SOP Instance UID count");
				}

				return getDicomHeader(series.getFirstPersistentImageId());
			}
		};

	}

	static int toJdtConstant(final DicomTag tag) {
		// Converts the tag's group and element to the dictionary constant expected by the
		// inspector's element getters.
		return DDict.lookupDDict(tag.getGroup(), tag.getElement());
	}
}
