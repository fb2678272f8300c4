package MelvaVo;

import Viewer.Feature.BaseFeature;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.MainframeWindow;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.SliceDisplay.AnnotationOverlay;

/**
 * Image annotations, granted by the ANNOTATIONS privilege: each image view of a viewing window
 * draws the annotations of the image it shows over it.
 */
public class AnnotationsFeature extends BaseFeature {

    @Override
    public String getName() {
        return "Annotations";
    }

    @Override
    public FrameExtender createFrameExtender(MainframeWindow frame) {
        if (!frame.getFrameType().isViewingFrame()) {
            return null;
        }
        return new FrameExtender(frame.getSession()) {
            @Override
            public void extendImageView(ImageView view) {
                view.getViewExtensions().add(new AnnotationOverlay(view::getDisplayItem));
            }
        };
    }
}
