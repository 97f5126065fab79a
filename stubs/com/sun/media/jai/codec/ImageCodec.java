// Stand-in for JAI's com.sun.media.jai.codec.ImageCodec over the JDK's javax.imageio: a "tiff"
// decoder that counts the pages of a TIFF and refuses data without a TIFF header (II*\0 or MM\0*).
package com.sun.media.jai.codec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public final class ImageCodec {
    private ImageCodec() {
    }

    public static ImageDecoder createImageDecoder(String name, InputStream in, Object param) throws IOException {
        byte[] data = in.readAllBytes();
        if (!name.equalsIgnoreCase("tiff") || data.length < 4
                || !(data[0] == 'I' && data[1] == 'I' && data[2] == 42 && data[3] == 0)
                && !(data[0] == 'M' && data[1] == 'M' && data[2] == 0 && data[3] == 42)) {
            throw new IOException("Not a TIFF stream");
        }
        return () -> {
            ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
            try (ImageInputStream image = ImageIO.createImageInputStream(new ByteArrayInputStream(data))) {
                reader.setInput(image);
                return reader.getNumImages(true);
            } finally {
                reader.dispose();
            }
        };
    }
}
