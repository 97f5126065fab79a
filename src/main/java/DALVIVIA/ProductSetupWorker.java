/*
 * Runs PdfCapturePanel.insertTempBlob with the owning UploadProgressDialog's imageMgr on a Swing
 * background thread, off the event thread.
 */
package DALVIVIA;

import javax.swing.SwingWorker;

final class ProductSetupWorker extends SwingWorker {

	private UploadProgressDialog owner;

	ProductSetupWorker(UploadProgressDialog cntxt, PdfCapturePanel pdfc) {
		owner		= cntxt;
	}// END -- ProductSetupWorker(UploadProgressDialog cntxt, PdfCapturePanel pdfc)


	@Override
	protected final Object doInBackground() {
	//======================================
		PdfCapturePanel.insertTempBlob(owner.imageMgr);
		return(null);
	}// END -- doInBackground()

}// END -- ProductSetupWorker
