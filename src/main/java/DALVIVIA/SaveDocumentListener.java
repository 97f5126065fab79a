/*
 * Save button handler for the local-save dialog. It checks the folder, name and page-range fields
 * in order and stops at the first failure, showing a red status message and putting focus on the
 * offending field. When every check passes, it writes the page range to a local PDF through the
 * owning panel. The panel's lastError is cleared first and read afterwards to decide whether to
 * close the dialog or show the error.
 */
package DALVIVIA;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveDocumentListener implements ActionListener {

	private DialogContext dialog;

	SaveDocumentListener(DialogContext dialog, PdfCapturePanel imageMgr) {
		this.dialog = dialog;
	}
	public final void actionPerformed(ActionEvent actEvent) {
		String folderToSaveDoc = "", documentName = "";
		String startPage = "", endPage = "";
		
		// Cleared before validation so that an error from an earlier save cannot be mistaken for a
		// failure of this one.
		dialog.owner.lastError = "";
		if (dialog.folderField.getText().trim().isEmpty()) { // check folder field
			dialog.owner.clearStatusLabel();
			dialog.folderField.requestFocus();
			dialog.statusLabel.setText(" Folder Location MUST be specified.");
			dialog.statusLabel.setIcon(dialog.owner.errorIcon);
			dialog.statusLabel.setForeground(dialog.owner.errorColor);
			return;
		}
		if (dialog.nameField.getText().trim().isEmpty()) { // check name field
			dialog.owner.clearStatusLabel();
			dialog.nameField.requestFocus();
			dialog.statusLabel.setText(" Document Name MUST be specified.");
			dialog.statusLabel.setIcon(dialog.owner.errorIcon);
			dialog.statusLabel.setForeground(dialog.owner.errorColor);
			return;
		}
		// Blank page fields default to the whole document: with totalPages 5, an empty start and
		// end become "1" and "5".
		if (dialog.startPageField.getText().trim().isEmpty()) {
			dialog.startPageField.setText("1");}
		if (dialog.endPageField.getText().trim().isEmpty()) {
			dialog.endPageField.setText(Integer.toString(dialog.owner.totalPages));}
		startPage = dialog.startPageField.getText().trim();
		endPage = dialog.endPageField.getText().trim();
		// Each parseInt below runs only after isInteger has accepted the same text. The checks run
		// in this order: start is an integer, start is at least 1, end is an integer, end is at
		// least 1, end is within totalPages, and start is not above end.
		if (!dialog.owner.isInteger(startPage)) { // is Start Page Integer?
			dialog.owner.clearStatusLabel();
			dialog.startPageField.setText("");
			dialog.startPageField.requestFocus();
			dialog.statusLabel.setText(" Start Page MUST be an Integer between 1 and " + dialog.owner.totalPages);
			dialog.statusLabel.setIcon(dialog.owner.errorIcon);
			dialog.statusLabel.setForeground(dialog.owner.errorColor);
			return;
		}
		if (Integer.parseInt(startPage) < 1) { // is Start Page >= 1
			dialog.owner.clearStatusLabel();
			dialog.startPageField.setText("");
			dialog.startPageField.requestFocus();
			dialog.statusLabel.setText(" Start Page MUST be greater than 0");
			dialog.statusLabel.setIcon(dialog.owner.errorIcon);
			dialog.statusLabel.setForeground(dialog.owner.errorColor);
			return;
		}
		if (!dialog.owner.isInteger(endPage)) { // is End Page Integer?
			dialog.owner.clearStatusLabel();
			dialog.endPageField.setText("");
			dialog.endPageField.requestFocus();
			dialog.statusLabel.setText(" End Page MUST be an Integer between 1 and " + dialog.owner.totalPages);
			dialog.statusLabel.setIcon(dialog.owner.errorIcon);
			dialog.statusLabel.setForeground(dialog.owner.errorColor);
			return;
		}
		if (Integer.parseInt(endPage) < 1) { // is End Page >= 1
			dialog.owner.clearStatusLabel();
			dialog.endPageField.setText("");
			dialog.endPageField.requestFocus();
			dialog.statusLabel.setText(" End Page MUST be greater than 0");
			dialog.statusLabel.setIcon(dialog.owner.errorIcon);
			dialog.statusLabel.setForeground(dialog.owner.errorColor);
			return;
		}
		if (Integer.parseInt(endPage) > dialog.owner.totalPages) { // is End Page <= Total Pages
			dialog.owner.clearStatusLabel();
			dialog.endPageField.setText("");
			dialog.endPageField.requestFocus();
			dialog.statusLabel.setText(" End Page MUST be less than or equal to " + dialog.owner.totalPages);
			dialog.statusLabel.setIcon(dialog.owner.errorIcon);
			dialog.statusLabel.setForeground(dialog.owner.errorColor);
			return;
		}
		// Example with totalPages 5: a start of 4 and an end of 2 pass every earlier check but
		// fail here; both field values are kept and focus moves to the start field.
		if (Integer.parseInt(startPage) > Integer.parseInt(endPage)) { // is Start Page <= End Page
			dialog.owner.clearStatusLabel();
			dialog.startPageField.requestFocus();
			dialog.statusLabel.setText(" Start Page MUST NOT be greater than " + endPage);
			dialog.statusLabel.setIcon(dialog.owner.errorIcon);
			dialog.statusLabel.setForeground(dialog.owner.errorColor);
			return;
		}
		dialog.statusLabel.setForeground(Color.BLUE); // passed all checks
		dialog.statusLabel.setText(" ");
		dialog.statusLabel.setIcon(null);
		dialog.window.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		folderToSaveDoc = dialog.folderField.getText();
		documentName = dialog.nameField.getText();
		// The folder is non-blank after the first check, so taking the substring of its last
		// character is safe. A path not ending in / or \ gets a trailing /, so "C:\scans" becomes
		// "C:\scans/".
		if (!(folderToSaveDoc.substring(folderToSaveDoc.length() - 1).equals("/")) && 
		  !(folderToSaveDoc.substring(folderToSaveDoc.length() - 1).equals("\\"))) {
			folderToSaveDoc = folderToSaveDoc + "/";
			
		}
		
		// Save Local PDF Document
		Logger.log(dialog.owner.logIndent + "Call saveDocLNF, filename: " + documentName + ", startPage: " + startPage + ", endPage: " + endPage);
		
		// Runs synchronously inside the listener call, and the wait cursor set above stays until
		// it returns.
		dialog.owner.saveLocalPdfPages(folderToSaveDoc, documentName, startPage, endPage);
		
		// Finished processing.
		if (!dialog.owner.lastError.trim().isEmpty()) {// was there an error?
			dialog.owner.clearStatusLabel();
			dialog.statusLabel.setText(" " + dialog.owner.lastError);
			dialog.statusLabel.setIcon(dialog.owner.errorIcon);
			dialog.statusLabel.setForeground(dialog.owner.errorColor);
			dialog.window.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
		else { // There were no errors creating PDF. 
			// The dialog is disposed only on success; on failure it stays open with the error
			// shown so the user can correct the fields.
			dialog.window.dispose();
			dialog.window.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		} 
	}
 
}
