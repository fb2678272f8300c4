/*
 * Decodes the pixels of one frame of a series image from the DICOM object its header holds, and
 * keeps up to 64 decoded frames in a shared least-recently-used map keyed by SOP instance UID and
 * frame number. The map is read and filled only while the unit-test flag is false, so caching
 * starts only after setInUnitTest(false); clear empties it.
 */
package Viewer.Imaging.Dataset;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomObjectProvider;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the pixels of series images, keeping the most recently read frames in a bounded cache.
 */
public final class CachedImageReader {
    private static final int CACHE_SIZE = 64;
    private static volatile boolean inUnitTest = true;

    /**
     * The true argument selects access order, so each get moves its entry to the end and the
     * eldest entry is the least recently used one; because even get changes the map, lookups take
     * the lock too.
     */
    private static final Map<String, PixelArray> CACHE = new LinkedHashMap<String, PixelArray>(16, 0.75f, true) {
        private static final long serialVersionUID = 1L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<String, PixelArray> eldest) {
            // Checked after each put: the 65th distinct key raises the size to 65 and the least
            // recently used frame is dropped, leaving 64.
            return size() > CACHE_SIZE;
        }
    };

    private CachedImageReader() {
    }

    /** Outside tests the cache is used; tests read every frame afresh. */
    public static void setInUnitTest(boolean value) {
        inUnitTest = value;
    }

    /**
     * The pixels of the image.
     *
     * @throws IllegalArgumentException when the header holds no DICOM object with pixel data for it
     */
    public static PixelArray read(SeriesHeader header, ImageId imageId) {
        String sopUid = header.getImageSopInstanceUid(imageId);
        int frame = header.getImageFrameNumber(imageId.getSeriesHeaderIndex());
        // Frames of one multi-frame object get separate entries, for example frame 3 of object
        // 1.2.3 has key "1.2.3#3".
        String key = sopUid + "#" + frame;
        if (!inUnitTest) {
            synchronized (CACHE) {
                PixelArray cached = CACHE.get(key);
                if (cached != null) {
                    return cached;
                }
            }
        }
        // An uncached frame can only be decoded from a header that hands out DICOM objects; a
        // cached frame was already returned above.
        if (!(header instanceof DicomObjectProvider)) {
            throw new IllegalArgumentException("Series " + header.getSeriesInstanceUid() + " holds no DICOM objects");
        }
        DicomObject dicomObject = ((DicomObjectProvider) header).getDicomObjectByUid(sopUid);
        if (dicomObject == null) {
            throw new IllegalArgumentException("No object " + sopUid);
        }
        int transferSyntax = JdtUtil.getTransferSyntax(dicomObject);
        // Only uncompressed pixel data is decoded here, with the byte order taken from the
        // transfer syntax.
        if (JdtUtil.isEncapsulatedTransferSyntax(transferSyntax)) {
            throw new IllegalArgumentException("Compressed pixel data of " + sopUid + " needs the image server's decoder");
        }
        PixelArray pixels = PixelArray.decode(dicomObject, frame, JdtUtil.isLittleEndian(transferSyntax));
        // Every failure throws before this point, so only successfully decoded frames are cached.
        if (!inUnitTest) {
            synchronized (CACHE) {
                CACHE.put(key, pixels);
            }
        }
        return pixels;
    }

    public static void clear() {
        synchronized (CACHE) {
            CACHE.clear();
        }
    }
}
