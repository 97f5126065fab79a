package DALVIVIA;

import java.awt.image.BufferedImage;

/**
 * Passes a single scanned image to processScannedImage on a separate thread, so the caller does
 * not wait for it.
 */
final class ImageSaveThread extends Thread {
	private PdfCapturePanel imageMgr = null;
	private BufferedImage image = null;

	ImageSaveThread(PdfCapturePanel imageMgr, BufferedImage image) {
		this.imageMgr = imageMgr;
		this.image = image;
	}

	public final void run() {		// overrides Thread run() method.
		imageMgr.processScannedImage(image);
	}
}
