/*
 * Cancels the upload from its dialog. It records a cancellation message as the panel's lastError,
 * closes the dialog, and shows that message on the panel's status label with the warning icon and
 * status colour. It then sets EPC_Bean.isProcessComplete to "Y".
 */
package DALVIVIA;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UploadCancelListener implements ActionListener {
    private UploadDialog owner;

    
    UploadCancelListener(UploadDialog dialog, PdfCapturePanel panel) {
        owner = dialog;
    } 

    @Override
    public final void actionPerformed(final ActionEvent e) { 
        owner.owner.lastError = "Saving Document to PDF Documents Server Repository has been Cancelled.";
        owner.dialog.dispose();
        owner.owner.statusLabel.setText(owner.owner.lastError);
        owner.owner.statusLabel.setIcon(owner.owner.warnIcon);
        owner.owner.statusLabel.setForeground(owner.owner.statusColor);
        owner.owner.statusLabel.revalidate();
        owner.owner.statusLabel.repaint();
        EPC_Bean.isProcessComplete = "Y";
    }

}
