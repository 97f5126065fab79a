package DALVIVIA;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingWorker;

/**
 * Follows the InsertBlobWorker that the confirm dialog's Upload button starts: on success the
 * dialog closes, on failure the error stays in its status line and Cancel closes it.
 */
final class SaveProgressListener implements PropertyChangeListener
{
    private UploadConfirmDialog owner;

    SaveProgressListener(final SaveActionListener that) {
        super();
        this.owner = that.owner;
    }

    @Override
    public final void propertyChange(final PropertyChangeEvent event) {
        if ("progress".equals(event.getPropertyName())) {
            this.owner.owner.progressBar.setValue((Integer) event.getNewValue());
            this.owner.owner.progressBar.repaint();
        }
        if (event.getPropertyName().equals("state") && event.getNewValue() == SwingWorker.StateValue.DONE) {
            EPC_Bean.isProcessComplete = "Y";
            if (this.owner.owner.lastError.trim().isEmpty()) {
                this.owner.outerDialog.dispose();
                return;
            }
            this.owner.statusLabel.setText(" " + this.owner.owner.lastError);
            this.owner.statusLabel.setIcon(this.owner.owner.errorIcon);
            this.owner.statusLabel.setForeground(this.owner.owner.errorColor);
            this.owner.cancelButton.setEnabled(true);
        }
    }
}
