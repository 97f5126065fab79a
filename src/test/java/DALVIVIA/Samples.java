/*
 * Builds test inputs in memory: a white page image with a dark-gray band, a PDF of blank
 * default-size pages, and a multi-page TIFF made of 200×300 band images.
 */
package DALVIVIA;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;

/** Documents that the tests draw: pages of a given size with a dark band, as PDF or TIFF. */
final class Samples {
    static BufferedImage page(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.DARK_GRAY);
        // The band starts a quarter in from the left and top, is half the width wide and an eighth
        // of the height tall; for 300×400 that is x 75, y 100, 150 by 50.
        g.fillRect(width / 4, height / 4, width / 2, height / 8);
        g.dispose();
        return image;
    }

    static byte[] pdf(int pages) throws Exception {
        try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (int i = 0; i < pages; i++) document.addPage(new PDPage());
            document.save(out);
            return out.toByteArray();
        }
    }

    static byte[] tiff(int pages) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Takes the first TIFF writer ImageIO offers; next throws if none is registered.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        try (ImageOutputStream stream = ImageIO.createImageOutputStream(out)) {
            writer.setOutput(stream);
            // Sequence writing puts each image on its own page of one TIFF.
            writer.prepareWriteSequence(null);
            for (int i = 0; i < pages; i++) writer.writeToSequence(new IIOImage(page(200, 300), null, null), null);
            writer.endWriteSequence();
        }
        writer.dispose();
        return out.toByteArray();
    }
}
