/*
 * Groups the report viewer's helper types under a class that can never be instantiated. Its nested
 * type looks up display text for order status codes in a table that is fixed when the object is
 * built.
 */
package ReportViewerLibrary.Gui;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The report viewer's shared parts.
 */
public final class ReportViewer {

    private ReportViewer() {
    }

    /**
     * An {@link OrderStatusProvider} reading a table of status codes to texts.
     */
    public static class OrderStatusProviderImpl implements OrderStatusProvider {

        private final Map<String, String> statusTexts;

        public OrderStatusProviderImpl(Map<String, String> statusTexts) {
            // The caller's map is copied into a new HashMap, so later changes to that map do not
            // change lookups. A null map throws NullPointerException here.
            this.statusTexts = Collections.unmodifiableMap(new HashMap<>(statusTexts));
        }

        @Override
        public String getStatusText(String statusCode) {
            if (statusCode == null) {
                return "";
            }
            String text = statusTexts.get(statusCode);
            // A code missing from the table is returned as it is. With the table {A=Approved}, "A"
            // gives "Approved" and "X" gives "X".
            return text == null ? statusCode : text;
        }
    }
}
