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
		int lucky = 0;
		// Index 0 gives 0.1 and index 2 gives 0.3; index 9 gives 10, which maps to 1.0.
		lucky = imageMgr.zoomByCombo.getSelectedIndex() + 1;
		if (lucky == 10) { imageMgr.scaleFactor = Double.parseDouble("1");
		} else {
			imageMgr.scaleFactor = Double.parseDouble("." + lucky);
		}
	}
}
