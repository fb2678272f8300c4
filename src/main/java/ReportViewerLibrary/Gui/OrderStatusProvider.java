package ReportViewerLibrary.Gui;

/**
 * Turns an order status code into the text shown for it.
 */
public interface OrderStatusProvider {

    /**
     * @return the text for the code, or the code itself when it has none
     */
    String getStatusText(String statusCode);
}
