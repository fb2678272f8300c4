package Viewer.Imaging.MeasurementTools;

import MelvaVo.Volume;

import java.awt.Shape;

/**
 * The markup item of one outline of a volume drawn with the volume tool: selecting it makes its
 * volume the current one.
 */
public class VolumeOutlineMarkupItem extends MarkupItem {
    private final Volume volume;
    private final Shape outline;

    public VolumeOutlineMarkupItem(Volume volume, Shape outline) {
        this.volume = volume;
        this.outline = outline;
    }

    public Volume getVolume() {
        return volume;
    }

    @Override
    public Shape getShape() {
        return outline;
    }
}
