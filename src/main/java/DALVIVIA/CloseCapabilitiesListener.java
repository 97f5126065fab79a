/*
 * Closes the capabilities window on the Close button without copying any box back, so the owner
 * panel's settings stay as they were.
 */
package DALVIVIA;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseCapabilitiesListener implements ActionListener {
   private CapabilitiesDialog capabilitiesDialog;

   CloseCapabilitiesListener(CapabilitiesDialog capabilitiesDialog) {
      this.capabilitiesDialog = capabilitiesDialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.capabilitiesDialog.dialog.dispose();
   }
}
