package DALVIVIA;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

// Tracks the upload task's progress and finishes up once it is done
final class DocSaveStateListener implements PropertyChangeListener {
    private WorkerDoneListener owner;
    
    
    DocSaveStateListener(WorkerDoneListener listener){
        owner = listener;
    }
    
    @Override
    public final void propertyChange(final PropertyChangeEvent e) {	  
        // SwingWorker progress values lie between 0 and 100.
        if ("progress".equals(e.getPropertyName())) {
            // get the % complete from the progress event
            // and set it on the progress bar
            owner.owner.panel.progressBar.setValue(((Integer) e.getNewValue()).intValue());
            owner.owner.panel.progressBar.revalidate();	
            owner.owner.panel.progressBar.repaint();	        
        }

        if ("state".equals(e.getPropertyName())) {
            String state = e.getNewValue().toString();

            if (state.equals("DONE")) {
                // The upload is over: its outcome goes to the panel's own status label again.
                owner.owner.panel.statusLabel = owner.owner.panelStatusLabel;

                // Text with either of these prefixes is shown as an error. Any other non-empty
                // text is kept in ftpErrorMessage instead.
                if (PdfCapturePanel.uploadResult.startsWith("Error Uploading") ||
                        PdfCapturePanel.uploadResult.startsWith("ERROR: ")) {
                    owner.owner.panel.statusLabel.setText(PdfCapturePanel.uploadResult);
                    owner.owner.panel.statusLabel.setIcon(owner.owner.panel.errorIcon);
                    owner.owner.panel.statusLabel.setForeground(owner.owner.panel.errorColor);
                } else if (!PdfCapturePanel.uploadResult.isEmpty())
                    owner.owner.panel.ftpErrorMessage = PdfCapturePanel.uploadResult;    

                // A failed cleanup is only logged, so the dialog below is still closed.
                try {
                    owner.owner.panel.deleteFilesInFolder(PdfCapturePanel.tempFilesDir, "pdf");
                } catch (Exception uex) {
                    Logger.log(owner.owner.panel.logIndent + "Exception: " + uex);
                }

                // ftpErrorMessage takes precedence over lastError. When both are empty, the status
                // line is left as it is.
                if (!owner.owner.panel.ftpErrorMessage.isEmpty()) {
                    owner.owner.panel.refreshStatusLabel(owner.owner.panel.infoColor, owner.owner.panel.ftpErrorMessage, owner.owner.panel.infoIcon);
                } else if (!owner.owner.panel.lastError.isEmpty()) {
                    owner.owner.panel.refreshStatusLabel(owner.owner.panel.statusColor, owner.owner.panel.lastError, owner.owner.panel.warnIcon);
                }
                    
                // The bar is forced to 100 and held for half a second, so the finished state shows
                // before the dialog closes.
                owner.owner.panel.progressBar.setValue(100);
                owner.owner.panel.progressBar.revalidate();	
                owner.owner.panel.progressBar.repaint();

                try { 
                    Thread.sleep(500);
                } catch (Exception exc) {
                    // catch an exception before going on
                }

                owner.dialog.dispose();
                // This is set only after the dialog is disposed.
                EPC_Bean.isProcessComplete = "Y";
            }

        }		
    }
}
