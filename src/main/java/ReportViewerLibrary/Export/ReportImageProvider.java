package ReportViewerLibrary.Export;

import java.awt.image.BufferedImage;
import java.util.List;

/**
 * Gives the key images of a report's studies, for reports exported with their key images.
 */
public interface ReportImageProvider {

    /**
     * @return the key images, rendered; empty when there are none
     */
    List<BufferedImage> getKeyImages();
}
