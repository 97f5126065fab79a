/*
 * Button handler that asks the owning panel for a directory through its "selectFile" action and
 * writes the chosen path into the dialog's folder field; a null result leaves the field unchanged.
 */
package DALVIVIA;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BrowseFolderListener implements ActionListener {
		private DialogContext dialog;
		
		BrowseFolderListener(DialogContext dialog, PdfCapturePanel imageMgr) {
			this.dialog = dialog;
		}

		public final void actionPerformed(ActionEvent actEvent) {
			String selectedFolder = "";
			
			selectedFolder = dialog.owner.handleButtonAction("selectFile", "dir", "", "", 0, 0, 0);
			if (selectedFolder != null) { 			// was the selectedFolder null?
				dialog.folderField.setText(selectedFolder);
			} 
		}
	}
