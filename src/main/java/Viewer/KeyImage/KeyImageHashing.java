package Viewer.KeyImage;

import Viewer.Gui.ViewingArea.ViewPane;
import Viewer.StudyInfo.StudyKey;

import com.syrobex.lib.imaging.ImageId;

import java.util.Objects;
import java.util.function.Predicate;

/**
 * Identifies the source image of a key image, so the key image can follow changes of its source.
 */
public final class KeyImageHashing {

    private KeyImageHashing() {
    }

    /** The same pane, study and image always give the same hash. */
    public static int hashFor(ViewPane pane, StudyKey studyKey, ImageId imageId) {
        return Objects.hash(pane == null ? -1 : pane.getIndex(), studyKey, imageId);
    }

    /** Key images that follow their source image. */
    public static Predicate<KeyImageRender> predicate() {
        return render -> render.getRequest().isPresent() && render.getRequest().get().refreshable;
    }
}
