/*
 * Turns a FoviaResliceDataset into an ImageSource. The result is null while the dataset's volume
 * is not loaded. Otherwise it is an anonymous source that always reports itself available, reads
 * its name from the volume on each call, and returns an ImageId built from -1.
 */
package MelvaVo;

import Viewer.View3D.Fovia.FoviaResliceDataset;

import com.syrobex.lib.imaging.ImageId;

class RenderableFactoryImpl implements RenderableFactory<FoviaResliceDataset> {
    @Override
    public ImageSource createImageSource(final FoviaResliceDataset dataset) {
        if (!dataset.getVolume().isLoaded()) {
            return null;
        }

        return new ImageSource() {
            @Override
            public boolean isAvailable() {
                return true;
            }

            @Override
            public String getName() {
                return dataset.getVolume().getName();
            }

            @Override
            public ImageId getImageId() {
                return new ImageId(-1);
            }
        };
    }
}
