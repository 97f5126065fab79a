/*
 * Keeps the resize dialog's padding flag and its two padding combo boxes in step with a check box.
 * Selecting it sets "Y" and enables both combos; deselecting it sets "N" and disables them.
 */
package DALVIVIA;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ImagePaddingToggleListener implements ItemListener {
    private ResizeDialog owner;

    
    ImagePaddingToggleListener(ResizeDialog dialog, PdfCapturePanel panel) {
        owner = dialog;
    } 

    @Override
    public final void itemStateChanged(ItemEvent e) {

      if (e.getStateChange() == ItemEvent.SELECTED) {
         owner.paddingFlag = "Y";
         owner.paddingSizeCombo.setEnabled(true);
         owner.paddingColorCombo.setEnabled(true);
      } else {
         owner.paddingFlag = "N";
         owner.paddingSizeCombo.setEnabled(false);
         owner.paddingColorCombo.setEnabled(false);
      }
      
    } 

}
