package DALVIVIA;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 * Runs the save off the event thread on behalf of SaveDocDialog.
 */
final class SaveWorker extends SwingWorker 
{
    private SaveDocDialog worker;
    
    SaveWorker(final SaveDocDialog worker, final PdfCapturePanel owner) 
    {
        super();
        
        this.worker = worker;
    }
    
    private Void performSave() throws InterruptedException 
    {
    	worker.owner.progressBar.setValue(10);
	    worker.owner.progressBar.validate();
	    worker.owner.progressBar.repaint();
		// These brief pauses give the event thread a chance to paint each progress value.
		Thread.sleep(1L);
		// currentIndex is restored only on the success path. After an error it keeps whatever the
		// actions left.
		int iIndex = worker.owner.currentIndex;
		worker.owner.handleAction("setSaveDest", "LN", "", "", 0, 0);
        worker.owner.handleAction("setFullFilePath", worker.owner.ftpUrl, "", "", 0, 0);
        worker.owner.progressBar.setValue(20);
        worker.owner.progressBar.validate();
        worker.owner.progressBar.repaint();
        Thread.sleep(1L);
        worker.owner.handleAction("saveDocument", worker.owner.saveType, "", "", 0, 0);
        // Any non-blank lastError ends the save. NON-AUTO mode shows the error in the panel; other
        // modes show a dialog and log it.
        if (!worker.owner.lastError.trim().isEmpty()) 
        {
    		if (worker.owner.captureMode.equals("NON-AUTO")) 
	    	{
	    		worker.owner.displayErrMsg(worker.owner.lastError);
	    	}
	    	else 
	    	{
	    		JOptionPane.showMessageDialog(PdfCapturePanel.frame, worker.owner.lastError, "Save Document", JOptionPane.ERROR_MESSAGE, new ImageIcon(PdfCapturePanel.errorIconUrl));
	    		Logger.log(worker.owner.logIndent + worker.owner.lastError);
	    	}  
        	
        	// Set only on the error path.
        	EPC_Bean.isProcessComplete = "Y";
        	
        	return null;
        }
        worker.owner.progressBar.setValue(100);
        worker.owner.progressBar.validate();
        worker.owner.progressBar.repaint();
        try
        {
        	Thread.sleep(100L);
        }
        catch (Exception e) 
        {
        }
        Color infoColor = worker.owner.infoColor;
        
        String savedToLocation = worker.owner.docOrigin == "SNF" ? "Shared Network Folder" : "Local Folder";
        
        String infoMessage = "Document has been saved successfully to " + savedToLocation + " Repository.";
        
        worker.owner.refreshStatusLabel(infoColor, infoMessage, worker.owner.infoIcon);
        worker.owner.currentIndex = iIndex;
        return null;
    }
    
    @Override
	protected final Object doInBackground() throws InterruptedException 
    {
        return this.performSave();
    }
}
