/*
 * Handles the Set Capabilities button: copies each of the six box states into the owner panel's
 * matching setting, logs the new values and disposes the window, which ends the modal wait in
 * CapabilitiesDialog.showDialog.
 */
package DALVIVIA;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SetCapabilitiesListener implements ActionListener {
   private CapabilitiesDialog capabilitiesDialog;

   SetCapabilitiesListener(CapabilitiesDialog capabilitiesDialog) {
      this.capabilitiesDialog = capabilitiesDialog;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      // Disabled boxes are copied too. They still hold the value loaded from the owner, so
      // unsupported settings pass through unchanged. The duplex box writes duplexScan.
      this.capabilitiesDialog.owner.adfEnabled = this.capabilitiesDialog.adfCheckBox.isSelected();
      this.capabilitiesDialog.owner.autoDiscardBlank = this.capabilitiesDialog.discardBlankCheckBox.isSelected();
      this.capabilitiesDialog.owner.duplexScan = this.capabilitiesDialog.duplexCheckBox.isSelected();
      this.capabilitiesDialog.owner.autoBrightness = this.capabilitiesDialog.autoBrightnessCheckBox.isSelected();
      this.capabilitiesDialog.owner.autoRotate = this.capabilitiesDialog.autoRotateCheckBox.isSelected();
      this.capabilitiesDialog.owner.autoDeskew = this.capabilitiesDialog.skewCheckBox.isSelected();
      // The log labels differ from the field names; they pair in order: ADF, discard blanks,
      // duplex, brightness, rotate, skew.
      Logger.log(this.capabilitiesDialog.owner.logIndent + "cbADFBoolVal: " + this.capabilitiesDialog.owner.adfEnabled +
              ", cbDiscardBlanksBoolVal: " + this.capabilitiesDialog.owner.autoDiscardBlank +
              ", cbDuplexScanBoolVal: " + this.capabilitiesDialog.owner.duplexScan +
              ", cbAutoBrightBoolVal: " + this.capabilitiesDialog.owner.autoBrightness +
              ", cbAutoRotateBoolVal: " + this.capabilitiesDialog.owner.autoRotate +
              ", cbAutoDocSkewBoolVal: " + this.capabilitiesDialog.owner.autoDeskew);
      // Disposing last means the owner fields and the log are updated before showDialog's modal
      // setVisible returns.
      this.capabilitiesDialog.dialog.dispose();
   }
}
