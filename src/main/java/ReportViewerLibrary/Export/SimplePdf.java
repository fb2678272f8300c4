/*
 * Collects text lines and images, then write lays them out and serialises a PDF 1.4 file in
 * memory. Objects 1 to 3 are fixed: catalog, page tree and font. Each text page adds a page object
 * and a content stream, and each image adds three objects: page, content and JPEG XObject. These
 * are numbered from 4 in layout order, and each object's byte offset feeds the cross-reference
 * table.
 */
package ReportViewerLibrary.Export;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Writes a plain PDF document: pages of Helvetica text lines (A4, wrapped) followed by one page
 * per image (JPEG-encoded).
 */
final class SimplePdf {

    private static final int PAGE_WIDTH = 595;
    private static final int PAGE_HEIGHT = 842;
    private static final int MARGIN = 50;
    private static final int FONT_SIZE = 10;
    private static final int LEADING = 13;
    private static final int CHARS_PER_LINE = 95;

    private final List<String> lines = new ArrayList<>();
    private final List<BufferedImage> images = new ArrayList<>();

    void addLine(String line) {
        String text = line == null ? "" : line;
        // Cuts at the last space at or before index 95, dropping that space, or hard at 95 when
        // there is none. A cut at index 0 would leave the text unchanged and loop forever, hence
        // cut <= 0. Example: a 100-character line whose last space in range is at 90 gives a
        // 90-character line and a 9-character rest.
        while (text.length() > CHARS_PER_LINE) {
            int cut = text.lastIndexOf(' ', CHARS_PER_LINE);
            cut = cut <= 0 ? CHARS_PER_LINE : cut;
            lines.add(text.substring(0, cut));
            text = text.substring(cut).trim();
        }
        lines.add(text);
    }

    void addImage(BufferedImage image) {
        images.add(image);
    }

    void write(OutputStream out) throws IOException {
        List<byte[]> objects = new ArrayList<>();
        // 1 catalog, 2 pages, 3 font; pages follow
        int linesPerPage = (PAGE_HEIGHT - 2 * MARGIN) / LEADING;
        List<List<String>> textPages = new ArrayList<>();
        // linesPerPage is (842 - 100) / 13 = 57, so 120 lines give pages of 57, 57 and 6.
        // Math.max(1, …) makes one empty page when there are no lines, so the document always has
        // a page.
        for (int i = 0; i < Math.max(1, lines.size()); i += linesPerPage) {
            textPages.add(lines.subList(Math.min(i, lines.size()), Math.min(lines.size(), i + linesPerPage)));
        }
        int pageCount = textPages.size() + images.size();
        List<Integer> pageIds = new ArrayList<>();
        int next = 4;
        List<byte[]> pageObjects = new ArrayList<>();
        for (List<String> page : textPages) {
            // Sets Helvetica 10 with 13-point leading and starts at (50, 792). Each "'" operator
            // moves down one leading before showing its text, so the first line sits at 779.
            StringBuilder content = new StringBuilder("BT /F1 " + FONT_SIZE + " Tf " + LEADING + " TL " + MARGIN + " "
                    + (PAGE_HEIGHT - MARGIN) + " Td\n");
            for (String line : page) {
                content.append('(').append(escape(line)).append(") '\n");
            }
            content.append("ET");
            int pageId = next++;
            int contentId = next++;
            pageIds.add(pageId);
            pageObjects.add(page(pageId, contentId, ""));
            pageObjects.add(stream(contentId, "", content.toString().getBytes(StandardCharsets.ISO_8859_1)));
        }
        for (BufferedImage image : images) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // Redrawing on a TYPE_INT_RGB canvas gives the JPEG the three 8-bit channels the
            // XObject declares. Transparent pixels end up over the canvas's initial black.
            BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
            rgb.getGraphics().drawImage(image, 0, 0, null);
            ImageIO.write(rgb, "jpg", jpeg);
            // Fits the image in the 495 by 742 point area, keeping its aspect ratio and enlarging
            // small images. Example: a 1000x500 image gets scale 0.495 and is drawn 495x247.
            double scale = Math.min((PAGE_WIDTH - 2.0 * MARGIN) / image.getWidth(), (PAGE_HEIGHT - 2.0 * MARGIN) / image.getHeight());
            int width = (int) (image.getWidth() * scale);
            int height = (int) (image.getHeight() * scale);
            int pageId = next++;
            int contentId = next++;
            int imageId = next++;
            pageIds.add(pageId);
            pageObjects.add(page(pageId, contentId, "/XObject << /Im1 " + imageId + " 0 R >>"));
            // The cm matrix stretches the unit-square image to width by height, with the top at
            // the top margin. For the 247-high example the lower edge lands at 545.
            String draw = "q " + width + " 0 0 " + height + " " + MARGIN + " " + (PAGE_HEIGHT - MARGIN - height) + " cm /Im1 Do Q";
            pageObjects.add(stream(contentId, "", draw.getBytes(StandardCharsets.ISO_8859_1)));
            pageObjects.add(stream(imageId, "/Type /XObject /Subtype /Image /Width " + image.getWidth() + " /Height "
                    + image.getHeight() + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode", jpeg.toByteArray()));
        }
        StringBuilder kids = new StringBuilder();
        for (int id : pageIds) {
            kids.append(id).append(" 0 R ");
        }
        objects.add(object(1, "<< /Type /Catalog /Pages 2 0 R >>"));
        objects.add(object(2, "<< /Type /Pages /Kids [" + kids + "] /Count " + pageCount + " >>"));
        objects.add(object(3, "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"));
        objects.addAll(pageObjects);
        // Sorting writes objects in number order. offsets is indexed by id, which runs from 1
        // without gaps, so the xref rows line up.
        objects.sort((a, b) -> Integer.compare(idOf(a), idOf(b)));

        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        pdf.writeBytes("%PDF-1.4\n".getBytes(StandardCharsets.ISO_8859_1));
        long[] offsets = new long[objects.size() + 1];
        for (byte[] object : objects) {
            offsets[idOf(object)] = pdf.size();
            pdf.writeBytes(object);
        }
        int xref = pdf.size();
        // Each xref row is exactly 20 bytes, and row 0 is the fixed head of the free list.
        StringBuilder trailer = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 1; i <= objects.size(); i++) {
            trailer.append(String.format("%010d 00000 n \n", offsets[i]));
        }
        trailer.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        pdf.writeBytes(trailer.toString().getBytes(StandardCharsets.ISO_8859_1));
        pdf.writeTo(out);
    }

