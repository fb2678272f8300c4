package MelvaVo;

import Viewer.Imaging.SliceDisplay.DisplayedSlice;
import Viewer.StudyInfo.SeriesInfo;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Builds the presentation object of a whole study group from the presentation objects of its
 * series: the first series object's display settings, with an instance of its own (a new SOP
 * instance UID, the file set number as instance number), the user who saved it and the site.
 */
public class SeriesPresentationBuilder {
    static final String SERIES_DESCRIPTION = "IMS SERIES PRESENTATION";

    private final String sourceUserName;
    private final String site;
    private final SeriesHeader seriesHeader;
    private final List<DisplayedSlice> slices;
    private final Map<SeriesInfo, DicomObject> seriesObjects;
    private final int fileSetId;

    public SeriesPresentationBuilder(String sourceUserName, String site, SeriesHeader seriesHeader,
            List<DisplayedSlice> slices, Map<SeriesInfo, DicomObject> seriesObjects, int fileSetId) {
        this.sourceUserName = sourceUserName;
        this.site = site;
        this.seriesHeader = seriesHeader;
        this.slices = new ArrayList<>(slices);
        this.seriesObjects = seriesObjects;
        this.fileSetId = fileSetId;
    }

    /** The study group's presentation object, or null when no series has one. */
    public DicomObject build() throws DicomException {
        if (seriesObjects.isEmpty() || slices.isEmpty()) {
            return null;
        }
        DicomObject result = new DicomObject();
        result.addGroups(seriesObjects.values().iterator().next());
        result.set_ge(0x0008, 0x0018, newUid());
        result.set_ge(0x0020, 0x000D, seriesHeader.getStudyInstanceUid());
        result.set_ge(0x0020, 0x0013, String.valueOf(fileSetId));
        result.set_ge(0x0008, 0x103E, SERIES_DESCRIPTION);
        if (sourceUserName != null) {
            result.set_ge(0x0070, 0x0084, sourceUserName);
        }
        if (site != null) {
            result.set_ge(0x0008, 0x0080, site);
        }
        return result;
    }

    /** A UID of the 2.25 root, made from a random UUID. */
    static String newUid() {
        UUID uuid = UUID.randomUUID();
        ByteBuffer bytes = ByteBuffer.allocate(16);
        bytes.putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits());
        return "2.25." + new BigInteger(1, bytes.array());
    }
}
