/*
 * Disposes the delete-pages window on its close button, so the dialog ends without deleting any
 * page.
 */
package DALVIVIA;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogListener2 implements ActionListener {
   private DeletePagesDialog pageDialog;

   CloseDialogListener2(DeletePagesDialog pagesDialog, PdfCapturePanel pdfPanel) {
      this.pageDialog = pagesDialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.pageDialog.deleteDialog.dispose();
   }
}