    private static int idOf(byte[] object) {
        String head = new String(object, 0, Math.min(12, object.length), StandardCharsets.ISO_8859_1);
        // Reads the object number from the leading "N 0 obj" that object and stream always write.
        return Integer.parseInt(head.substring(0, head.indexOf(' ')));
    }

    private static byte[] page(int id, int contentId, String extraResources) {
        return object(id, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + PAGE_WIDTH + " " + PAGE_HEIGHT
                + "] /Resources << /Font << /F1 3 0 R >> " + extraResources + " >> /Contents " + contentId + " 0 R >>");
    }

    private static byte[] object(int id, String body) {
        return (id + " 0 obj\n" + body + "\nendobj\n").getBytes(StandardCharsets.ISO_8859_1);
    }

    private static byte[] stream(int id, String dictionary, byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // /Length counts only the data bytes between "stream\n" and "\nendstream".
        out.writeBytes((id + " 0 obj\n<< " + dictionary + " /Length " + data.length + " >>\nstream\n")
                .getBytes(StandardCharsets.ISO_8859_1));
        out.writeBytes(data);
        out.writeBytes("\nendstream\nendobj\n".getBytes(StandardCharsets.ISO_8859_1));
        return out.toByteArray();
    }

    private static String escape(String text) {
        StringBuilder escaped = new StringBuilder();
        for (char c : text.toCharArray()) {
            // Parentheses and backslashes delimit or escape PDF literal strings, so they get a
            // backslash. Control characters, and characters above 255 that ISO-8859-1 cannot hold,
            // become spaces.
            if (c == '(' || c == ')' || c == '\\') {
                escaped.append('\\').append(c);
            } else if (c < 32 || c > 255) {
                escaped.append(' ');
            } else {
                escaped.append(c);
            }
        }
        return escaped.toString();
    }
}
