/*
 * Cancels a save to the database server repository: on click it puts a cancellation text in the
 * owner panel's lastError, shows it in the status label with the warning icon, disposes the outer
 * dialog, and finally sets EPC_Bean.isProcessComplete to "Y".
 */
package DALVIVIA;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//------------------------------------------------------------------------------------
final class CancelSaveListener implements ActionListener
{
	private UploadConfirmDialog saveDialog;
	
	CancelSaveListener( UploadConfirmDialog savingDialog, PdfCapturePanel viewer ) 
	{
		this.saveDialog = savingDialog;
	}	
	// ------------------------------------------------------------------------------------
	@Override
	public final void actionPerformed( ActionEvent e ) 
	{		 
		saveDialog.owner.lastError = "Saving Document to Database Server Repository has been Cancelled.";
		saveDialog.owner.refreshStatusLabel( saveDialog.owner.statusColor, saveDialog.owner.lastError, saveDialog.owner.warnIcon );

		 saveDialog.outerDialog.dispose();
		 
		 EPC_Bean.isProcessComplete = "Y";
	}
}
