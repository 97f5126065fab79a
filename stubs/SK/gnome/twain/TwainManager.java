// Stand-in for the commercial TWAIN library's SK.gnome.twain.TwainManager (see README). A TWAIN
// scanner can't be had here: the one device is a folder of image files named by the setting
// epc.scanner.folder; without the setting there is no device.
package SK.gnome.twain;

public final class TwainManager {
    private static TwainSource folderScanner;

    private TwainManager() {
    }

    public static synchronized TwainSource[] listSources() {
        String folder = System.getProperty("epc.scanner.folder");
        if (folder == null) return new TwainSource[0];
        if (folderScanner == null || !folderScanner.folder.getPath().equals(folder)) folderScanner = new TwainSource(folder);
        return new TwainSource[] {folderScanner};
    }

    public static TwainSource getDefaultSource() {
        TwainSource[] sources = listSources();
        if (sources.length == 0) throw new TwainException("No TWAIN source is installed");
        return sources[0];
    }

    /** The device chooser: with one device, that device. */
    public static TwainSource selectSource(TwainSource current) {
        return getDefaultSource();
    }

    /** Ends the session: the next acquisition starts again at the folder's first page. */
    public static synchronized void close() {
        if (folderScanner != null) folderScanner.pages = null;
    }
}
