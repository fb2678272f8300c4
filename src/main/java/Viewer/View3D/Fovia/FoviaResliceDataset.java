package Viewer.View3D.Fovia;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.volumerendering.lib.client.VolumeRenderParameters;

/**
 * Images resliced from a volume by the 3D renderer (a host renderer not present here): it keeps
 * the source stack, the render parameters and the loading state of the volume.
 */
public class FoviaResliceDataset extends ImageDataset {
    private final FoviaSourceDataset sourceDataset;
    private final VolumeRenderParameters renderParameters = new VolumeRenderParameters();
    private final RenderVolume volume;

    public FoviaResliceDataset(FoviaSourceDataset sourceDataset, String volumeName) {
        super(sourceDataset.getSeries(), sourceDataset.getSeriesHeader(), sourceDataset.getImageIds());
        this.sourceDataset = sourceDataset;
        this.volume = new RenderVolume(volumeName);
    }

    public FoviaSourceDataset getSourceDataset() {
        return sourceDataset;
    }

    public VolumeRenderParameters getRenderParameters() {
        return renderParameters;
    }

    public RenderVolume getVolume() {
        return volume;
    }

    /** Made by the viewer, not stored on the archive. */
    @Override
    public boolean isVirtual() {
        return true;
    }

    /** The volume the reslices come from. */
    public static final class RenderVolume {
        private final String name;
        private volatile boolean loaded;

        RenderVolume(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public boolean isLoaded() {
            return loaded;
        }

        public void setLoaded(boolean loaded) {
            this.loaded = loaded;
        }
    }
}
