package MelvaVo;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.controlfile.ControlFile;

import java.util.HashMap;
import java.util.Map;

/**
 * The texts the site gives its order status codes, from the control file section
 * {@value #SECTION} (one {@code code=text} line per status).
 */
public final class OrderStatusCodes {

    static final String SECTION = "OrderStatusCodes";

    private OrderStatusCodes() {
    }

    /** The status texts by code; empty when the site sets none. */
    public static Map<String, String> fromSession(ViewerSession session) {
        ControlFile controlFile = session.getControlFile();
        Map<String, String> section = controlFile == null ? null : controlFile.GetSection(SECTION);
        return section == null ? new HashMap<>() : new HashMap<>(section);
    }
}
