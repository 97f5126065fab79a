/*
 * Re-centres the magnifier of an ImageCropPanel whenever the component it listens to is resized,
 * but only while the panel's owner has the magnifier enabled.
 */
package DALVIVIA;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ResizeListener extends ComponentAdapter {

	private	ImageCropPanel	panel;

	ResizeListener(ImageCropPanel panel, PdfCapturePanel owner) {
		this.panel	= panel;
	}// END -- ResizeListener(ImageCropPanel panel, PdfCapturePanel owner)


	@Override
	public final void componentResized(ComponentEvent e) {
	//==============================================
		if(! panel.owner.magnifierEnabled)	return;
		panel.centerMagnifier();
	}// END -- componentResized(ComponentEvent e)

}// END -- ResizeListener
