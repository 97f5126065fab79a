package DALVIVIA;

import javax.swing.SwingWorker;

final class ProcessingWorker extends SwingWorker {

	final UploadButtonListener context;

	ProcessingWorker(UploadButtonListener cntxt) {
		context	= cntxt;
	}// END -- ProcessingWorker(UploadButtonListener cntxt)


	private Void runConversion() {
	//===========================
		context.owner.baseText.setButtons(context.source, context.target);
		try {
			UploadTask task = new UploadTask(	(int) (context.owner.baseText.progressValue),
											context.owner.baseText.progressBar,
											context.owner.imageHeight2.getText().trim(),
											context.owner.baseText.uploadFile,
											context.owner.baseText.uploadDestFolder);
			task.addPropertyChangeListener(new UploadStateListener(this));
			task.execute();
		} catch (Exception e) {
			context.owner.currentExternalPage.setText(" " + e.getMessage());
			context.owner.currentExternalPage.setIcon(context.owner.baseText.errorIcon);
			context.owner.currentExternalPage.setForeground(context.owner.deviceOffsetX);
			context.owner.scaleFactor.setEnabled(true);
			context.owner.tempDir.setEnabled(true);
			EPC_Bean.isProcessComplete = "Y";
		}// END -- TRY to start upload task
		return null;
	}// END -- runConversion()


	@Override
	protected final Object doInBackground() {
	//======================================
		return runConversion();
	}// END -- doInBackground()

}// END -- ProcessingWorker
