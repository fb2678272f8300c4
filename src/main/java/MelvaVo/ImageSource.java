package MelvaVo;

import com.syrobex.lib.imaging.ImageId;

/**
 * An image the rendering engine can show: its name, the image it stands for, and whether it can
 * be rendered now.
 */
public interface ImageSource {

    boolean isAvailable();

    String getName();

    ImageId getImageId();
}
