package DALVIVIA;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

// Tracks the save worker's progress and finishes up once it is done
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
            owner.owner.frame.progressBar.setValue(((Integer) e.getNewValue()).intValue());
            owner.owner.frame.progressBar.revalidate();	
            owner.owner.frame.progressBar.repaint();	        
        }

        if ("state".equals(e.getPropertyName())) {
            String state = e.getNewValue().toString();

            if (state.equals("DONE")) {
                // The upload is over: its outcome goes to the panel's own status label again.
                owner.owner.frame.statusLabel = owner.owner.panelStatusLabel;

                // Text with either of these prefixes is shown as an error. Any other non-empty
                // text is kept in ftpErrorMessage instead.
                if (PdfCapturePanel.baseText.startsWith("Error Uploading") ||
                        PdfCapturePanel.baseText.startsWith("ERROR: ")) {
                    owner.owner.frame.statusLabel.setText(PdfCapturePanel.baseText);
                    owner.owner.frame.statusLabel.setIcon(owner.owner.frame.errorIcon);
                    owner.owner.frame.statusLabel.setForeground(owner.owner.frame.errorColor);
                } else if (!PdfCapturePanel.baseText.isEmpty())
                    owner.owner.frame.ftpErrorMessage = PdfCapturePanel.baseText;    

                // A failed local save is only logged, so the dialog below is still closed.
                try {
                    owner.owner.frame.deleteFilesInFolder(PdfCapturePanel.tempFilesDir, "pdf");
                } catch (Exception uex) {
                    Logger.log(owner.owner.frame.logIndent + "Exception: " + uex);
                }

                // ftpErrorMessage takes precedence over lastError. When both are empty, the status
                // line is left as it is.
                if (!owner.owner.frame.ftpErrorMessage.isEmpty()) {
                    owner.owner.frame.refreshStatusLabel(owner.owner.frame.infoColor, owner.owner.frame.ftpErrorMessage, owner.owner.frame.infoIcon);
                } else if (!owner.owner.frame.lastError.isEmpty()) {
                    owner.owner.frame.refreshStatusLabel(owner.owner.frame.statusColor, owner.owner.frame.lastError, owner.owner.frame.warnIcon);
                }
                    
                // The bar is forced to 100 and held for half a second, so the finished state shows
                // before the dialog closes.
                owner.owner.frame.progressBar.setValue(100);
                owner.owner.frame.progressBar.revalidate();	
                owner.owner.frame.progressBar.repaint();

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
