/*
 * Decides from a DICOM header whether the 3D renderer can take an image: the modality (0008,0060)
 * must be CT, MR, PT or NM, samples per pixel (0028,0002) must be one, and pixel data (7FE0,0010)
 * must come back as a byte array.
 */
package Viewer.View3D.Fovia;

import com.archimed.dicom.DicomObject;

/**
 * Which images the 3D volume renderer takes: cross-sectional modalities with uncompressed
 * single-sample pixel data.
 */
public final class FoviaSupport {
    private FoviaSupport() {
    }

    public static boolean isSupported(DicomObject dicomObject) {
        if (dicomObject == null) {
            return false;
        }
        Object modality = dicomObject.get_ge(0x0008, 0x0060);
        Object samples = dicomObject.get_ge(0x0028, 0x0002);
        Object pixelData = dicomObject.get_ge(0x7FE0, 0x0010);
        String m = modality == null ? "" : modality.toString().trim();
        boolean crossSectional = m.equals("CT") || m.equals("MR") || m.equals("PT") || m.equals("NM");
        // A missing samples-per-pixel value counts as one sample, and " 1 " passes after trimming,
        // while "3" fails.
        boolean monochrome = samples == null || "1".equals(samples.toString().trim());
        return crossSectional && monochrome && pixelData instanceof byte[];
    }
}
