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
            owner.owner.owner.progressBar.setValue(((Integer) e.getNewValue()).intValue());
            owner.owner.owner.progressBar.revalidate();	
            owner.owner.owner.progressBar.repaint();	        
        }

        if ("state".equals(e.getPropertyName())) {
            String state = e.getNewValue().toString();

            if (state.equals("DONE")) {

                // Text with either of these prefixes is shown as an error. Any other non-empty
                // text is kept in ftpErrorMessage instead.
                if (PdfCapturePanel.baseText.startsWith("Error Uploading") ||
                        PdfCapturePanel.baseText.startsWith("ERROR: ")) {
                    owner.owner.owner.statusLabel.setText(PdfCapturePanel.baseText);
                    owner.owner.owner.statusLabel.setIcon(owner.owner.owner.errorIcon);
                    owner.owner.owner.statusLabel.setForeground(owner.owner.owner.errorColor);
                } else if (!PdfCapturePanel.baseText.isEmpty())
                    owner.owner.owner.ftpErrorMessage = PdfCapturePanel.baseText;    

                // A failed local save is only logged, so the dialog below is still closed.
                try {
                    owner.owner.owner.saveLocalPdf(PdfCapturePanel.tempDir2, "pdf", "");
                } catch (Exception uex) {
                    Logger.log(owner.owner.owner.logIndent + "Exception: " + uex);
                }

                // ftpErrorMessage takes precedence over lastError. When both are empty, the status
                // line is left as it is.
                if (!owner.owner.owner.ftpErrorMessage.isEmpty()) {
                    owner.owner.owner.refreshStatusLabel2(owner.owner.owner.infoColor, owner.owner.owner.ftpErrorMessage, owner.owner.owner.infoIcon);
                } else if (!owner.owner.owner.lastError.isEmpty()) {
                    owner.owner.owner.refreshStatusLabel2(owner.owner.owner.statusColor, owner.owner.owner.lastError, owner.owner.owner.warnIcon);
                }
                    
                // The bar is forced to 100 and held for half a second, so the finished state shows
                // before the dialog closes.
                owner.owner.owner.progressBar.setValue(100);
                owner.owner.owner.progressBar.revalidate();	
                owner.owner.owner.progressBar.repaint();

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
