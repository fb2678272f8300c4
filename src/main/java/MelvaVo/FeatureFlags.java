package MelvaVo;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * The licensed features of this installation. The DICOM features need a DICOM site licence, which
 * only the image-archive server grants: {@link #requestDicomSiteLicense} asks the server, and
 * {@link #isEnabled()} is true only after the server granted one.
 */
public class FeatureFlags {
    /** The servlet the licence request goes through, relative to the server's base URL. */
    static final String SERVLET_PATH = "/XmlDataServlet/XmlDataServlet.Execute";
    static final String LICENSE_ACTION = "requestDicomSiteLicense";

    private static final int TIMEOUT_MS = 30000;
    private static volatile boolean dicomSiteLicensed;

    /** Whether the server granted a DICOM site licence to this installation. */
    public boolean isEnabled() {
        return dicomSiteLicensed;
    }

    /**
     * Asks the server for a DICOM site licence for the user's session. The licence is held only
     * when the server answers with a granted licence; any other answer or error leaves it off.
     *
     * @return whether the server granted the licence
     */
    public static boolean requestDicomSiteLicense(URL baseUrl, String username, String sessionId) {
        boolean granted;
        try {
            granted = isGranted(get(licenseUrl(baseUrl, username, sessionId)));
        } catch (IOException e) {
            System.err.println("DICOM site licence request failed: " + e.getMessage());
            granted = false;
        }
        dicomSiteLicensed = granted;
        return granted;
    }

    /** Tells the user how to obtain the full product. */
    public void showObtainProductDialog(Component parent) {
        JOptionPane.showMessageDialog(parent,
                MessageFormat.format(MessageBundle.getString("FeatureFlags.ObtainProduct.Dialog.Message"),
                        ProductInfo.VENDOR_FULL_NAME, ProductInfo.VENDOR_WEBSITE),
                MessageBundle.getString("FeatureFlags.ObtainProduct.Dialog.Title"), JOptionPane.INFORMATION_MESSAGE);
    }

    /** Shows how to reach service and support. */
    public void showSupportContactInfo(Component parent) {
        JOptionPane.showMessageDialog(parent,
                MessageFormat.format(MessageBundle.getString("FeatureFlags.SupportContactInfo.Dialog.Message"),
                        ProductInfo.VENDOR_FULL_NAME, ProductInfo.VENDOR_WEBSITE),
                MessageBundle.getString("FeatureFlags.SupportContactInfo.Dialog.Title"), JOptionPane.INFORMATION_MESSAGE);
    }

    static URL licenseUrl(URL baseUrl, String username, String sessionId) throws IOException {
        String base = baseUrl.toString();
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return new URL(base + SERVLET_PATH + "?action=" + LICENSE_ACTION
                + "&username=" + URLEncoder.encode(username, StandardCharsets.UTF_8)
                + "&SID=" + URLEncoder.encode(sessionId, StandardCharsets.UTF_8));
    }

    /** A granted licence is answered as {@code <license granted="true" .../>}. */
    static boolean isGranted(String answer) {
        return answer.replaceAll("\\s+", " ").contains("<license granted=\"true\"");
    }

    private static String get(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("Server answered " + code + " to the licence request");
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
