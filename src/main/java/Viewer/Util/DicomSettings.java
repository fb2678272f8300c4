package Viewer.Util;

/**
 * The DICOM settings of this machine: the AE title the viewer calls others with, given by the
 * system property {@value #AE_TITLE_PROPERTY} (default {@value #DEFAULT_AE_TITLE}).
 */
public final class DicomSettings {

    public static final String AE_TITLE_PROPERTY = "melvavo.dicom.aetitle";

    public static final String DEFAULT_AE_TITLE = "MELVAVO";

    private DicomSettings() {
    }

    public static String getLocalAeTitle() {
        String title = System.getProperty(AE_TITLE_PROPERTY);
        return title == null || title.trim().isEmpty() ? DEFAULT_AE_TITLE : title.trim();
    }
}
