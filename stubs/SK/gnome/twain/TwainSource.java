// Stand-in for the commercial TWAIN library's SK.gnome.twain.TwainSource (see README): a scanner
// whose pages are the image files of a folder, read in name order, each page of a multi-page TIFF
// a page. Capabilities are recorded and read back.
package SK.gnome.twain;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class TwainSource {
    final File folder;
    Deque<Object[]> pages; // {file, page index} of the pages still to deliver in this session
    /**
     * Capabilities are only stored in this map and read back; a real TWAIN source negotiates each
     * one with the device driver, which may refuse or adjust the value.
     */
    private final Map<String, Object> capabilities = new HashMap<>();

    TwainSource(String folder) {
        this.folder = new File(folder);
    }

    @Override
    public String toString() {
        return "Folder Scanner " + folder.getName();
    }

    public boolean getDeviceOnLine() {
        return folder.isDirectory();
    }

    public void setXResolution(double dpi) {
        if (!getDeviceOnLine()) throw new TwainException("Device is offline: " + folder);
        capabilities.put("XResolution", dpi);
    }

    public void setYResolution(double dpi) {
        capabilities.put("YResolution", dpi);
    }

    public void setPixelType(int type) {
        capabilities.put("PixelType", type);
    }

    /**
     * This stub returns a fixed list, whereas a real source reports the sizes its device supports.
     */
    public int[] getSupportedSupportedSizes() {
        return new int[] {0, 1, 2, 3, 4, 5};
    }

    public void setSupportedSizes(int size) {
        capabilities.put("SupportedSizes", size);
    }

    public void setIntCapability(String name, int capability, int type, int value) {
        capabilities.put(name + capability, value);
    }

    public int getIntCapability(String name, int capability, int type) {
        return (Integer) capabilities.getOrDefault(name + capability, -1);
    }

    private boolean flag(String name) {
        return (Boolean) capabilities.getOrDefault(name, false);
    }

    public boolean getFeederEnabled() { return flag("Feeder"); }
    public void setFeederEnabled(boolean on) { capabilities.put("Feeder", on); }
    public boolean getDuplexEnabled() { return flag("Duplex"); }
    public void setDuplexEnabled(boolean on) { capabilities.put("Duplex", on); }
    public boolean getAutoBright() { return flag("AutoBright"); }
    public void setAutoBright(boolean on) { capabilities.put("AutoBright", on); }
    public boolean getAutomaticRotate() { return flag("AutomaticRotate"); }
    public void setAutomaticRotate(boolean on) { capabilities.put("AutomaticRotate", on); }
    public boolean getAutomaticDeskew() { return flag("AutomaticDeskew"); }
    public void setAutomaticDeskew(boolean on) { capabilities.put("AutomaticDeskew", on); }
    public boolean getAutoScan() { return flag("AutoScan"); }
    public void setAutoScan(boolean on) { capabilities.put("AutoScan", on); }
    public boolean getAutomaticBorderDetection() { return flag("AutomaticBorderDetection"); }
    public void setAutomaticBorderDetection(boolean on) { capabilities.put("AutomaticBorderDetection", on); }
    public void setAutoFeed(boolean on) { capabilities.put("AutoFeed", on); }
    public void setVisible(boolean on) { capabilities.put("Visible", on); }
    public void setUnits(int units) { capabilities.put("Units", units); }
    public void setTransferCount(int count) { capabilities.put("TransferCount", count); }

    /** A4 in inches. */
    public double getPhysicalWidth() { return 8.27; }
    /**
     * This stub returns a fixed A4 height, whereas a real source reports the device's own physical
     * size.
     */
    public double getPhysicalHeight() { return 11.69; }

    public synchronized boolean hasMoreImages() {
        return pages != null && !pages.isEmpty();
    }

    /** The next page of this session, or null when none is left. */
    public synchronized BufferedImage nextPage() throws IOException {
        if (pages == null) {
            pages = new ArrayDeque<>();
            File[] files = folder.listFiles(File::isFile);
            if (files == null) files = new File[0];
            Arrays.sort(files);
            for (File file : files) {
                for (int i = 0, n = pageCount(file); i < n; i++) pages.add(new Object[] {file, i});
            }
        }
        Object[] page = pages.poll();
        if (page == null) return null;
        try (ImageInputStream in = ImageIO.createImageInputStream(page[0])) {
            ImageReader reader = ImageIO.getImageReaders(in).next();
            reader.setInput(in);
            return reader.read((Integer) page[1]);
        }
    }

    private static int pageCount(File file) throws IOException {
        try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
            if (in == null || !ImageIO.getImageReaders(in).hasNext()) return 1; // read fails later: a read error
            ImageReader reader = ImageIO.getImageReaders(in).next();
            reader.setInput(in);
            return reader.getNumImages(true);
        }
    }
}
