package DALVIVIA;

import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

/**
 * Stores the document in the database off the event thread; insertTempBlob moves progressBar.
 */
final class InsertBlobWorker extends SwingWorker
{
    final JProgressBar progressBar;
    private PdfCapturePanel owner;

    InsertBlobWorker(final PdfCapturePanel owner, final JProgressBar progressBar) {
        super();
        this.owner = owner;
        this.progressBar = progressBar;
    }

    @Override
    protected final Object doInBackground() {
        PdfCapturePanel.insertTempBlob(this.owner);
        return null;
    }
}
