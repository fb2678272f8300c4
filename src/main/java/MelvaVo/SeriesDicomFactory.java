package MelvaVo;

import Viewer.StudyInfo.LoadedSeries;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

/**
 * Builds the DICOM header of one instance of a loaded series (patient, study, series and
 * instance identification) from the series header, for objects that reference the instance.
 */
public class SeriesDicomFactory {
    private final LoadedSeries series;
    private final String sopInstanceUid;

    private SeriesDicomFactory(LoadedSeries series, String sopInstanceUid) {
        this.series = series;
        this.sopInstanceUid = sopInstanceUid;
    }

    public static SeriesDicomFactory create(LoadedSeries series, String sopInstanceUid) {
        return new SeriesDicomFactory(series, sopInstanceUid);
    }

    /**
     * The instance's header attributes.
     *
     * @param identificationOnly whether only the identifying attributes are wanted (always so here:
     *            the pixel data stays with the series)
     */
    public DicomObject build(boolean identificationOnly) throws DicomException {
        SeriesHeader header = series.getHeader();
        ImageId imageId = findImage(header);
        if (imageId == null) {
            throw new DicomException("Series " + header.getSeriesInstanceUid() + " has no instance " + sopInstanceUid);
        }
        DicomObject object = new DicomObject();
        setIfPresent(object, 0x0008, 0x0016, header.getImageSopClassUid(imageId));
        object.set_ge(0x0008, 0x0018, sopInstanceUid);
        setIfPresent(object, 0x0008, 0x0050, header.getStudyAccessionNumber());
        setIfPresent(object, 0x0008, 0x0060, header.getSeriesModality());
        setIfPresent(object, 0x0010, 0x0010, header.getPatientName());
        setIfPresent(object, 0x0010, 0x0020, header.getPatientId());
        setIfPresent(object, 0x0020, 0x000D, header.getStudyInstanceUid());
        setIfPresent(object, 0x0020, 0x000E, header.getSeriesInstanceUid());
        setIfPresent(object, 0x0020, 0x0011, header.getSeriesNumber());
        return object;
    }

    private ImageId findImage(SeriesHeader header) {
        for (ImageId id : header.getImageIds()) {
            if (sopInstanceUid.equals(header.getImageSopInstanceUid(id))) {
                return id;
            }
        }
        return null;
    }

    private static void setIfPresent(DicomObject object, int group, int element, String value) throws DicomException {
        if (value != null && !value.isEmpty()) {
            object.set_ge(group, element, value);
        }
    }
}
