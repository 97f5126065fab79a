/*
 * Starts the upload when the dialog's Upload button is pressed, after checking that the URL field
 * is not blank. Both buttons are disabled for the duration. They are re-enabled here only when
 * that check fails, so once an upload has started they stay off.
 */
package DALVIVIA;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UploadButtonListener implements ActionListener {
    final String urlPath;
    final String fileName;
    final UploadDialog owner;
    
    UploadButtonListener(UploadDialog dialog, PdfCapturePanel panel, String urlPath, String fileName) {
        owner = dialog;
        this.urlPath = urlPath;
        this.fileName = fileName;
    }    

    @Override
    public final void actionPerformed(final ActionEvent e) { 
        
        ProcessingWorker worker;
        
        // Disabling both buttons first stops a second press or a cancel while the request is being
        // set up.
        owner.uploadButton.setEnabled(false);
        owner.cancelButton.setEnabled(false);
        // A run of spaces instead of an empty string keeps the label's width while it shows
        // nothing.
        owner.statusLabel.setText("                                                                    ");
        owner.statusLabel.setIcon(null);
        owner.statusLabel.setForeground(owner.normalColor);

        if (owner.uploadUrlField.getText().trim().isEmpty()) {
            owner.owner.clearStatusLabel();
            owner.uploadUrlField.requestFocus();
            owner.statusLabel.setText(" Upload URL MUST be specified.");
            owner.statusLabel.setIcon(owner.owner.errorIcon);
            owner.statusLabel.setForeground(owner.errorColor);
            owner.uploadButton.setEnabled(true);
            owner.cancelButton.setEnabled(true);
        } else { 
        
            owner.statusLabel.setText(" Saving Document. Please Wait...");
            owner.statusLabel.setIcon(owner.owner.workingIcon);
            owner.statusLabel.setForeground(owner.normalColor);
            owner.statusLabel.revalidate();
            owner.statusLabel.repaint();
            
            // The worker is given this listener, which carries the dialog, the folder and the file name.
            worker = new ProcessingWorker(this);  
            // execute returns at once, which leaves the event thread free to repaint the status
            // text set above.
            worker.execute();
        
        } 

    } 

}
