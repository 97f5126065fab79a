/*
 * Saves the panel's document off the Swing event thread, driving the owner panel through its
 * destination, path and save actions while moving its progress bar from 10 to 20 to 100. A
 * non-blank lastError after the save ends the run with an error shown and isProcessComplete set to
 * "Y". Otherwise a success message goes to the panel's status label.
 */
package DALVIVIA;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

final class SaveWorker extends SwingWorker 
{
    private SaveDocDialog dialog;
    
    SaveWorker(final SaveDocDialog dialog, final PdfCapturePanel owner) 
    {
        super();
        
        this.dialog = dialog;
    }
    
    private Void performSave() throws InterruptedException 
    {
    	dialog.owner.progressBar.setValue(10);
	    dialog.owner.progressBar.validate();
	    dialog.owner.progressBar.repaint();
		Thread.sleep(1L);
		// Kept so the index can be written back after a successful save; the error path returns
		// without restoring it.
		int iIndex = dialog.owner.currentIndex;
		// Destination "LN" and the path in lfSnfFilePath are set first so saveDocument runs with
		// them.
		dialog.owner.handleAction("setSaveDest", "LN", "", "", 0, 0);
        dialog.owner.handleAction("setFullFilePath", dialog.owner.lfSnfFilePath, "", "", 0, 0);
        dialog.owner.progressBar.setValue(20);
        dialog.owner.progressBar.validate();
        dialog.owner.progressBar.repaint();
        Thread.sleep(1L);
        dialog.owner.handleAction("saveDocument", dialog.owner.saveType, "", "", 0, 0);
        if (!dialog.owner.lastError.trim().isEmpty()) 
        {
    		// NON-AUTO mode reports through the panel; other modes use a modal dialog and the log.
    		if (dialog.owner.captureMode.equals("NON-AUTO")) 
	    	{
	    		dialog.owner.displayErrMsg(dialog.owner.lastError);
	    	}
	    	else 
	    	{
	    		JOptionPane.showMessageDialog(PdfCapturePanel.frame, dialog.owner.lastError, "Save Document", JOptionPane.ERROR_MESSAGE, new ImageIcon(PdfCapturePanel.errorIconUrl));
	    		Logger.log(dialog.owner.logIndent + dialog.owner.lastError);
	    	}  
        	
        	EPC_Bean.isProcessComplete = "Y";
        	
        	return null;
        }
        dialog.owner.progressBar.setValue(100);
        dialog.owner.progressBar.validate();
        dialog.owner.progressBar.repaint();
        try
        {
        	// Brief pause after reaching 100; an interrupt here is ignored, unlike the earlier
        	// sleeps, where it ends the save.
        	Thread.sleep(100L);
        }
        catch (Exception e) 
        {
        }
        Color infoColor = dialog.owner.infoColor;
        
        String savedToLocation = dialog.owner.docOrigin == "SNF" ? "Shared Network Folder" : "Local Folder";
        
        String infoMessage = "Document has been saved successfully to " + savedToLocation + " Repository.";
        
        dialog.owner.refreshStatusLabel(infoColor, infoMessage, dialog.owner.infoIcon);
        dialog.owner.currentIndex = iIndex;
        return null;
    }
    
    @Override
	protected final Object doInBackground() throws InterruptedException 
    {
        return this.performSave();
    }
}
