package DALVIVIA;

import javax.swing.SwingWorker;

final class DocBackgroundTask extends SwingWorker {
    private ScanningDialog owner;
    
    
    DocBackgroundTask(ScanningDialog dialog, PdfCapturePanel panel){
        owner = dialog;
    }
    
    @Override 
    protected final Object doInBackground() 
    { 
        // Runs the scan loop off the event thread. The worker's result is always null.
        PdfCapturePanel.doAcquireImageProcess(owner.owner); 
        
        return null; 
    } 
}
