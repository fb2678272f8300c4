package Viewer.KeyImage;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.StudyInfoRegistry;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.base.Optional;
import com.syrobex.lib.imaging.ImageId;

import java.util.List;

/**
 * The link from a key image note to the image it marks: the referenced series and instance, and,
 * once that series is loaded, its dataset and image.
 */
public class KeyImageReference {

    private final DicomObject note;
    private final String seriesInstanceUid;
    private final String sopInstanceUid;
    private final int frameNumber;
    private final ImageDataset dataset;
    private final ImageId referencedImageId;

    public KeyImageReference(StudyInfoRegistry registry, DicomObject note) throws DicomException {
        this.note = note;
        List<DicomObject> series = PresentationStateObject.items(note, 0x0008, 0x1115);
        if (series.isEmpty()) {
            throw new DicomException("Key image note references no series");
        }
        seriesInstanceUid = KeyImageBuilder.text(series.get(0).get_ge(0x0020, 0x000E));
        List<DicomObject> images = PresentationStateObject.items(series.get(0), 0x0008, 0x1140);
        sopInstanceUid = images.isEmpty() ? null : KeyImageBuilder.text(images.get(0).get_ge(0x0008, 0x1155));
        String frame = images.isEmpty() ? null : KeyImageBuilder.text(images.get(0).get_ge(0x0008, 0x1160));
        frameNumber = frame == null ? -1 : Integer.parseInt(frame);

        ImageDataset found = null;
        ImageId imageId = null;
        for (LoadedSeries candidate : registry.getAllSeries()) {
            if (!candidate.getSeriesInstanceUid().equals(seriesInstanceUid) || !candidate.isLoaded()) {
                continue;
            }
            for (int i = 0; i < candidate.getDatasetCount() && imageId == null; i++) {
                ImageDataset ds = candidate.getDataset(i);
                ImageId id = sopInstanceUid == null ? null : ds.getSeriesHeader().findImageId(sopInstanceUid, frameNumber);
                if (id != null) {
                    found = ds;
                    imageId = id;
                }
            }
        }
        dataset = found;
        referencedImageId = imageId;
    }

    /** The marked image, or null while its series is not loaded. */
    public ImageId getReferencedImageId() {
        return referencedImageId;
    }

    public ImageDataset getDataset() {
        return dataset;
    }

    public String getSeriesInstanceUid() {
        return seriesInstanceUid;
    }

    public String getSopInstanceUid() {
        return sopInstanceUid;
    }

    public DicomObject getNote() {
        return note;
    }

    /** The viewer's own settings stored with the note, when it was made in this viewer. */
    public Optional<Info> getKeyImageInfo() {
        Object flag = note.get_ge(0x0029, 0x1010);
        if (flag == null) {
            return Optional.absent();
        }
        return Optional.of(new Info("Y".equals(KeyImageBuilder.text(flag))));
    }

    /** Settings stored with a key image note. */
    public static final class Info {

        /** Whether key images were being made automatically when the note was made. */
        public final boolean autoCreateEnabled;

        Info(boolean autoCreateEnabled) {
            this.autoCreateEnabled = autoCreateEnabled;
        }
    }
}
