// Stand-in for the commercial scanner library's SK.gnome.morena.MorenaImage (see README): acquires
// the next page of the source at once. Status 3: a page was delivered; 4: no page was left
// (cancelled); 1: the page could not be read. As an ImageProducer it produces that page.
package SK.gnome.morena;

import java.awt.image.BufferedImage;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;

import SK.gnome.twain.TwainSource;

public class MorenaImage implements ImageProducer {
    private final int status;
    private ImageProducer page;

    public MorenaImage(TwainSource source) {
        int result;
        try {
            BufferedImage image = source.nextPage();
            if (image == null) {
                result = 4;
            } else {
                int w = image.getWidth(), h = image.getHeight();
                page = new MemoryImageSource(w, h, image.getRGB(0, 0, w, h, null, 0, w), 0, w);
                result = 3;
            }
        } catch (Exception e) {
            result = 1;
        }
        status = result;
    }

    public int getStatus() {
        return status;
    }

    public void addConsumer(ImageConsumer ic) { page.addConsumer(ic); }
    public boolean isConsumer(ImageConsumer ic) { return page.isConsumer(ic); }
    public void removeConsumer(ImageConsumer ic) { page.removeConsumer(ic); }
    public void startProduction(ImageConsumer ic) { page.startProduction(ic); }
    public void requestTopDownLeftRightResend(ImageConsumer ic) { page.requestTopDownLeftRightResend(ic); }
}
