/*
 * Bridges an FTP upload worker's property events to the shared PdfCapturePanel: "progress" values
 * drive the panel's progress bar, and the DONE state ends the job. On DONE it reports success only
 * when cropError is empty, deletes the PDF files in the temporary folder, closes the modal upload
 * dialog and sets EPC_Bean.isProcessComplete to "Y". The flag is set whether the upload succeeded
 * or failed.
 */
package DALVIVIA;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.SwingWorker;

final class FtpUploadProgressListener implements PropertyChangeListener
{
    private JDialog dialog;
    private FtpUploader uploader;
    
    FtpUploadProgressListener(final FtpUploader that, final PdfCapturePanel owner, final JDialog dialog) {
        super();
        this.uploader = that;
        this.dialog = dialog;
    }
    
    @Override
    public final void propertyChange(final PropertyChangeEvent event) {
        if ("progress".equals(event.getPropertyName())) {
            this.uploader.owner.progressBar.setValue((Integer)event.getNewValue());
            this.uploader.owner.progressBar.repaint();
            try {
                Thread.sleep(100L);
            }
            catch (Exception exc) {
                Logger.log(this.uploader.owner.logIndent + "Exception: " + exc);
            }
        }
        if (event.getPropertyName().equals("state")) {
            Logger.log(this.uploader.owner.logIndent + "Event: " + event.getNewValue());
            if (event.getNewValue() == SwingWorker.StateValue.DONE) {
                // The upload worker clears cropError when it starts and fills it on each handled
                // failure, so an empty value here means the transfer got through.
                if (this.uploader.owner.cropError.isEmpty()) {
                    this.uploader.owner.refreshStatusLabel(this.uploader.owner.infoColor, "File has been successfully uploaded to the " + this.uploader.serverName + " Repository.", this.uploader.owner.infoIcon);
                }
                try {
                    Thread.sleep(200L);
                    this.uploader.owner.deleteFilesInFolder(PdfCapturePanel.tempFilesDir, "pdf");
                }
                catch (Exception exc) {
                    Logger.log(this.uploader.owner.logIndent + "Exception: " + exc);
                }
                this.dialog.dispose();
                EPC_Bean.isProcessComplete = "Y";
            }
        }
    }
}
