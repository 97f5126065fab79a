/*
 * Turns the zoom combo's selected index into the panel's scaleFactor in tenths: index 0 gives 0.1,
 * index 4 gives 0.5 and index 9 gives 1.0.
 */
package DALVIVIA;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ScaleChangeListener implements ActionListener {
	private PdfCapturePanel imageMgr;
	
	ScaleChangeListener(PdfCapturePanel imageMgr) {
		this.imageMgr = imageMgr;
	}
	@Override							   // Method required by Interface
	public final void actionPerformed(ActionEvent actEvent) {
		int tenths = imageMgr.zoomByCombo.getSelectedIndex() + 1;
		if (tenths == 10) { imageMgr.scaleFactor = Double.parseDouble("1");
		} else {
			imageMgr.scaleFactor = Double.parseDouble("." + tenths);
		}
	}
}
