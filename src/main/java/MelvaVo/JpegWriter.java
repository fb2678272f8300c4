/*
 * Encodes a BufferedImage as a JPEG file with the first ImageIO writer registered for "jpeg",
 * using explicit compression at the caller's quality. I/O failures are rethrown unchecked, and the
 * writer is disposed on every path.
 */
package MelvaVo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/** Writes images as JPEG files of a given quality. */
public final class JpegWriter {
    private JpegWriter() {
    }

    /** @param quality from 0 (smallest) to 1 (best) */
    public static void write(BufferedImage image, float quality, File file) {
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("jpeg");
        if (!writers.hasNext()) {
            throw new IllegalStateException("No JPEG writer available");
        }
        ImageWriter writer = writers.next();
        BufferedImage rgb = image;
        // Any other image type, such as ARGB, is first drawn onto a new RGB image. That image
        // starts all black, so transparent pixels come out black.
        if (image.getType() != BufferedImage.TYPE_INT_RGB) {
            rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
            rgb.getGraphics().drawImage(image, 0, 0, null);
        }
        // Try-with-resources closes the stream before the finally block disposes the writer, even
        // when write throws.
        try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
            writer.setOutput(out);
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(quality);
            writer.write(null, new IIOImage(rgb, null, null), param);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot write " + file, e);
        } finally {
            writer.dispose();
        }
    }
}
