/*
 * Saves the captured document to a temporary file, passes it through optimizePdf into
 * appSvrFilePath, and starts an UploadTask on that file, all off the Swing event thread. Its
 * inputs come from the UploadButtonListener that created it and that listener's owner chain, and
 * UploadStateListener receives the task's property changes. If the task cannot be created, the
 * status label shows the error, both buttons are re-enabled, and EPC_Bean.isProcessComplete is set
 * to Y.
 */
package DALVIVIA;

import java.io.File;

import javax.swing.SwingWorker;

final class ProcessingWorker extends SwingWorker {

	final UploadButtonListener context;

	ProcessingWorker(UploadButtonListener cntxt) {
		context	= cntxt;
	}// END -- ProcessingWorker(UploadButtonListener cntxt)


	/**
	 * The steps must run in this order: uploadFile points at appSvrFilePath only after the
	 * optimizePdf call that targets that path.
	 */
	private Void saveAndUpload() {
	//===========================
		PdfCapturePanel.genAppSvrTmpFile(context.owner.owner, context.urlPath, context.fileName);
		// As UrlAutoUploadWorker: the temporary save is optimized into the file that is uploaded.
		context.owner.owner.optimizePdf(context.owner.owner.tempFilePath, context.owner.owner.appSvrFilePath);
		context.owner.owner.uploadFile = new File(context.owner.owner.appSvrFilePath);
		try {
			UploadTask task = new UploadTask(	(int) (context.owner.owner.progressValue),
											context.owner.owner.progressBar,
											context.owner.uploadUrlField.getText().trim(),
											context.owner.owner.uploadFile,
											context.owner.owner.uploadDestFolder);
			// The listener is given this worker, not the task, as its context.
			task.addPropertyChangeListener(new UploadStateListener(this));
			task.execute();
		} catch (Exception e) {
			context.owner.statusLabel.setText(" " + e.getMessage());
			context.owner.statusLabel.setIcon(context.owner.owner.errorIcon);
			context.owner.statusLabel.setForeground(context.owner.errorColor);
			context.owner.uploadButton.setEnabled(true);
			context.owner.cancelButton.setEnabled(true);
			EPC_Bean.isProcessComplete = "Y";
		}// END -- TRY to start upload task
		return null;
	}// END -- runConversion()


	@Override
	protected final Object doInBackground() {
	//======================================
		return saveAndUpload();
	}// END -- doInBackground()

}// END -- ProcessingWorker
