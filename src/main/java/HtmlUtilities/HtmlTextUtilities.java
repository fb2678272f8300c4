package HtmlUtilities;

/**
 * Helpers for HTML text shown in Swing components.
 */
public final class HtmlTextUtilities {

    private HtmlTextUtilities() {
    }

    /** Wraps the text in {@code <html><body>...</body></html>} so Swing renders it as HTML. */
    public static String addHtmlAndBodyTags(String text) {
        return "<html><body>" + text + "</body></html>";
    }
}
