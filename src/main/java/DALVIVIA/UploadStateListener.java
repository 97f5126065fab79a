package DALVIVIA;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingWorker;

/**
 * Follows the URL upload that UploadDialog's Upload button starts. UploadTask leaves the servlet's
 * answer in PdfCapturePanel.uploadResult: an error stays in the dialog's status line with its buttons
 * on again; otherwise the dialog closes.
 */
final class UploadStateListener implements PropertyChangeListener
{
    private UploadDialog owner;

    UploadStateListener(final ProcessingWorker that) {
        super();
        this.owner = that.context.owner;
    }

    @Override
    public final void propertyChange(final PropertyChangeEvent event) {
        if (event.getPropertyName().equals("state") && event.getNewValue() == SwingWorker.StateValue.DONE) {
            this.owner.owner.deleteFilesInFolder(PdfCapturePanel.tempFilesDir, "pdf");
            EPC_Bean.isProcessComplete = "Y";
            if (PdfCapturePanel.uploadResult.startsWith("Error Uploading") || PdfCapturePanel.uploadResult.startsWith("ERROR: ")) {
                this.owner.statusLabel.setText(" " + PdfCapturePanel.uploadResult);
                this.owner.statusLabel.setIcon(this.owner.owner.errorIcon);
                this.owner.statusLabel.setForeground(this.owner.errorColor);
                this.owner.uploadButton.setEnabled(true);
                this.owner.cancelButton.setEnabled(true);
                return;
            }
            this.owner.owner.refreshStatusLabel(this.owner.owner.infoColor, PdfCapturePanel.uploadResult, this.owner.owner.infoIcon);
            this.owner.dialog.dispose();
        }
    }
}
