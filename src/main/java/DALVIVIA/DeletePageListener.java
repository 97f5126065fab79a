/*
 * Validates the start and end page typed in the delete-pages dialog and, once both pass, has the
 * owner panel delete that range and refresh its page list. Checks run in a fixed order, and the
 * first failure shows an error box, focuses the field at fault and stops; fields holding a
 * non-integer or a number out of range are also cleared, while empty fields and a reversed range
 * keep their text. Only a fully valid range reaches the owner, with captureState set to "DELPAGES"
 * around the deletion and list refresh.
 */
package DALVIVIA;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

final class DeletePageListener implements ActionListener {
   private JTextField startPageField;
   private JTextField endPageField;
   private DeletePagesDialog pageDialog;

   DeletePageListener(DeletePagesDialog pagesDialog, PdfCapturePanel pdfPanel, JTextField startField, JTextField endField) {
      this.pageDialog = pagesDialog;
      this.startPageField = startField;
      this.endPageField = endField;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      String startPageNo = this.startPageField.getText().trim();
      String endPageNo = this.endPageField.getText().trim();
      if (startPageNo.isEmpty()) {
         JOptionPane.showMessageDialog(
                 PdfCapturePanel.frame, "Start Page MUST be specified.", "Start Page ERROR", JOptionPane.ERROR_MESSAGE, new ImageIcon(PdfCapturePanel.errorIconUrl));
         this.startPageField.requestFocus();
      } else {
         // Start has no upper check of its own: start at most end, and end at most totalPages,
         // bounds it, e.g. with 10 pages, start 12 and end 10 fails the range check further down.
         if (!PdfCapturePanel.isInteger(startPageNo)) {
            JOptionPane.showMessageDialog(PdfCapturePanel.frame, "Start Page MUST be an Integer between 1 and " + this.pageDialog.owner.totalPages, "Start Page ERROR", JOptionPane.ERROR_MESSAGE, new ImageIcon(PdfCapturePanel.errorIconUrl));
            this.startPageField.setText("");
            this.startPageField.requestFocus();
         } else if (Integer.parseInt(startPageNo) < 1) {
            JOptionPane.showMessageDialog(PdfCapturePanel.frame, "Start Page MUST be greater than 0", "Start Page ERROR", JOptionPane.ERROR_MESSAGE, new ImageIcon(PdfCapturePanel.errorIconUrl));
            this.startPageField.setText("");
            this.startPageField.requestFocus();
         } else {
            if (endPageNo.isEmpty()) {
               JOptionPane.showMessageDialog(
                       PdfCapturePanel.frame, "End Page MUST be specified.", "End Page ERROR", JOptionPane.ERROR_MESSAGE, new ImageIcon(PdfCapturePanel.errorIconUrl));
               this.endPageField.requestFocus();
            } else if (!PdfCapturePanel.isInteger(endPageNo)) {
               JOptionPane.showMessageDialog(PdfCapturePanel.frame, "End Page MUST be an Integer between 1 and " + this.pageDialog.owner.totalPages, "End Page ERROR", JOptionPane.ERROR_MESSAGE, new ImageIcon(PdfCapturePanel.errorIconUrl));
               this.endPageField.setText("");
               this.endPageField.requestFocus();
            } else if (Integer.parseInt(endPageNo) < 1) {
               JOptionPane.showMessageDialog(PdfCapturePanel.frame, "End Page MUST be greater than 0", "End Page ERROR", JOptionPane.ERROR_MESSAGE, new ImageIcon(PdfCapturePanel.errorIconUrl));
               this.endPageField.setText("");
               this.endPageField.requestFocus();
            } else if (Integer.parseInt(endPageNo) > this.pageDialog.owner.totalPages) {
               JOptionPane.showMessageDialog(PdfCapturePanel.frame, "End Page MUST be less than or equal to " + this.pageDialog.owner.totalPages, "End Page ERROR", JOptionPane.ERROR_MESSAGE, new ImageIcon(PdfCapturePanel.errorIconUrl));
               this.endPageField.setText("");
               this.endPageField.requestFocus();
            } else if (Integer.parseInt(startPageNo) > Integer.parseInt(endPageNo)) {
               JOptionPane.showMessageDialog(PdfCapturePanel.frame, "Start Page MUST NOT be greater than " + endPageNo, "Page Range ERROR", JOptionPane.ERROR_MESSAGE, new ImageIcon(PdfCapturePanel.errorIconUrl));
               this.startPageField.requestFocus();
            } else {
               this.pageDialog.owner.captureState = "DELPAGES";
               // Passes the page numbers as typed, both at least 1 and end at most totalPages; the
               // three empty strings fill the other arguments.
               this.pageDialog.owner.handleAction("delete", "", "", "", Integer.parseInt(startPageNo), Integer.parseInt(endPageNo));
               // The dialog closes before the list refresh, which selects and scrolls to whatever
               // currentIndex holds after the deletion.
               this.pageDialog.deleteDialog.dispose();
               this.pageDialog.owner.refreshPageInfo("Delete", this.pageDialog.owner.currentIndex);
               this.pageDialog.owner.pageList.setSelectedIndex(this.pageDialog.owner.currentIndex);
               this.pageDialog.owner.pageList.ensureIndexIsVisible(this.pageDialog.owner.currentIndex);
               // captureState goes back to empty only on this path, after the list is refreshed.
               this.pageDialog.owner.captureState = "";
            }
         }
      }
   }
}
