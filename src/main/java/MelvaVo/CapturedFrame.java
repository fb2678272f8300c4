package MelvaVo;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

/**
 * One frame of a screen recording: its index, the mouse position (relative to the capture area),
 * the time it was taken and its image. Once written to a file, the frame reads its image from the
 * file, so the recording need not keep every image in memory.
 */
public class CapturedFrame {
    private final int index;
    private final Point position;
    private final long timestamp;
    private volatile Supplier<BufferedImage> imageSource;

    public CapturedFrame(int index, Point position, long timestamp, BufferedImage image) {
        this.index = index;
        this.position = new Point(position);
        this.timestamp = timestamp;
        this.imageSource = () -> image;
    }

    /** An image source that reads the image file each time it is asked. */
    public static Supplier<BufferedImage> imageSource(File file) {
        return () -> {
            try {
                return ImageIO.read(file);
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot read the captured frame " + file, e);
            }
        };
    }

    public int getIndex() {
        return index;
    }

    public Point getPosition() {
        return new Point(position);
    }

    /** When the frame was taken, in milliseconds. */
    public long getTimestamp() {
        return timestamp;
    }

    public BufferedImage getImage() {
        return imageSource.get();
    }

    public void setImageSource(Supplier<BufferedImage> imageSource) {
        this.imageSource = imageSource;
    }
}
