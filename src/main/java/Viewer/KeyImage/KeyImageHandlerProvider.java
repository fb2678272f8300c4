/*
 * Supplies each viewing frame's key image handler, created only when the frame's patient context
 * supports key images.
 */
package Viewer.KeyImage;

import Viewer.Gui.Mainframe.ViewingFrame;

class KeyImageHandlerProvider extends FrameItemProvider
{
    KeyImageHandlerProvider(ViewingFrame frame)
    {
        super(frame);
    }

    @Override
    protected KeyImageHandler createItem()
    {
        // When key images are unsupported this returns null instead of building a controller.
        if (!Viewer.Gui.Mainframe.FeatureSupport.supportsKeyImages(getFrame().getLoadLifetimeManager().getPatientContext()))
        {
            return null;
        }

        return KeyImageControllerFactory.createController(KeyImageContext.forFrame(getFrame()));
    }

}
