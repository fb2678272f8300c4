package Viewer.TeachingFile;

import com.syrobex.viewer.mainframe.load.LoadRequestType;

/**
 * Where the series of an opened teaching case go, and whether they load into an image bed.
 */
public class TeachingFileLoadRequest {

    private final LoadRequestType destination;
    private final boolean imageBedLoader;

    public TeachingFileLoadRequest(LoadRequestType destination, boolean imageBedLoader) {
        this.destination = destination;
        this.imageBedLoader = imageBedLoader;
    }

    public LoadRequestType getDestination() {
        return destination;
    }

    public boolean isImageBedLoader() {
        return imageBedLoader;
    }
}
