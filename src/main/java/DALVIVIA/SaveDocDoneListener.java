package DALVIVIA;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.SwingWorker;

/**
 * Closes the save dialog once its SaveWorker is done, which releases the modal setVisible call in
 * SaveDocDialog, and marks the process complete.
 */
final class SaveDocDoneListener implements PropertyChangeListener
{
    private JDialog dialog;
    private PdfCapturePanel owner;

    SaveDocDoneListener(final SaveDocDialog that, final PdfCapturePanel owner, final JDialog dialog) {
        super();
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void propertyChange(final PropertyChangeEvent event) {
        if (event.getPropertyName().equals("state") && event.getNewValue() == SwingWorker.StateValue.DONE) {
            Logger.log(this.owner.logIndent + "Save Document ended, ProcErrMsg: " + this.owner.lastError);
            this.dialog.dispose();
            EPC_Bean.isProcessComplete = "Y";
        }
    }
}
