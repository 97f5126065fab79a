/*
 * Handles two kinds of event from the upload worker. Each "progress" value goes onto the panel's
 * progress bar. The change of "state" to DONE logs lastError, disposes the dialog and only then
 * sets EPC_Bean.isProcessComplete to "Y".
 */
package DALVIVIA;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.SwingWorker;

/**
 * Mirrors the database upload's progress on the bar and closes the upload dialog when the worker
 * is done.
 */
final class UploadProgressListener implements PropertyChangeListener
{
    private JDialog dialog;
    private PdfCapturePanel owner;

    UploadProgressListener(final UploadProgressDialog that, final PdfCapturePanel owner, final JDialog dialog) {
        super();
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void propertyChange(final PropertyChangeEvent event) {
        if ("progress".equals(event.getPropertyName())) {
            // The cast relies on SwingWorker's progress property carrying Integer values from 0 to
            // 100.
            this.owner.progressBar.setValue((Integer) event.getNewValue());
            this.owner.progressBar.repaint();
        }
        if (event.getPropertyName().equals("state") && event.getNewValue() == SwingWorker.StateValue.DONE) {
            Logger.log(this.owner.logIndent + "Database upload ended, ProcErrMsg: " + this.owner.lastError);
            this.dialog.dispose();
            // Set after dispose, so anything that checks the flag finds the dialog already closed.
            EPC_Bean.isProcessComplete = "Y";
        }
    }
}
