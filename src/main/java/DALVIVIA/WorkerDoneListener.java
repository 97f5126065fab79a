/*
 * Chains the upload after the preparation worker: when the worker it watches reaches DONE, it
 * starts an UploadTask with the panel's progress start value, progress bar, target URL, prepared
 * file and destination folder. A DocSaveStateListener built on this listener follows the upload.
 */
package DALVIVIA;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.SwingWorker;

final class WorkerDoneListener implements PropertyChangeListener
{
    final JDialog dialog;
    final ShowUploadDialog owner;
    
    WorkerDoneListener(final ShowUploadDialog that, final PdfCapturePanel owner2, final JDialog dialog) {
        super();
        this.owner = that;
        this.dialog = dialog;
    }
    
    @Override
    public final void propertyChange(final PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("state") && evt.getNewValue() == SwingWorker.StateValue.DONE) {
            final UploadTask uploadWorker;
            (uploadWorker = new UploadTask((int)this.owner.panel.progressValue, this.owner.panel.progressBar, this.owner.panel.uploadUrl, this.owner.panel.uploadFile, this.owner.panel.uploadDestFolder)).addPropertyChangeListener(new DocSaveStateListener(this));
            uploadWorker.execute();
        }
    }
}
