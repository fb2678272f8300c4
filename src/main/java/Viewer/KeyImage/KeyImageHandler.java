package Viewer.KeyImage;

import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;

import java.util.List;

/**
 * The key images of a viewing frame: adding the selected image, and what is left to save when the
 * frame closes.
 */
public interface KeyImageHandler {

    KeyImageSource getKeyImageSource();

    /** The key images not yet saved, so closing can warn about them. */
    List<ClosingMetadata> getClosingMetadata();

    void close();

    /** Adds the image of the selected view as a key image. */
    void addKeyImage();
}
